/*
 * Wraps a RetrofitService so that each call sends the access token read from
 * PeldavikTimelinePrefUtil at the moment the method is invoked, then maps the raw JSON response to
 * model objects through DataUtil. List endpoints become a Posts pairing one Meta with a Post
 * array, while single-item endpoints map to one Post, SingleMediaPost or User. Write calls send
 * their fields as text/plain request bodies, and addPost adds one multipart part per file. Nothing
 * is cached; the only state held is the injected service, and updateProfile also pushes the
 * returned user into prefs and PeldavikTimeline.
 */
package com.peldavik.qisme.timeline.data;

import com.google.gson.Gson;
import com.peldavik.qisme.timeline.PeldavikTimeline;
import com.peldavik.qisme.timeline.data.model.Meta;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.Posts;
import com.peldavik.qisme.timeline.data.model.SingleMediaPost;
import com.peldavik.qisme.timeline.data.model.User;
import com.peldavik.qisme.timeline.data.network.RetrofitService;
import com.peldavik.qisme.timeline.util.DataUtil;
import com.peldavik.qisme.timeline.util.PeldavikTimelinePrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class DataManager {
  /**
   * Every request goes through this service; the constructor does not check it, so a null service
   * fails with NullPointerException on the first call.
   */
  private RetrofitService mRetrofitService;

  public DataManager(RetrofitService retrofitService) {
    mRetrofitService = retrofitService;
  }

  /**
   * The service takes the id before the page, the reverse of this method's order: getComment(2,
   * 15) calls getComments(15, 2, token).
   */
  public Observable<Posts> getComment(int page, long id) {
    return mRetrofitService.getComments(id, page, PeldavikTimelinePrefUtil.getAccessToken())
        .map(jsonObject -> new Posts(DataUtil.getDataMeta(jsonObject, Meta.class),
            DataUtil.getDataList(jsonObject, Post[].class)));
  }

  /**
   * The token is evaluated when getPosts is called, not when the Observable is subscribed, so a
   * token saved in between is not used.
   */
  public Observable<Posts> getPosts(int page, String showMedia) {
    return mRetrofitService.getPosts(page, PeldavikTimelinePrefUtil.getAccessToken(), showMedia)
        .map(jsonObject -> new Posts(DataUtil.getDataMeta(jsonObject, Meta.class),
            DataUtil.getDataList(jsonObject, Post[].class)));
  }

  public Observable<Posts> getPostByUserId(long id, int page, String showMedia) {
    return mRetrofitService.getPostByUserId(id, page, PeldavikTimelinePrefUtil.getAccessToken(),
        showMedia)
        .map(jsonObject -> new Posts(DataUtil.getDataMeta(jsonObject, Meta.class),
            DataUtil.getDataList(jsonObject, Post[].class)));
  }

  /**
   * The message is trimmed before sending, so " hi " goes out as "hi", and a null message throws
   * before any request is made; the expand value travels as its own text/plain part.
   */
  public Observable<Post> addPostComment(String message, long id) {
    RequestBody token = DataUtil.toRequestBody("text/plain",
        PeldavikTimelinePrefUtil.getAccessToken());
    RequestBody comment = DataUtil.toRequestBody("text/plain", message.trim());
    String expandBy = "array";
    return mRetrofitService.addComment(token, comment, DataUtil.toRequestBody("text/plain", expandBy), id)
        .map(jsonObject -> DataUtil.getData(jsonObject, Post.class));
  }

  public Observable<SingleMediaPost> addPost(String message, List<File> files) {
    List<MultipartBody.Part> parts = new ArrayList<>();

    RequestBody token = DataUtil.toRequestBody("text/plain",
        PeldavikTimelinePrefUtil.getAccessToken());
    RequestBody comment = DataUtil.toRequestBody("text/plain", message.trim());

    if (files != null) {
      for (File file : files) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body =
            MultipartBody.Part.createFormData("media[]", file.getName(), requestFile);
        parts.add(body);
      }
    }

    return mRetrofitService.addPost(token, comment, parts)
        .map(jsonObject -> DataUtil.getData(jsonObject, SingleMediaPost.class));
  }

  public Observable<User> updateProfile(String description, String fullName) {

    RequestBody token = DataUtil.toRequestBody("text/plain",
        PeldavikTimelinePrefUtil.getAccessToken());
    // A null description or full name throws NullPointerException here, before any request is
    // built.
    RequestBody descriptionBody = DataUtil.toRequestBody("text/plain", description.trim());
    RequestBody fullNameBody = DataUtil.toRequestBody("text/plain", fullName.trim());

    // Prefs are updated before PeldavikTimeline is notified, and both happen only when a user is
    // emitted; a failed request changes neither.
    return mRetrofitService.updateProfile(token, descriptionBody, fullNameBody)
        .map(jsonObject -> DataUtil.getData(jsonObject, User.class))
        .doOnNext(user -> PeldavikTimelinePrefUtil.setUser(new Gson().toJson(user)))
        .doOnNext(user -> PeldavikTimeline.updateProfile(new Gson().toJson(user)));
  }

  /**
   * The delete response is parsed as a SingleMediaPost, the same type addPost returns.
   */
  public Observable<SingleMediaPost> deletePost(long id) {
    return mRetrofitService.deletePost(id, PeldavikTimelinePrefUtil.getAccessToken())
        .map(jsonObject -> DataUtil.getData(jsonObject, SingleMediaPost.class));
  }

  /**
   * Both ids go to the service in the order id, commentId, and the response is parsed as a Post.
   */
  public Observable<Post> deleteComment(long id, long commentId) {
    return mRetrofitService.deleteComment(id, commentId, PeldavikTimelinePrefUtil.getAccessToken())
        .map(jsonObject -> DataUtil.getData(jsonObject, Post.class));
  }

  public Observable<Post> likePost(long id) {
    // Here the expand value is passed as a plain String, whereas addPostComment wraps it in a
    // RequestBody.
    String expandBy = "array";
    return mRetrofitService.likePost(id, PeldavikTimelinePrefUtil.getAccessToken(), expandBy)
        .map(jsonObject -> DataUtil.getData(jsonObject, Post.class));
  }

  public Observable<Post> unlikePost(long id) {
    String expandBy = "array";
    return mRetrofitService.unlikePost(id, PeldavikTimelinePrefUtil.getAccessToken(), expandBy)
        .map(jsonObject -> DataUtil.getData(jsonObject, Post.class));
  }

  /**
   * The result has the same Posts shape as the other list calls, and id is again passed before
   * page.
   */
  public Observable<Posts> getWhoLiked(int page, long id) {
    return mRetrofitService.getWhoLiked(id, page, PeldavikTimelinePrefUtil.getAccessToken())
        .map(jsonObject -> new Posts(DataUtil.getDataMeta(jsonObject, Meta.class),
            DataUtil.getDataList(jsonObject, Post[].class)));
  }

  public Observable<Posts> sharePost(Post post, String showMedia) {
    // The share response is discarded; subscribers get page 1 of the post list reloaded with the
    // same showMedia value.
    return mRetrofitService.sharePost(post.getId(), PeldavikTimelinePrefUtil.getAccessToken())
        .flatMap(jsonObject -> getPosts(1, showMedia));
  }


  /**
   * Unlike addPost and addPostComment, the message is sent exactly as given, without trimming, and
   * the id is a boxed Long.
   */
  public Observable<Post> editPost(Long id, String message, String showMedia) {
    return mRetrofitService.editPost(id,
        PeldavikTimelinePrefUtil.getAccessToken(),
        message,
        showMedia)
        .map(jsonObject -> DataUtil.getData(jsonObject, Post.class));
  }
}
