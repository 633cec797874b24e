/*
 * Lets the user type a four-digit code sent to their phone number or email, then confirm it or
 * request a new one. The configured auth type decides two things: whether the phone or email
 * presenter calls are used, and which cached address is shown. The presenter is attached in
 * onViewReady and detached in onDestroy. It reports back through the view methods, which toggle
 * the buttons, toast errors, and hand the verification outcome to the config's
 * verificationCallback.
 */
package com.peldavik.qisme.auth.ui.verification

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import com.peldavik.qisme.auth.QAuth
import com.peldavik.qisme.auth.R
import com.peldavik.qisme.auth.base.BaseActivity
import com.peldavik.qisme.auth.data.local.QAuthCache
import com.peldavik.qisme.auth.data.model.QIdentity
import com.peldavik.qisme.auth.util.toast
import kotlinx.android.synthetic.main.activity_qisme_auth_verification.*

open class QismeAuthVerificationActivity : BaseActivity<QismeAuthVerificationPresenter>(), QismeAuthVerificationView,
    TextWatcher {
    // This is read from the pin view on every access, so it always matches the current input
    // rather than a saved copy.
    override val passcode: String get() = pinView.text.toString()

    override fun initPresenter(): QismeAuthVerificationPresenter = QismeAuthVerificationPresenter()

    override fun setLayout(): Int = R.layout.activity_qisme_auth_verification

    override fun onViewReady(savedInstanceState: Bundle?) {
        presenter?.attach(this)
        initView()
    }

    @SuppressLint("StringFormatInvalid")
    private fun initView() {
        if (QAuth.instance.config.logo != null) {
            if (QAuth.instance.config.isSetLogoInVerify) {
                ivLogo.setImageDrawable(ContextCompat.getDrawable(this, QAuth.instance.config.logo!!))
                ivLogo.visibility = View.VISIBLE
            }
        }


        // When the auth type is not phone number, the change link switches to the email wording
        // and the cached email is shown instead of the phone number.
        val number = if (isAuthPhone()) {
            QAuthCache.phoneNumber
        } else {
            tv_change_number.text = getString(R.string.msg_change_email)
            QAuthCache.email
        }

        tv_description.text = getString(R.string.msg_sent_to, number)

        btnResendCode.setOnClickListener {
            if (isAuthPhone()) {
                presenter!!.resendCode()
            } else {
                presenter!!.resendCodeEmail()
            }
        }
        btnConfirm.setOnClickListener {
            if (isAuthPhone()) {
                presenter!!.verify()
            } else {
                presenter!!.verifyUsingEmail()
            }
        }
        pinView.addTextChangedListener(this)
        pinView.alpha = 0.5f

        // The whole current text, including the email wording set above, is wrapped in one
        // clickable span. Tapping it finishes the activity and returns to the previous screen,
        // where a different number or email can be entered.
        val spannable = SpannableString(tv_change_number.text)
        val clickable = object : ClickableSpan() {
            override fun onClick(view: View) {
                finish()
            }
        }

        spannable.setSpan(clickable, 0, tv_change_number.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_change_number.text = spannable
        // Without a link movement method the span would not receive taps, and the transparent
        // highlight color suppresses the tap highlight.
        tv_change_number.movementMethod = LinkMovementMethod.getInstance()
        tv_change_number.highlightColor = Color.TRANSPARENT
    }

    /**
     * Function to know auth phone or email.
     */
    fun isAuthPhone(): Boolean {
        return QAuth.instance.config.authType == QAuth.Config.PHONE_NUMBER
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Input counts as complete only at exactly four characters. With three, the pin stays
        // dimmed, Confirm is hidden and Resend is shown. At four, the pin is fully opaque and only
        // Confirm is shown.
        val isComplete = pinView.text.isNotEmpty() && pinView.text.length == 4
        pinView.alpha = if (isComplete) 1f else 0.5f
        btnConfirm.visibility = if (isComplete) View.VISIBLE else View.GONE
        btnResendCode.visibility = if (isComplete) View.GONE else View.VISIBLE

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun showProgress() {
        toggleButton(true, btnResendCode, R.string.msg_send_again)
        toggleButton(true, btnConfirm, R.string.msg_confirm_code)
    }

    override fun dismissProgress() {
        toggleButton(false, btnResendCode, R.string.msg_send_again)
        toggleButton(false, btnConfirm, R.string.msg_confirm_code)
    }

    // While in progress, both buttons are disabled and read please wait. Otherwise each button
    // gets its own label back and is enabled again.
    private fun toggleButton(isProgress: Boolean, btn: Button, msg: Int) {
        btn.setText(if (isProgress) R.string.msg_please_wait else msg)
        btn.isEnabled = !isProgress
    }

    override fun showError(throwable: Throwable) {
        toast(throwable.message.toString())
    }

    override fun showErrorVerification(error: Throwable?) {
        QAuth.instance.config.verificationCallback.onError(error!!)
    }

    override fun showSuccessVerification(identity: QIdentity) {

        QAuth.instance.config.verificationCallback.onSuccess(identity, this)

    }

    override fun showSuccessResendCode() {
        val message = getString(R.string.msg_send_again__success)
        toast(message)
    }
}
