package com.peldavik.qisme.appmaster.ui.base;

/**
 * The view side of a screen's presenter; each screen's view interface extends it.
 */
public interface MvpView {
}
