/*
 * Builds the form field maps for phone and email auth requests, and the Retrofit AuthService that
 * sends them. Each request helper returns a map keyed with bracketed user[...] names, which the
 * @FieldMap endpoints of AuthService encode as form fields. create() wires Gson for JSON bodies,
 * RxJava2 adapters for the Observable return types, and an OkHttp client whose AuthInterceptor
 * stamps a User-Agent and turns failures into QAuth.AuthException.
 */
package com.peldavik.qisme.auth.data.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AuthClient {
    companion object {
        /**
         * Shared by the connect, read and write timeouts in seconds, so each phase of a call may
         * wait up to 60 s before OkHttp raises the SocketTimeoutException that AuthInterceptor
         * maps to its timeout message.
         */
        private const val TIMEOUT = 60L

        fun requestAuth(appId: String, phoneNumber: String) = mapOf(
                "user[app_id]" to appId,
                "user[phone_number]" to phoneNumber
        )

        fun requestAuthEmail(appId: String, email: String) = mapOf(
                "user[app_id]" to appId,
                "user[email]" to email
        )

        /**
         * Adds passcode and nonce to the same app_id and phone_number keys that requestAuth sends.
         */
        fun requestVerification(appId: String, phoneNumber: String, passCode: String, nonce: String) = mapOf(
                "user[app_id]" to appId,
                "user[phone_number]" to phoneNumber,
                "user[passcode]" to passCode,
                "user[nonce]" to nonce
        )

        fun requestVerificationEmail(appId: String, email: String, passCode: String, nonce: String) = mapOf(
                "user[app_id]" to appId,
                "user[email]" to email,
                "user[passcode]" to passCode,
                "user[nonce]" to nonce
        )

        /**
         * Builds a map identical to requestAuth's, so only the resend endpoint in AuthService
         * tells the two requests apart.
         */
        fun requestResendPasscode(appId: String, phoneNumber: String) = mapOf(
                "user[app_id]" to appId,
                "user[phone_number]" to phoneNumber
        )

        fun requestResendPasscodeEmail(appId: String, email: String) = mapOf(
                "user[app_id]" to appId,
                "user[email]" to email
        )

        /**
         * Each call builds a fresh Retrofit and OkHttp client, and Retrofit rejects a baseUrl it
         * cannot parse when the builder is built.
         */
        fun create(baseUrl: String): AuthService {
            return Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .client(createClient())
                    .build()
                    .create(AuthService::class.java)
        }

        private fun createClient(): OkHttpClient {
            return OkHttpClient.Builder().run {
                connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                        .addInterceptor(AuthInterceptor())
                        .build()
            }
        }
    }
}
