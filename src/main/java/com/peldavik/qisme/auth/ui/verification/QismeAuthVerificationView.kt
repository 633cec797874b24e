/*
 * The presenter reads the typed passcode from this screen and reports verification and resend
 * outcomes back to it.
 */
package com.peldavik.qisme.auth.ui.verification

import com.peldavik.qisme.auth.base.BaseView
import com.peldavik.qisme.auth.data.model.QIdentity

interface QismeAuthVerificationView : BaseView {

  val passcode: String

  fun showSuccessVerification(identity: QIdentity)

  fun showErrorVerification(error: Throwable?)

  fun showSuccessResendCode()
}
