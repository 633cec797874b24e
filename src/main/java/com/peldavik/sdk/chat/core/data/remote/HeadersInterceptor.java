/*
 * OkHttp interceptor that hands each request chain to the bound api's headersInterceptor and
 * returns the Response it produces.
 */
package com.peldavik.sdk.chat.core.data.remote;

import okhttp3.Interceptor;
import okhttp3.Response;

final class HeadersInterceptor implements Interceptor {
    private final PeldavikApi api;

    private HeadersInterceptor(PeldavikApi api) {
        this.api = api;
    }

    public static Interceptor create(PeldavikApi peldavikApi) {
        return new HeadersInterceptor(peldavikApi);
    }

    @Override public Response intercept(Chain ch) {
        try {
            // Whatever headersInterceptor throws is caught and rethrown unchanged, so checked
            // exceptions such as IOException still reach OkHttp although this override declares
            // none.
            return api.headersInterceptor(ch);
        } catch (Throwable undeclared) {
            // rethrow never returns; the throw keyword only tells the compiler this branch ends,
            // and T is inferred as an unchecked type.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
