/*
 * Progress and error callbacks that every presenter-driven view must implement.
 */
package com.peldavik.qisme.auth.base

interface BaseView {

    fun showProgress()

    fun dismissProgress()

    fun showError(throwable: Throwable)

}
