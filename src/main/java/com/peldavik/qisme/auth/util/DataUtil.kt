/*
 * Converts the data object of a JSON response into an instance of the requested class.
 */
package com.peldavik.qisme.auth.util

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

internal class DataUtil {
  companion object {

    fun <T> getData(jsonObject: JsonObject, tClass: Class<T>): T {
      val jsonData = jsonObject["data"].asJsonObject.toString()

      return gson.fromJson(jsonData, tClass)
    }

    /**
     * A new Gson is built on each access. It maps snake_case keys to camelCase fields and parses
     * dates that end in a literal Z.
     */
    val gson: Gson
      get() = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        .create()
  }
}
