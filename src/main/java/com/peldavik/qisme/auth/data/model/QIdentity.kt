/*
 * Holds one user's profile as an immutable data class, which QAuthCache turns into JSON with Gson
 * and reads back as the logged-in user.
 */
package com.peldavik.qisme.auth.data.model

import com.google.gson.JsonObject

/**
 * additionalInfos is a raw Gson JsonObject, so its nested fields are kept as JSON instead of typed
 * properties.
 */
data class QIdentity(val id: String,
                     val phoneNumber: String,
                     val fullname: String,
                     val email: String,
                     val description: String,
                     val peldavikEmail: String,
                     val gender: String,
                     val dateOfBirth: String,
                     val avatarUrl: String,
                     val isPublic: Boolean,
                     val isOfficial: Boolean,
                     val countryCode: String,
                     val additionalInfos: JsonObject)
