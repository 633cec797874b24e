/*
 * Sends phone or email auth requests and reports progress, success or failure to the attached
 * view. attach must come before auth or authEmail, which dereference mView with !!. detach nulls
 * mView, so results that arrive later are dropped by the null checks. Each request runs on the IO
 * scheduler and delivers on the main thread, where the view is touched.
 */
package com.peldavik.qisme.auth.ui.auth

import com.google.gson.JsonObject
import com.peldavik.qisme.auth.QAuth
import com.peldavik.qisme.auth.base.BasePresenter
import com.peldavik.qisme.auth.data.local.QAuthCache
import com.peldavik.qisme.auth.data.network.AuthClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QismeAuthPresenter : BasePresenter<QismeAuthView>() {


    private var mView: QismeAuthView? = null

    override fun attach(view: QismeAuthView) {
        mView = view

        // Every attach resets the cached phone number to an empty string.
        QAuthCache.putPhoneNumber("")

    }

    override fun detach() {
        mView = null
    }

    fun auth() {
        mView!!.showProgress()
        val appId = QAuth.instance.config.appId
        // The param is read once here, so edits made while the request runs do not change the
        // payload.
        val param = mView!!.param
        val payload = AuthClient.requestAuth(appId, param)
        authRepository.auth(payload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: JsonObject ->
                    if (mView != null) {
                        mView!!.dismissProgress()
                        mView!!.showVerification()
                    }
                }) { throwable: Throwable ->
                    if (mView != null) {
                        mView!!.dismissProgress()
                        mView!!.showError(throwable)
                    }
                }
    }

    fun authEmail() {
        mView!!.showProgress()
        val appId = QAuth.instance.config.appId
        val param = mView!!.param
        val payload = AuthClient.requestAuthEmail(appId, param)
        authRepository.authEmail(payload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: JsonObject ->
                    if (mView != null) {
                        mView!!.dismissProgress()
                        mView!!.showVerification()
                    }
                }) { throwable: Throwable ->
                    if (mView != null) {
                        mView!!.dismissProgress()
                        mView!!.showError(throwable)
                    }
                }
    }
}
