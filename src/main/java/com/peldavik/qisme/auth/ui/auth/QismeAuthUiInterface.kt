package com.peldavik.qisme.auth.ui.auth

/**
 * Host contract the phone fragment uses to toggle auth and set the param.
 */
interface QismeAuthUiInterface {
    fun setAuthEnable(enabled: Boolean)
    var param: String
}
