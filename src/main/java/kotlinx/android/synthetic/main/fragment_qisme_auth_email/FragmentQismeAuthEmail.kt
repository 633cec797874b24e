// The view accessors that the Kotlin Android Extensions plugin generated from this layout, written
// out: each finds its view by id.
package kotlinx.android.synthetic.main.fragment_qisme_auth_email

import android.support.v4.app.Fragment
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import com.peldavik.qisme.auth.R

val Fragment.etEmail: EditText get() = view!!.findViewById(R.id.etEmail)
val Fragment.spEmailDomain: Spinner get() = view!!.findViewById(R.id.spEmailDomain)
val Fragment.ivCancel: ImageView get() = view!!.findViewById(R.id.ivCancel)
