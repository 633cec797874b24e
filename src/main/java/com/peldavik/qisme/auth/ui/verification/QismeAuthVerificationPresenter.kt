/*
 * Runs the verification screen. attach stores the view and detach clears it. Each action shows
 * progress, builds a request from the configured app id and the cached phone number or email, and
 * runs it through a repository on the io scheduler. Results come back on the main thread, which
 * dismisses progress and reports success or error to the view. attach must come before any action,
 * because each action dereferences mView straight away.
 */
package com.peldavik.qisme.auth.ui.verification

import com.peldavik.qisme.auth.QAuth
import com.peldavik.qisme.auth.base.BasePresenter
import com.peldavik.qisme.auth.data.local.QAuthCache
import com.peldavik.qisme.auth.data.network.AuthClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QismeAuthVerificationPresenter : BasePresenter<QismeAuthVerificationView>() {

  /**
   * Set only by attach and cleared by detach, so callbacks check it for null in case a result
   * arrives after the view has gone.
   */
  private var mView: QismeAuthVerificationView? = null

  override fun attach(view: QismeAuthVerificationView) {
    mView = view
  }

  override fun detach() {
    mView = null
  }

  fun verify() {
    mView!!.showProgress()

    val appId = QAuth.instance.config.appId
    val phoneNumber = QAuthCache.phoneNumber

    // The passcode is read when the nonce arrives, not when verify is called. The request built
    // from it is passed to verify through flatMap.
    peldavikRepository.nonce
      .map {
        AuthClient.requestVerification(appId, phoneNumber, mView!!.passcode, it)
      }
      .flatMap {
        authRepository.verify(it)
      }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        // A null here means detach ran while the request was in flight, so there is no view to
        // update.
        if (this.mView != null) {
          mView!!.dismissProgress()
          mView!!.showSuccessVerification(it)
        }
      }) {
        if (this.mView != null) {
          mView!!.dismissProgress()
          mView!!.showErrorVerification(it)
        }
      }
  }

  /**
   * Same flow as verify, but it uses the cached email and the email request and repository calls.
   */
  fun verifyUsingEmail() {
    mView!!.showProgress()

    val appId = QAuth.instance.config.appId
    val email = QAuthCache.email

    peldavikRepository.nonce
      .map {
        AuthClient.requestVerificationEmail(appId, email, mView!!.passcode, it)
      }
      .flatMap {
        authRepository.verifyEmail(it)
      }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        mView!!.dismissProgress()
        mView!!.showSuccessVerification(it)
      }) {
        if (mView != null) {
          mView!!.dismissProgress()
          mView!!.showErrorVerification(it)
        }
      }
  }

  fun resendCode() {
    mView!!.showProgress()
    val appId = QAuth.instance.config.appId
    val phoneNumber = QAuthCache.phoneNumber

    // apply runs the block with the built request as this, so resendPasscode receives it. The
    // request itself is not used afterwards.
    AuthClient.requestResendPasscode(appId, phoneNumber)
      .apply {
        authRepository.resendPasscode(this)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({
            if (mView != null) {
              mView!!.dismissProgress()
              mView!!.showSuccessResendCode()
            }
          }) {
            if (mView != null) {
              mView!!.dismissProgress()
              mView!!.showError(it)
            }
          }
      }
  }

  /**
   * Email counterpart of resendCode. Both resend paths report failure through showError, not
   * showErrorVerification.
   */
  fun resendCodeEmail() {
    mView!!.showProgress()
    val appId = QAuth.instance.config.appId
    val email = QAuthCache.email

    AuthClient.requestResendPasscodeEmail(appId, email)
      .apply {
        authRepository.resendPasscodeEmail(this)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({
            if (mView != null) {
              mView!!.dismissProgress()
              mView!!.showSuccessResendCode()
            }
          }) {
            if (mView != null) {
              mView!!.dismissProgress()
              mView!!.showError(it)
            }
          }
      }
  }
}
