/*
 * Declares the app's REST endpoints as Retrofit interface methods, each returning an rx Observable
 * of a raw Gson JsonObject that the caller subscribes to and parses. GET and DELETE calls send
 * their arguments, the access token included, as query parameters. POST calls send them as form
 * fields or multipart parts. List arguments use names ending in "[]", and Retrofit repeats that
 * key once per element. The nested Creator builds one implementation through RetrofitFactory on
 * first use and hands the same object to every later caller.
 */
package com.peldavik.qisme.appmaster.model.remote;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface RetrofitService {
    /**
     * GET requests carry no body, so the token goes in the query string rather than a form field.
     */
    @GET("/api/v1/announcements/last")
    Observable<JsonObject> getLastAnnouncement(@Query("access_token") String token);

    @FormUrlEncoded
    @POST("/api/v1/me/logout")
    Observable<JsonObject> logoutSession(@Field("access_token") String token,
                                         @Field("devicetoken") String deviceToken);

    @FormUrlEncoded
    @POST("/api/v1/me/register_device_token")
    Observable<JsonObject> registerDeviceToken(@Field("access_token") String token,
                                               @Field("devicetoken") String deviceToken,
                                               @Field("user_type") String userType);

    @Multipart
    @POST("/api/v1/me/update_avatar")
    Observable<JsonObject> updateAvatar(@Part("access_token") RequestBody accessToken,
                                        @Part MultipartBody.Part file);


    /**
     * The request has the same shape as updateAvatar and differs only in the path the parts are
     * posted to.
     */
    @Multipart
    @POST("/api/v1/files/uploader")
    Observable<JsonObject> upload(@Part("access_token") RequestBody accessToken,
                                  @Part MultipartBody.Part file);

    /**
     * The long ids are written as decimal strings in the form body, for example roomId 42 becomes
     * peldavik_room_id=42.
     */
    @FormUrlEncoded
    @POST("/api/v1/chat/conversations")
    Observable<JsonObject> createConversations(@Field("access_token") String accessToken,
                                               @Field("target_user_id") long userId,
                                               @Field("peldavik_room_id") long roomId);

    /**
     * This overload and the next share one path. This one sends no page parameter at all, while
     * the next adds page=N.
     */
    @GET("/api/v1/chat/conversations")
    Observable<JsonObject> getConversations(@Query("access_token") String accessToken);

    @GET("/api/v1/chat/conversations")
    Observable<JsonObject> getConversations(@Query("access_token") String accessToken,
                                            @Query("page") int page);

    /**
     * Each element of idList becomes its own pair, so [3, 7] is sent as
     * target_user_id[]=3&target_user_id[]=7. The boolean is sent as true or false, and a null name
     * or avatarUrl is left out of the body by Retrofit.
     */
    @FormUrlEncoded
    @POST("/api/v1/chat/conversations/group_chat")
    Observable<JsonObject> createGroupConversations(@Field("access_token") String accessToken,
                                                    @Field("chat_name") String name,
                                                    @Field("target_user_id[]") List<Long> idList,
                                                    @Field("peldavik_room_id") long roomId,
                                                    @Field("is_official_chat") boolean isOfficialChat,
                                                    @Field("group_avatar_url") String avatarUrl);

    /**
     * Looks up a group chat by its room id, with both values in the query string.
     */
    @GET("/api/v1/chat/conversations/group_chat")
    Observable<JsonObject> getChatroomByRoomId(@Query("access_token") String accessToken,
                                               @Query("peldavik_room_id") long roomId);

    @FormUrlEncoded
    @POST("/api/v1/chat/broadcast")
    Observable<JsonObject> updateBroadcastStatus(@Field("access_token") String accessToken,
                                                 @Field("peldavik_room_id") long roomId,
                                                 @Field("status") String status);

    /**
     * Each of the search calls posts the token plus one search value as form fields.
     */
    @FormUrlEncoded
    @POST("/api/v1/contacts/search_by_email")
    Observable<JsonObject> searchContactByEmail(@Field("access_token") String accessToken,
                                                @Field("email") String searchEmail);

    @FormUrlEncoded
    @POST("/api/v1/contacts/search_by_all_field")
    Observable<JsonObject> getContactAllField(@Field("access_token") String accessToken,
                                              @Field("query") String query,
                                              @Field("show") String show);

    /**
     * The same path is used by getContactsSuggestion, which adds the show and page query
     * parameters.
     */
    @GET("/api/v1/contacts")
    Observable<JsonObject> getContacts(@Query("access_token") String accessToken);

    //From SYSTEM EVENT
    @FormUrlEncoded
    @POST("/api/v1/calls")
    Observable<JsonObject> systemEventMessage(@Field("access_token") String accessToken,
                                              @Field("user_email") String userEmail,
                                              @Field("user_type") String userType,
                                              @Field("call_room_id") String callRoomId,
                                              @Field("is_video") boolean isVideo,
                                              @Field("call_event") String callEvent);

    @FormUrlEncoded
    @POST("/api/v1/contacts/search")
    Observable<JsonObject> searchContactByPhone(@Field("access_token") String accessToken,
                                                @Field("phone_number") String searchPhone);

    @FormUrlEncoded
    @POST("/api/v1/contacts/search_by_peldavik_email")
    Observable<JsonObject> searchContactByPeldavikEmail(@Field("access_token") String accessToken,
                                                      @Field("peldavik_email") String searchPeldavikEmail);

    /**
     * Each phone number becomes its own phone_number[] pair, and an empty list sends only the
     * token.
     */
    @FormUrlEncoded
    @POST("/api/v1/contacts/sync")
    Observable<JsonObject> syncContacts(@Field("access_token") String accessToken,
                                        @Field("phone_number[]") List<String> phoneNumbers);

    @GET("/api/v1/contacts")
    Observable<JsonObject> getContactsSuggestion(@Query("access_token") String accessToken,
                                                 @Query("show") String show,
                                                 @Query("page") int page);

    /**
     * These group-edit calls name the room field chat_room_id, while the chat calls above use
     * peldavik_room_id.
     */
    @FormUrlEncoded
    @POST("/api/v1/chat/conversations/change_group_name")
    Observable<JsonObject> changeGroupName(@Field("access_token") String accessToken,
                                           @Field("chat_room_id") long roomId,
                                           @Field("group_chat_name") String newName);

    @FormUrlEncoded
    @POST("/api/v1/chat/conversations/change_group_avatar")
    Observable<JsonObject> changeGroupAvatar(@Field("access_token") String accessToken,
                                             @Field("chat_room_id") long roomId,
                                             @Field("group_avatar") String newAvatarUrl);

    /**
     * Retrofit substitutes roomId into the URL template, so 42 posts to
     * /api/v1/chat/conversations/42/participants, while the token and ids stay in the form body.
     */
    @FormUrlEncoded
    @POST("/api/v1/chat/conversations/{room_id}/participants")
    Observable<JsonObject> addGroupParticipant(@Field("access_token") String accessToken,
                                               @Path("room_id") long roomId,
                                               @Field("user_id[]") List<Long> idList);

    /**
     * Retrofit's DELETE has no body, so the token and the repeated user_id[] values are sent as
     * query parameters instead of form fields.
     */
    @DELETE("/api/v1/chat/conversations/{room_id}/participants")
    Observable<JsonObject> removeGroupParticipant(@Path("room_id") long roomId,
                                                  @Query("access_token") String accessToken,
                                                  @Query("user_id[]") List<Long> idList);

    @FormUrlEncoded
    @POST("/api/v1/contacts")
    Observable<JsonObject> addContact(@Field("access_token") String accessToken,
                                      @Field("contact_id") long userId);

    /**
     * This is the only call without an access token; it sends the app id, platform and version as
     * query values.
     */
    @GET("/api/v1/utilities/mobile_apps_version")
    Observable<JsonObject> checkAppVersion(@Query("app_id") String appId,
                                           @Query("platform") String platform,
                                           @Query("version") String version);

    @GET("/api/v1/me/features")
    Observable<JsonObject> getMeFeatures(@Query("access_token") String accessToken);

    /**
     * The bracketed names build nested keys under user, such as user[additional_infos][role]. Any
     * null string is omitted by Retrofit, but isPublic, a primitive, is always sent.
     */
    @FormUrlEncoded
    @POST("/api/v1/me/update_profile")
    Observable<JsonObject> updateProfile(@Field("access_token") String token,
                                         @Field("user[fullname]") String fullName,
                                         @Field("user[email]") String email,
                                         @Field("user[date_of_birth]") String dateOfBirth,
                                         @Field("user[description]") String description,
                                         @Field("user[additional_infos][role]") String role,
                                         @Field("user[is_public]") boolean isPublic);

    /**
     * This DELETE and the POST below share one path; removal passes the ids in the query, and
     * addition passes them in the form body.
     */
    @DELETE("/api/v1/chat/conversations/{peldavik_room_id}/admins")
    Observable<JsonObject> removeGroupAdmin(@Path("peldavik_room_id") long peldavikRoomId,
                                               @Query("access_token") String accessToken,
                                               @Query("user_id[]") List<Long> idList);

    @FormUrlEncoded
    @POST("/api/v1/chat/conversations/{peldavik_room_id}/admins")
    Observable<JsonObject> addGroupAdmin(@Path("peldavik_room_id") long peldavikRoomId,
                                         @Field("access_token") String accessToken,
                                         @Field("user_id[]") List<Long> idList);

    /**
     * The room id appears twice, once in the path and once as a form field, so callers pass the
     * same value for both.
     */
    @FormUrlEncoded
    @POST("/api/v1/chat/conversations/{peldavik_room_id}/leave_group")
    Observable<JsonObject> leaveGroup(@Path("peldavik_room_id") long peldavikRoomId,
                                               @Field("access_token") String accessToken,
                                               @Field("peldavik_room_id") long id);

    @FormUrlEncoded
    @POST("/api/v1/contacts/favorites")
    Observable<JsonObject> addFavoriteContact(@Field("access_token") String accessToken,
                                              @Field("user_id") long userId);

    /**
     * Pinning and unpinning share one path, with a POST for add and a DELETE for remove, and each
     * room id is sent as a repeated peldavik_room_id[] key.
     */
    @FormUrlEncoded
    @POST("/api/v1/chat/conversations/pin_chats")
    Observable<JsonObject> addPinChats(@Field("access_token") String accessToken,
                                         @Field("peldavik_room_id[]") List<Long> idList);

    @DELETE("/api/v1/chat/conversations/pin_chats")
    Observable<JsonObject> deletePinChats(@Query("access_token") String accessToken,
                                         @Query("peldavik_room_id[]") List<Long> idList);

    /**
     * The user id goes in the URL path, for example /api/v1/contacts/favorites/5, and the token
     * goes in the query.
     */
    @DELETE("/api/v1/contacts/favorites/{user_id}")
    Observable<JsonObject> deleteFavoriteContact(@Path("user_id") long userId,
                                              @Query("access_token") String accessToken);

    /**
     * Holds the cached RetrofitService, so repeated calls reuse one Retrofit-built proxy instead
     * of creating a new one each time.
     */
    class Creator {
        /**
         * Stays null until the first getInstance call.
         */
        private static RetrofitService INSTANCE = null;

        public static RetrofitService getInstance() {

            // Only the first call builds the proxy, and every later call returns that same cached
            // object.
            if (INSTANCE == null) {
                INSTANCE = RetrofitFactory.newInstance().create(RetrofitService.class);
            }

            return INSTANCE;
        }
    }

}
