// The view accessors that the Kotlin Android Extensions plugin generated from this layout, written
// out: each finds its view by id.
package kotlinx.android.synthetic.main.activity_qisme_auth_verification

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.peldavik.qisme.auth.R

val Activity.ivLogo: ImageView get() = findViewById(R.id.ivLogo)
val Activity.tv_description: TextView get() = findViewById(R.id.tv_description)
val Activity.tv_change_number: TextView get() = findViewById(R.id.tv_change_number)
val Activity.pinView: EditText get() = findViewById(R.id.pinView)
val Activity.btnResendCode: Button get() = findViewById(R.id.btnResendCode)
val Activity.btnConfirm: Button get() = findViewById(R.id.btnConfirm)
