/*
 * Stores the signed-in user's phone number, email, access token, identity token and profile in a
 * private SharedPreferences file, through static setters and getters on the companion object. Each
 * setter writes one key with apply(), which saves in the background, and the matching getter reads
 * that same key back. Nothing here clears or removes a stored value.
 */
package com.peldavik.qisme.auth.data.local

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.RestrictTo
import com.peldavik.qisme.auth.QAuth
import com.peldavik.qisme.auth.data.model.QIdentity
import com.peldavik.qisme.auth.util.DataUtil

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class QAuthCache {

    companion object {
        /**
         * Set up once, the first time the companion object is used, from QAuth.instance.context,
         * so QAuth must already have a context by then.
         */
        val pref: SharedPreferences = QAuth.instance.context.getSharedPreferences("com.peldavik.qisme.auth",
            Context.MODE_PRIVATE)

        fun putPhoneNumber(phoneNumber: String) {
            pref.edit().putString("phoneNumber", phoneNumber).apply()
        }

        val phoneNumber: String get() {
            // Returns an empty string if the key was never stored. The same holds for the email,
            // access token and identity token getters.
            return pref.getString("phoneNumber", "")
        }

        fun putEmail(email: String) {
            pref.edit().putString("email", email).apply()
        }

        val email: String get() {
            return pref.getString("email", "")
        }

        fun putAccessToken(accessToken: String) {
            pref.edit().putString("accessToken", accessToken).apply()
        }

        val accessToken: String get() {
            return pref.getString("accessToken", "")
        }

        fun putLoggedInUser(user: QIdentity) {
            // The profile is saved as one JSON string made by Gson, and loggedInUser parses that
            // string back.
            pref.edit().putString("loggedInUser", DataUtil.gson.toJson(user)).apply()
        }

        val loggedInUser: QIdentity? get() {
            val userJson: String? = pref.getString("loggedInUser", null)
            // Returns null if no user was ever stored. Otherwise Gson rebuilds a QIdentity from
            // the saved JSON.
            return if (userJson != null) DataUtil.gson.fromJson(userJson, QIdentity::class.java) else null
        }

        fun putIdentityToken(identityToken: String) {
            pref.edit().putString("identityToken", identityToken).apply()
        }

        fun getIdentityToken(): String {
            return pref.getString("identityToken", "")
        }
    }
}
