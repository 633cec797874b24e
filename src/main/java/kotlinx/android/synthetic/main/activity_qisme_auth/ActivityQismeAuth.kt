// The view accessors that the Kotlin Android Extensions plugin generated from this layout, written
// out: each finds its view by id.
package kotlinx.android.synthetic.main.activity_qisme_auth

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.peldavik.qisme.auth.R

val Activity.ivLogo: ImageView get() = findViewById(R.id.ivLogo)
val Activity.btnAuth: Button get() = findViewById(R.id.btnAuth)
val Activity.tv_footnote: TextView get() = findViewById(R.id.tv_footnote)
val Activity.tvStaging: TextView get() = findViewById(R.id.tvStaging)
val Activity.tvLoginSubtitle: TextView get() = findViewById(R.id.tvLoginSubtitle)
val Activity.tvAppName: TextView get() = findViewById(R.id.tvAppName)
