package com.peldavik.qisme.timeline.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Unwraps the API envelope {"data": ..., "meta": ...}; snake_case keys fill camelCase fields.
 */
public class DataUtil {

    public static <T> T getData(JsonObject rootObject, Class<T> clazz) {
        return getGson().fromJson(rootObject.get("data"), clazz);
    }

    public static <T> List<T> getDataList(JsonObject rootObject, Class<T[]> clazz) {
        return Arrays.asList(getGson().fromJson(rootObject.get("data"), clazz));
    }

    public static <T> T getDataMeta(JsonObject rootObject, Class<T> clazz) {
        return getGson().fromJson(rootObject.get("meta"), clazz);
    }

    public static RequestBody toRequestBody(String mediaType, String value) {
        return RequestBody.create(MediaType.parse(mediaType), value);
    }

    private static Gson getGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }
}
