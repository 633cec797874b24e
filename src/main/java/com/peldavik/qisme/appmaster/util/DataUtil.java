/*
 * Turns API JSON envelopes into model objects with Gson. Payloads are taken from the "data" member
 * (an object or an array) or from "meta". Every Gson here maps snake_case JSON names to camelCase
 * fields. Chatroom parsing uses its own Gson, which skips the fields RealmObject itself declares
 * and reads integer arrays into RealmList<RealmInt>. A new Gson is built on every call.
 */
package com.peldavik.qisme.appmaster.util;

import android.support.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.RealmInt;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class DataUtil {
    public static <T> T getData(JsonObject rootObject, Class<T> clazz) {
        // "data" must be a JSON object. getAsJsonObject throws IllegalStateException for an array
        // or primitive, and a missing member gives null. The object is turned back into a string
        // before parsing.
        String dataObject = rootObject.get("data").getAsJsonObject().toString();
        return getGson().fromJson(dataObject, clazz);
    }

    public static <T> List<T> getDataList(JsonObject rootObject, Class<T[]> clazz) {
        String dataObject = rootObject.get("data").getAsJsonArray().toString();
        // Arrays.asList gives a fixed-size list backed by the array, so add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(getGson().fromJson(dataObject, clazz));
    }

    public static <T> T getDataMeta(JsonObject rootObject, Class<T> clazz) {
        String dataObject = rootObject.get("meta").getAsJsonObject().toString();
        return getGson().fromJson(dataObject, clazz);
    }

    @NonNull
    public static Gson getGson() {
        // "avatar_url" fills a field named avatarUrl. The Z in the date pattern is matched as
        // literal text, so no zone is parsed and times are read in the device's default time zone.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                .create();
    }

    public static List<Chatroom> getDataChatroomList(JsonObject rootObject) {
        return getGsonChatroom().fromJson(
                rootObject.get("data").getAsJsonArray(),
                new TypeToken<List<Chatroom>>() {}.getType()
        );
    }

    public static Chatroom getDataChatroom(JsonObject rootObject) {
        return getGsonChatroom()
                .fromJson(rootObject.get("data").getAsJsonObject(), Chatroom.class);
    }

    private static Gson getGsonChatroom() {
        // The adapter is registered for exactly this parameterized type, so it applies only to
        // RealmList<RealmInt> fields.
        Type realmListChatroom = new TypeToken<RealmList<RealmInt>>() {}.getType();
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                .setExclusionStrategies(new ExclusionStrategy() {

                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Only fields declared by RealmObject itself are skipped; fields of
                        // Chatroom and other subclasses are still mapped.
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .registerTypeAdapter(realmListChatroom, new TypeAdapter<RealmList<RealmInt>>() {

                    @Override
                    public void write(JsonWriter out, RealmList<RealmInt> value) throws IOException {

                    }

                    @Override
                    public RealmList<RealmInt> read(JsonReader in) throws IOException {
                        // A JSON null gives a null list, not an empty one.
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                            return null;
                        }

                        RealmList<RealmInt> realmList = new RealmList<>();
                        in.beginArray();
                        while (in.hasNext()) {
                            // Each element is read as an int, so [3,5] becomes RealmInt(3),
                            // RealmInt(5). A non-numeric element makes nextInt throw.
                            realmList.add(new RealmInt(in.nextInt()));
                        }
                        in.endArray();
                        return realmList;
                    }
                })
                .create();
    }

    public static Gson getGsonForPnComment() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }
}
