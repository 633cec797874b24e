/*
 * Binds a download's url, target path and progress listener together with an api, and forwards all
 * four plus the emitter it is called with to the static PeldavikApi.download.
 */
package com.peldavik.sdk.chat.core.data.remote;

import rx.Emitter;
import rx.functions.Action1;

final class DownloadFileAction implements Action1 {
    private final PeldavikApi api;
    private final String url;
    private final String path;
    private final PeldavikApi.ProgressListener listener;

    private DownloadFileAction(PeldavikApi api, String url, String path, PeldavikApi.ProgressListener listener) {
        this.api = api;
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    /**
     * A new instance per call, since each download carries its own url, path and listener.
     */
    public static Action1 create(PeldavikApi api, String url, String path, PeldavikApi.ProgressListener listener) {
        return new DownloadFileAction(api, url, path, listener);
    }

    @Override public void call(Object item) {
        // The item must be an rx Emitter, as passed by Observable.create's emitter form; each call
        // passes the same stored arguments again.
        PeldavikApi.download(api, url, path, listener, (Emitter) item);
    }
}
