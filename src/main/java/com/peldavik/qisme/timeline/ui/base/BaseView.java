package com.peldavik.qisme.timeline.ui.base;

public interface BaseView {

    void showLoading();

    /**
     * Receives exceptions such as ErrorConnectionException or ErrorResponseException, whose
     * messages come from the interceptor or the server.
     */
    void showError(Throwable throwable);

    void dismissLoading();
}
