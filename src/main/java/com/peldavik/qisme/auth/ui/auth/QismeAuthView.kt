/*
 * Contract the presenter drives: progress, verification, and the param it sends.
 */
package com.peldavik.qisme.auth.ui.auth

import com.peldavik.qisme.auth.base.BaseView

interface QismeAuthView : BaseView {

    fun showVerification()

    val param: String
}
