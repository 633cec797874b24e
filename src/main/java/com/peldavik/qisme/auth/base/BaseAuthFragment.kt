/*
 * Inflates the subclass layout from setView in onCreateView, without attaching it to the
 * container, then passes the created view to initView in onViewCreated.
 */
package com.peldavik.qisme.auth.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.peldavik.qisme.auth.ui.auth.QismeAuthUiInterface

abstract class BaseAuthFragment : Fragment() {
    lateinit var authUiListener: QismeAuthUiInterface

    abstract fun setView(): Int
    protected abstract fun initView(view: View)
    abstract fun uiAuthNormal()
    abstract fun uiAuthProcessing()
    /**
     * Throws if called before onCreateView returns or after the view is destroyed, since view is
     * null then.
     */
    fun requireView(): View = view!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }
}
