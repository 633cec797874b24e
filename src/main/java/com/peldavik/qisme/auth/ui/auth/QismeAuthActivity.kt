/*
 * Runs the login screen. It shows a phone or an email input fragment, chosen from the configured
 * auth type, applies the logo and labels from QAuth config, and drives the continue button. The
 * fragment writes the user's input into param and switches the button on or off through
 * setAuthEnable, and a click calls the presenter's auth() or authEmail(). The presenter answers
 * through showProgress, dismissProgress, showError and showVerification, which update the button
 * and tell the fragment to lock or unlock its input. The presenter is attached in onViewReady and
 * detached in onDestroy.
 */
package com.peldavik.qisme.auth.ui.auth

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView

import com.peldavik.qisme.auth.QAuth
import com.peldavik.qisme.auth.R
import com.peldavik.qisme.auth.base.BaseActivity
import com.peldavik.qisme.auth.base.BaseAuthFragment
import com.peldavik.qisme.auth.ui.termsconditions.QismeAuthTermsConditionsActivity
import com.peldavik.qisme.auth.ui.verification.QismeAuthVerificationActivity
import com.peldavik.qisme.auth.util.toast

import kotlinx.android.synthetic.main.activity_qisme_auth.*

class QismeAuthActivity : BaseActivity<QismeAuthPresenter>(), QismeAuthView, QismeAuthUiInterface {
    // Reads through to inputParam and throws if it is read before the fragment has stored any
    // input.
    override var param: String
        get() = inputParam!!
        set(value) {inputParam = value}
    var inputParam:String? = null
    override fun initPresenter() = QismeAuthPresenter()

    override fun setLayout() = R.layout.activity_qisme_auth

    override fun onViewReady(savedInstanceState: Bundle?) {
        presenter?.attach(this)
        initView()
    }

    private fun getFragment() : BaseAuthFragment {
        return if (isAuthPhone()) QismeAuthPhoneNumberFragment() else QismeAuthEmailFragment()
    }
    // Assigned only in addFragment during onViewReady, so the presenter callbacks below must not
    // arrive before that or they throw.
    lateinit var fragmentBase: BaseAuthFragment
    private fun addFragment(){

        // Only an authType equal to PHONE_NUMBER gives the phone fragment; any other value gives
        // the email fragment.
        fragmentBase = getFragment()
        supportFragmentManager.beginTransaction().apply {
            add(R.id.flContainer, fragmentBase)
        }.commit()
    }

    private fun initView(){
        findViewById<ImageView>(R.id.ivLogo).setOnClickListener { QAuth.instance.config.onClickLogo.onClick(it) }
        addFragment()
        if(QAuth.instance.config.logo != null){
            ivLogo.setImageDrawable(ContextCompat.getDrawable(this, QAuth.instance.config.logo!!))
        }
        // The button stays disabled until the fragment reports valid input through setAuthEnable.
        btnAuth.isEnabled = false
        btnAuth.alpha = 0.6f
        btnAuth.setOnClickListener {
            // The auth type is read again from config at click time, not cached from fragment
            // creation.
            if (isAuthPhone()) presenter!!.auth()
            else presenter!!.authEmail()
        }
        //Setup Label Textview Footnote berdasarkan customnya
        val footnote = SpannableString(tv_footnote.text)
        val clickableSpan = object : ClickableSpan(){
            override fun onClick(widget: View) {
               startActivity(Intent(this@QismeAuthActivity,QismeAuthTermsConditionsActivity::class.java))
            }
        }
        // The span runs from character offset 56 to the end of the footnote text, and tapping it
        // opens the terms screen.
        footnote.setSpan(clickableSpan,56,tv_footnote.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_footnote.text = footnote
        // Without LinkMovementMethod, taps never reach the ClickableSpan, and the transparent
        // highlight hides the selection flash on tap.
        tv_footnote.movementMethod = LinkMovementMethod.getInstance()
        tv_footnote.highlightColor = Color.TRANSPARENT


        // Optional labels are only made visible when configured; otherwise they keep the layout's
        // own visibility.
        if(QAuth.instance.config.textLabel != null) {
            tvStaging.text = QAuth.instance.config.textLabel
            tvStaging.visibility = View.VISIBLE
        }
        if(QAuth.instance.config.textLoginSubtitle != null) {
            tvLoginSubtitle.text = QAuth.instance.config.textLoginSubtitle
            tvLoginSubtitle.visibility = View.VISIBLE
        }
        if(QAuth.instance.config.isShowAppName) {
            tvAppName.visibility = View.VISIBLE
        }

    }



    fun isAuthPhone() : Boolean {
        return QAuth.instance.config.authType == QAuth.Config.PHONE_NUMBER
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    // Called from the fragment on each input change, so the button follows the validity of the
    // current text.
    override fun setAuthEnable(enabled: Boolean) {
        btnAuth.isEnabled = enabled
        btnAuth.alpha = if (enabled) 1.0f else 0.5f
    }


    // Locks both the button and the fragment's input while a request is running.
    override fun showProgress() {
        btnAuth.setText(R.string.msg_please_wait)
        btnAuth.isEnabled = false
        btnAuth.alpha = 0.6f
        fragmentBase.uiAuthProcessing()
    }

    // Only the button is restored here; the fragment's input is unlocked separately by showError
    // or showVerification through uiAuthNormal.
    override fun dismissProgress() {
        btnAuth.setText(R.string.txt_btn_continue)
        btnAuth.isEnabled = true
        btnAuth.alpha = 1.0f
    }

    override fun showError(throwable: Throwable) {
        toast(throwable.message.toString())
        fragmentBase.uiAuthNormal()
    }

    // Unlocks the input first so the form can be used again when the user comes back from
    // verification.
    override fun showVerification() {
        fragmentBase.uiAuthNormal()
        val intent = Intent(this, QismeAuthVerificationActivity::class.java)
        startActivity(intent)
    }


}
