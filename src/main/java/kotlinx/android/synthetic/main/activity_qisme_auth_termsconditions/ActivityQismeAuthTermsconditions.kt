// The view accessors that the Kotlin Android Extensions plugin generated from this layout, written
// out: each finds its view by id.
package kotlinx.android.synthetic.main.activity_qisme_auth_termsconditions

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import com.peldavik.qisme.auth.R

val Activity.wvTermsConditions: WebView get() = findViewById(R.id.wvTermsConditions)
val Activity.pbTermsConditions: ProgressBar get() = findViewById(R.id.pbTermsConditions)
