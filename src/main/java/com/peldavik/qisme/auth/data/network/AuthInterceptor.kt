/*
 * Wraps each request sent through AuthClient's OkHttp client. It stamps a device-specific
 * User-Agent, turns host lookup failures, timeouts and non-2xx replies into QAuth.AuthException
 * with a localized message, and passes successful responses on with a rebuilt body. Messages are
 * read from string resources through QAuth.instance.context, so QAuth must be set up before any
 * request can fail.
 */
package com.peldavik.qisme.auth.data.network

import android.os.Build

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.peldavik.qisme.auth.QAuth
import com.peldavik.qisme.auth.R

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain?): Response {
        // Each call keeps its own response: one interceptor serves every call of its client at once.
        val response = try {
            chain!!.proceed(chain.request().newBuilder().header("User-Agent", createUserAgent()).build())
        } catch (e: Exception) {
            // Only host lookup and timeout failures get a friendly message, with code -1; any
            // other exception is rethrown unchanged.
            when (e) {
                is UnknownHostException -> throw QAuth.AuthException(-1, msg(R.string.msg_please_check_internet))
                is SocketTimeoutException -> throw QAuth.AuthException(-1, msg(R.string.msg_request_timeout))
                else -> throw e
            }
        }

        if (!response.isSuccessful) {
            // Calling string() reads and closes the body, so the error path works from this one
            // copy.
            val responseString = response.body()!!.string()
            // An HTML or empty body wins over the status code. Below 500, a JSON "error" object
            // supplies the server's own message.
            if (responseString.contains("html") || responseString.isBlank()) throw QAuth.AuthException(response.code(), msg(R.string.msg_server_error))
            val responseBodyJson = Gson().fromJson(responseString, JsonObject::class.java)
            when {
                // Example: a 422 with {"error":{"message":"..."}} throws with that message, and a
                // 422 without an error key gets the generic oops text. A 503 gets the server error
                // text even when its JSON holds a message.
                response.code() < 500 -> {
                    if (responseBodyJson.has("error")) {
                        throw QAuth.AuthException(response.code(), parseErrorMessage(responseBodyJson))
                    } else {
                        throw QAuth.AuthException(response.code(), msg(R.string.msg_oops_something_went_wrong))
                    }
                }
                else -> throw QAuth.AuthException(response.code(), msg(R.string.msg_server_error))
            }
        }

        // The success body is read into a string and wrapped in a new ResponseBody with the
        // original content type, giving Retrofit's converter an in-memory body after the network
        // body has been closed.
        return response.newBuilder()
                .body(ResponseBody.create(response.body()?.contentType(), response.body()!!.string()))
                .build()
    }

    private fun msg(resId: Int): String {
        return QAuth.instance.context.getString(resId)
    }

    /**
     * Expects error to be an object with a string message field; an error value of another shape
     * makes the Gson accessors throw.
     */
    private fun parseErrorMessage(responseBodyJson: JsonObject) = responseBodyJson.get("error").asJsonObject.get("message").asString

    /**
     * Yields e.g. "com.peldavik.qisme.auth v1.0.0 b1 / Google Pixel / 9 - API28".
     */
    private fun createUserAgent() = "com.peldavik.qisme.auth v1.0.0 b1 / ${Build.MANUFACTURER} ${Build.MODEL} / ${Build.VERSION.RELEASE} - API${Build.VERSION.SDK_INT}"
}
