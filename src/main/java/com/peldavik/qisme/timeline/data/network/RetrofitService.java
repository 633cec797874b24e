/*
 * Declares the timeline's HTTP endpoints for posts, likes, comments and the user's profile as
 * Retrofit methods returning Observable<JsonObject>, so callers read the raw JSON themselves.
 * Every call carries an access token, as a query value, form field or multipart part depending on
 * the request's encoding. The nested Creator keeps one shared implementation built from
 * RetrofitFactory.
 */
package com.peldavik.qisme.timeline.data.network;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface RetrofitService {

    /**
     * A leading slash resolves the path from the host root of the base URL, dropping any path the
     * base URL has.
     */
    @FormUrlEncoded
    @POST("/api/v1/posts")
    Observable<JsonObject> sharePost(@Field("share_post_id") long postId, @Field("access_token") String token);

    @GET("/api/v1/posts")
    Observable<JsonObject> getPosts(@Query("page") int page, @Query("access_token") String token, @Query("show_media_list_as") String showMedia);

    /**
     * Retrofit's DELETE carries no request body, so the token goes in the query string.
     */
    @DELETE("/api/v1/posts/{id}")
    Observable<JsonObject> deletePost(@Path("id") long id, @Query("access_token") String token);

    @FormUrlEncoded
    @PATCH("api/v1/posts/{id}")
    Observable<JsonObject> editPost(@Path("id") long postId, @Field("access_token") String token ,@Field("content") String message, @Field("show_media_list_as") String showMedia);

    @Multipart
    @POST("/api/v1/me/update_profile")
    Observable<JsonObject> updateProfile(@Part("access_token") RequestBody token, @Part("user[description]") RequestBody bio, @Part("user[fullname]") RequestBody fullname);

    @GET("/api/v1/posts/{id}/likes")
    Observable<JsonObject> getWhoLiked(@Path("id") long id, @Query("page") int page, @Query("access_token") String token);

    @GET("/api/v1/posts/users/{id}")
    Observable<JsonObject> getPostByUserId(@Path("id") long id, @Query("page") int page, @Query("access_token") String token, @Query("show_media_list_as") String showMedia);

    @FormUrlEncoded
    @POST("/api/v1/posts/{id}/likes")
    Observable<JsonObject> likePost(@Path("id") long id, @Field("access_token") String token, @Field("show_media_list_as") String showMedia);

    @DELETE("/api/v1/posts/{id}/likes")
    Observable<JsonObject> unlikePost(@Path("id") long id, @Query("access_token") String token, @Query("show_media_list_as") String showMedia);

    @GET("/api/v1/me/")
    Observable<JsonObject> getMeProfile(@Query("access_token") String token);

    /**
     * Same endpoint as sharePost, but sent as multipart; the attachment list has no part name
     * because each MultipartBody.Part carries its own.
     */
    @Multipart
    @POST("/api/v1/posts")
    Observable<JsonObject> addPost(@Part("access_token") RequestBody token, @Part("content") RequestBody content, @Part List<MultipartBody.Part> attachmentFile);

    @DELETE("/api/v1/posts/{post_id}/comments/{comment_id}")
    Observable<JsonObject> deleteComment(@Path("post_id") long postId,@Path("comment_id") long commentId, @Query("access_token") String token);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null token sends the request
     * without access_token.
     */
    @GET("/api/v1/posts/{post_id}/comments")
    Observable<JsonObject> getComments(@Path("post_id") long postId, @Query("page") int page,@Nullable   @Query("access_token") String token);

    @Multipart
    @POST("/api/v1/posts/{post_id}/comments")
    Observable<JsonObject> addComment (@Part("access_token") RequestBody token,@Part("content") RequestBody content, @Part("show_media_list_as") RequestBody showMediaList, @Path("post_id") long postId );

    /**
     * Builds one shared service on the first getInstance call; PeldavikTimeline config and context
     * must be ready by then.
     */
    class Creator{
        private static RetrofitService INSTANCE;

        public static RetrofitService getInstance(){
            if(INSTANCE == null ){
                // create returns a proxy backed by the Retrofit instance, client and cache built
                // here, which stay alive as long as INSTANCE holds it.
                INSTANCE = RetrofitFactory.newInstance().create(RetrofitService.class);
            }
            return INSTANCE;
        }
    }
}
