/*
 * Supplies a lifecycle template for activities: onCreate inflates the subclass layout, then
 * creates its presenter, then calls onViewReady, so subclasses can use both the view and presenter
 * there.
 */
package com.peldavik.qisme.auth.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity

abstract class BaseActivity<P : BasePresenter<*>> : AppCompatActivity(), BaseView {

    protected var presenter: P? = null

    @LayoutRes
    abstract fun setLayout(): Int

    abstract fun initPresenter(): P

    abstract fun onViewReady(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(setLayout())

        presenter = initPresenter()

        onViewReady(savedInstanceState)
    }
}
