/*
 * Binds a file and a progress listener to an api, and forwards them with the emitter it is called
 * with to the static PeldavikApi.upload.
 */
package com.peldavik.sdk.chat.core.data.remote;

import java.io.File;

import rx.Emitter;
import rx.functions.Action1;

final class UploadFileAction implements Action1 {
    private final PeldavikApi api;
    private final File file;
    private final PeldavikApi.ProgressListener listener;

    private UploadFileAction(PeldavikApi api, File file, PeldavikApi.ProgressListener listener) {
        this.api = api;
        this.file = file;
        this.listener = listener;
    }

    /**
     * A new instance per call, since every upload carries its own file and listener.
     */
    public static Action1 create(PeldavikApi api, File file, PeldavikApi.ProgressListener listener) {
        return new UploadFileAction(api, file, listener);
    }

    @Override public void call(Object item) {
        // The item must be an rx Emitter, as Observable.create's emitter form passes; each call
        // passes the same stored file and listener again.
        PeldavikApi.upload(api, file, listener, (Emitter) item);
    }
}
