/*
 * Declares the auth endpoints Retrofit turns into calls, each returning an Observable of the raw
 * JSON reply. The phone and email variants of the auth, verify and resend steps post the form maps
 * built by AuthClient's helpers.
 */
package com.peldavik.qisme.auth.data.network

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthService {
    /**
     * Unlike the other endpoints, this one uses the v2 path and sends the app id in a header with
     * no form body.
     */
    @POST("/api/v2/auth/nonce")
    fun getNonce(@Header("PELDAVIK_SDK_APP_ID") appId: String): Observable<JsonObject>

    @FormUrlEncoded
    @POST("/api/v1/auth_nonce")
    fun authPhoneNumber(@FieldMap request: Map<String, String>): Observable<JsonObject>

    @FormUrlEncoded
    @POST("/api/v1/auth_email_nonce")
    fun authEmail(@FieldMap request: Map<String, String>): Observable<JsonObject>

    @FormUrlEncoded
    @POST("/api/v1/auth_nonce/verify")
    fun verifyPhoneNumber(@FieldMap request: Map<String, String>): Observable<JsonObject>

    @FormUrlEncoded
    @POST("/api/v1/auth_email_nonce/verify")
    fun verifyEmail(@FieldMap request: Map<String, String>): Observable<JsonObject>

    @FormUrlEncoded
    @POST("/api/v1/auth_nonce/resend_passcode")
    fun resendPasscodePhoneNumber(@FieldMap request: Map<String, String>): Observable<JsonObject>

    @FormUrlEncoded
    @POST("/api/v1/auth_email_nonce/resend_passcode")
    fun resendPasscodeEmail(@FieldMap request: Map<String, String>): Observable<JsonObject>
}
