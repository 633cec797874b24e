/*
 * Each presenter takes both repositories from the QAuth singleton at construction; subclasses
 * define view attach and detach.
 */
package com.peldavik.qisme.auth.base

import com.peldavik.qisme.auth.QAuth
import com.peldavik.qisme.auth.data.AuthRepository

abstract class BasePresenter<V : BaseView> {

    val authRepository: AuthRepository = QAuth.instance.authRepository
    val peldavikRepository: AuthRepository = QAuth.instance.peldavikRepository

    abstract fun attach(view: V)

    abstract fun detach()

}
