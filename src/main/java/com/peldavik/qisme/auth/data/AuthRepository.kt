/*
 * Wraps AuthService calls for phone and email login, caching values in QAuthCache as they flow
 * through the Observables. auth and authEmail store the submitted phone number or email; verify
 * and verifyEmail store both tokens and the parsed QIdentity, then overwrite that stored value
 * with an empty string. Caching happens only on emission, so only after subscription and a
 * successful response.
 */
package com.peldavik.qisme.auth.data

import com.google.gson.JsonObject
import com.peldavik.qisme.auth.QAuth
import com.peldavik.qisme.auth.data.local.QAuthCache
import com.peldavik.qisme.auth.data.model.QIdentity
import com.peldavik.qisme.auth.data.network.AuthService
import com.peldavik.qisme.auth.util.DataUtil

import io.reactivex.Observable

class AuthRepository constructor(val authService: AuthService) {

    fun auth(request: Map<String, String>): Observable<JsonObject> {

        return authService.authPhoneNumber(request)
                .doOnNext({ QAuthCache.putPhoneNumber(request["user[phone_number]"].toString()) })
    }

    fun verify(request: Map<String, String>): Observable<QIdentity> {

        return authService.verifyPhoneNumber(request)
                .doOnNext({
                    // A missing access_token makes this throw, ending the stream with onError
                    // before any token is cached.
                    val accessToken = it.get("access_token").asString
                    QAuthCache.putAccessToken(accessToken!!)
                })
                .doOnNext({
                    val identityToken = it.get("identity_token").asString
                    QAuthCache.putIdentityToken(identityToken!!)
                })

                .map({ DataUtil.getData(it, QIdentity::class.java) })
                .doOnNext({ QAuthCache.putLoggedInUser(it) })
                .doOnNext({ QAuthCache.putPhoneNumber("") })
    }

    fun verifyEmail(request: Map<String, String>): Observable<QIdentity> {

        return authService.verifyEmail(request)
                .doOnNext({
                    val accessToken = it.get("access_token").asString
                    QAuthCache.putAccessToken(accessToken!!)
                })
                .doOnNext({
                    val identityToken = it.get("identity_token").asString
                    QAuthCache.putIdentityToken(identityToken!!)
                })
                .map({ DataUtil.getData(it, QIdentity::class.java) })
                .doOnNext({ QAuthCache.putLoggedInUser(it) })
                .doOnNext({ QAuthCache.putEmail("") })
    }

    fun resendPasscode(request: Map<String, String>): Observable<JsonObject> {

        return authService.resendPasscodePhoneNumber(request)
    }

    fun resendPasscodeEmail(request: Map<String, String>): Observable<JsonObject> {

        return authService.resendPasscodeEmail(request)
    }

    val nonce: Observable<String> get() {

        // Expects a body shaped like {results:{nonce:...}}; any other shape throws inside map and
        // reaches the subscriber as onError.
        return authService.getNonce(QAuth.instance.config.appId)
                .map { jsonObject: JsonObject
                    ->
                    jsonObject.get("results").asJsonObject.get("nonce").asString
                }
    }

    fun authEmail(request: Map<String, String>): Observable<JsonObject> {

        return authService.authEmail(request)
                .doOnNext({ QAuthCache.putEmail(request["user[email]"].toString()) })
    }
}
