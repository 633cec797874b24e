package com.peldavik.qisme.timeline.data.network.interceptor;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldavik.qisme.timeline.exception.ErrorResponseException;
import com.peldavik.qisme.timeline.exception.ErrorConnectionException;
import com.peldavik.qisme.timeline.util.ConnectionUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Offline is reported before sending, so no request reaches the network or the cache.
        if (!ConnectionUtil.isConnected()) throw new ErrorConnectionException();
        // Per request: one interceptor serves every call, on several threads.
        Response rawResponse = null;
        JsonObject responseJson = null;
        String responseBody = null;
        try {
            rawResponse = chain.proceed(chain.request());
            // A response body can be read only once, so it is kept as a string and wrapped again
            // below for later readers.
            responseBody = rawResponse.body().string();
            responseJson = new JsonParser().parse(responseBody).getAsJsonObject();
        } catch (Exception e) {
            // Unknown host and socket timeout both become ErrorConnectionException; as
            // IOExceptions they reach Rx subscribers as onError.
            if (e instanceof UnknownHostException) {
                throw new ErrorConnectionException();
            } else if (e instanceof SocketTimeoutException){
                throw new ErrorConnectionException("Connection Timeout");
            } else if (responseBody == null) {
                // No answer or no body at all (refused, reset): reported as no connection. A body
                // that is not a JSON object leaves responseJson null.
                throw new ErrorConnectionException();
            }
        }

        if (!rawResponse.isSuccessful()) {
            Log.e("com.peldavik.timeline", responseBody);
            Log.e("com.peldavik.timeline", "error code: " + rawResponse.code());
            // 500 and above give a fixed message; any other non-2xx code uses the server's
            // message, or the status line's when the body is not JSON.
            if (rawResponse.code() >= 500) {
                throw new ErrorConnectionException("Oops, Internal Server Error");
            } else {
                String errorMessage = responseJson == null ? rawResponse.message() : parseErrorMessage(responseJson);
                throw new ErrorResponseException(errorMessage);
            }
        }

        return rawResponse.newBuilder()
                .body(ResponseBody.create(rawResponse.body().contentType(), responseBody))
                .build();
    }

    /**
     * Expects {"error": {"message": "..."}}; any other shape makes the Gson accessors throw.
     */
    private String parseErrorMessage(JsonObject error) {
        return error.get("error").getAsJsonObject().get("message").getAsString();
    }
}
