/*
 * Wraps the chat server's HTTP endpoints as RxJava Observables. Each public method builds a JSON
 * body with body(), calls the Retrofit Api interface, and chains steps that unwrap the answer and
 * parse it through PeldavikApiParser. The package-private static helpers are the bodies of those
 * steps, and small holder classes such as ParseRoomCommentFunc call back into them, so the order
 * of map, flatMap and toList in a chain decides what each helper receives. One OkHttpClient with
 * the header interceptor serves both the Retrofit calls and the hand-built upload, download and
 * broker requests. Some chains also write to Peldavik's data store or post EventBus events after
 * parsing.
 */
package com.peldavik.sdk.chat.core.data.remote;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;
import com.peldavik.sdk.chat.core.event.PeldavikClearCommentsEvent;
import com.peldavik.sdk.chat.core.event.PeldavikCommentDeletedEvent;
import com.peldavik.sdk.chat.core.util.PeldavikErrorLogger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Emitter;
import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * The chat server's REST client. Every request carries the app id and, once a user is set, the
 * user's email and SDK token (HeadersInterceptor). Answers are JSON with their data under "results";
 * the small holder classes beside this one hand each step of a chain to the bodies here.
 */
@SuppressWarnings("unchecked")
public class PeldavikApi {
    /**
     * Written only by the synchronized getInstance, which replaces it whenever the app server
     * changes.
     */
    private static PeldavikApi instance;

    /**
     * The server URL this client was built for. getInstance compares it with
     * Peldavik.getAppServer() to decide whether to reuse the client, and the upload and MQTT
     * requests resolve their paths against it.
     */
    private final String baseUrl;
    /**
     * Shared by the Retrofit service and the hand-built upload, download and broker requests, so
     * every one of them passes through the header interceptor and the 60 second timeouts.
     */
    private final OkHttpClient httpClient;
    /**
     * Retrofit-generated implementation of Api; every answer arrives as a raw JsonElement that the
     * chains below unwrap.
     */
    private final Api api;

    /**
     * Receives percentages computed by copy, and only when the total size is known and above zero.
     */
    public interface ProgressListener {
        /**
         * @param progress percent done, 0 to 100
         */
        void onProgress(long progress);
    }

    /**
     * Called from notifyRoomMembersMeta with the page's meta block, before any member is parsed.
     */
    public interface MetaRoomMembersListener {
        void onMetaReceived(int currentOffset, int perPage, int total);
    }

    /**
     * For the base URL that Peldavik.init was given; made again when that changes.
     */
    public static synchronized PeldavikApi getInstance() {
        // Comparing URLs, not only checking for null, means a change of app server after init
        // yields a new client, OkHttpClient and Retrofit service; callers still holding the old
        // instance keep its final baseUrl.
        if (instance == null || !instance.baseUrl.equals(Peldavik.getAppServer())) {
            instance = new PeldavikApi(Peldavik.getAppServer());
        }
        return instance;
    }

    private PeldavikApi(String baseUrl) {
        this.baseUrl = baseUrl;
        // Both timeouts are 60 seconds. addInterceptor registers an application interceptor, so
        // the headers are applied once per call.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(HeadersInterceptor.create(this))
                .build();
        // resolve("/") keeps only scheme, host and port, so a path in the app server URL is
        // dropped from the base; this also gives Retrofit the trailing slash it requires.
        api = new Retrofit.Builder()
                .baseUrl(HttpUrl.parse(baseUrl).resolve("/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Runs for each request sent on httpClient. header() replaces any value already set under that
     * name instead of adding a second one.
     */
    Response headersInterceptor(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("PELDAVIK_SDK_APP_ID", Peldavik.getAppId())
                .header("PELDAVIK_SDK_PLATFORM", "android");
        // With no account set, a request carries only the app id and platform headers.
        PeldavikAccount account = Peldavik.getPeldavikAccount();
        if (account != null) {
            builder.header("PELDAVIK_SDK_USER_ID", account.getEmail())
                    .header("PELDAVIK_SDK_TOKEN", account.getToken());
        }
        // proceed sends the rebuilt request on down the chain; the incoming request object itself
        // is left unchanged.
        return chain.proceed(builder.build());
    }

    /**
     * A nonce for sign-in: the identity token that sign-in then issues is bound to it.
     */
    public Observable<String> requestNonce() {
        return api.requestNonce().map(ParseNonceFunc.create());
    }

    public Observable<PeldavikAccount> login(String identityToken) {
        // identity_token is the only body field; ParseAccountResultFunc turns the answer into the
        // account.
        return api.login(body("identity_token", identityToken)).map(ParseAccountResultFunc.create());
    }

    /**
     * The one-to-one room with that user, made on the server when there is none.
     */
    public Observable<PeldavikChatRoom> getChatRoom(String email) {
        // The single email is wrapped in an array because the endpoint takes "emails" as a list;
        // Gson serialises the String[] as a JSON array.
        return api.getOrCreateRoomWithTarget(body("emails", new String[]{email}))
                .map(ParseRoomWithTargetFunc.create());
    }

    public Observable<PeldavikChatRoom> createGroupChatRoom(String name, List<String> emails, String avatarUrl) {
        // A null name or avatarUrl is dropped by body(), so the server receives no such key at
        // all; emails becomes a JSON array.
        return api.createRoom(body("name", name, "participants", emails, "avatar_url", avatarUrl))
                .map(ParseGroupChatRoomFunc.create());
    }

    public Observable<PeldavikChatRoom> getChatRoom(long roomId) {
        return api.getChatRoom(roomId).map(ParseChatRoomFunc.create());
    }

    /**
     * The rooms with these ids or unique ids (either list may be null), with their members when
     * showMembers.
     */
    public Observable<List<PeldavikChatRoom>> getChatRooms(List<Long> roomIds, List<String> roomUniqueIds,
                                                           boolean showMembers) {
        // results.rooms_info is split into one emission per room, each parsed by
        // ParseChatRoomInfoFunc, and toList gathers them back; an empty array emits an empty list.
        // With both id lists null the body holds only show_participants.
        return api.getChatRoomsInfo(body("room_id", roomIds, "room_unique_id", roomUniqueIds,
                "show_participants", showMembers))
                .map(response -> PeldavikApiParser.results(response).getAsJsonArray("rooms_info"))
                .flatMap(JsonArrayToObservableFunc.create())
                .map(ParseChatRoomInfoFunc.create())
                .toList();
    }

    /**
     * Comments of every room of the user that contain the query, newest first; a lastCommentId
     * above 0 gives only older ones.
     */
    public Observable<List<PeldavikComment>> searchComments(String query, long lastCommentId) {
        // The whole answer goes to parsePeldavikComments in one step. A lastCommentId of 0 is
        // still sent, since body() drops only nulls.
        return api.searchComments(body("query", query, "last_comment_id", lastCommentId))
                .map(PeldavikApiParser::parsePeldavikComments);
    }

    /**
     * The room's comments older than lastCommentId (all when 0), newest first, at most 20.
     */
    public Observable<PeldavikComment> getComments(long roomId, long lastCommentId) {
        // after=false asks for older comments. Each element of results.comments becomes its own
        // emission and is parsed with the requested room id attached; for example getComments(5,
        // 0) tags every returned comment with room 5.
        return api.loadComments(roomId, lastCommentId, false)
                .flatMap(CommentsToObservableFunc.create())
                .map(ParseRoomCommentFunc.create(roomId));
    }

    /**
     * The room's comments newer than lastCommentId, oldest first.
     */
    public Observable<PeldavikComment> getCommentsAfter(long roomId, long lastCommentId) {
        // Same endpoint with after=true. Items are emitted one at a time, so a caller that wants a
        // list must collect them.
        return api.loadComments(roomId, lastCommentId, true)
                .flatMap(NewerCommentsToObservableFunc.create())
                .map(ParseNewerCommentFunc.create(roomId));
    }

    /**
     * Returned as Object because the raw Func1 holder hands it to flatMap, which needs an
     * Observable of the array's elements.
     */
    static Object commentsToObservable(JsonElement response) {
        return Observable.from(PeldavikApiParser.results(response).getAsJsonArray("comments"));
    }

    /**
     * Each element is one comment object; the room id comes from the caller, not from the element.
     */
    static Object parseRoomComment(long roomId, JsonElement response) {
        return PeldavikApiParser.parsePeldavikComment(response.getAsJsonObject(), roomId);
    }

    static Object newerCommentsToObservable(JsonElement response) {
        return Observable.from(PeldavikApiParser.results(response).getAsJsonArray("comments"));
    }

    static Object parseNewerComment(long roomId, JsonElement response) {
        return PeldavikApiParser.parsePeldavikComment(response.getAsJsonObject(), roomId);
    }

    /**
     * Sends the comment; the server's copy (with its id and time, and the same unique id) is
     * stored and emitted.
     */
    public Observable<PeldavikComment> postComment(PeldavikComment comment) {
        // extraPayload is a JSON string, parsed here so it is sent as nested JSON; a null
        // extraPayload leaves "payload" out of the body entirely.
        JsonElement payload = comment.getExtraPayload() == null ? null : new JsonParser().parse(comment.getExtraPayload());
        // extras go through toString and JsonParser for the same reason, arriving as a JSON object
        // instead of passing through Gson's own serialisation of the object. The store write in
        // doOnNext happens only after parsing succeeds, and it stores the parsed server copy, not
        // the argument.
        return api.postComment(body("topic_id", comment.getRoomId(), "comment", comment.getMessage(),
                "type", comment.getType().getRawType(), "unique_temp_id", comment.getUniqueId(),
                "payload", payload, "extras", new JsonParser().parse(comment.getExtras().toString())))
                .map(ParsePostedCommentFunc.create(comment))
                .doOnNext(StorePostedCommentAction.create());
    }

    /**
     * Reads results.comment from the answer; the room id is taken from the comment that was sent.
     */
    static Object parsePostedComment(PeldavikComment comment, JsonElement response) {
        return PeldavikApiParser.parsePeldavikComment(
                PeldavikApiParser.results(response).getAsJsonObject("comment"), comment.getRoomId());
    }

    /**
     * Runs inside doOnNext, so it executes on the thread that emits the parsed comment, before
     * subscribers receive it.
     */
    static void storePostedComment(PeldavikComment comment) {
        Peldavik.getDataStore().addOrUpdate(comment);
    }

    /**
     * Comments of the user's rooms newer than lastCommentId, oldest first; nothing when the
     * server cannot be reached. PeldavikPusherApi.listenComment hands them to handleReceivedComment,
     * which stores them.
     */
    public Observable<PeldavikComment> sync(long lastCommentId) {
        // onErrorReturn turns any failure of the request itself into a single null after logging,
        // and filter drops that null, so the Observable completes empty instead of erroring.
        // Errors in the later flatMap or map steps are not covered, as they sit after
        // onErrorReturn.
        return api.sync(lastCommentId)
                .onErrorReturn(SyncErrorFunc.create())
                .filter(HasSyncAnswerFunc.create())
                .flatMap(SyncedCommentsToObservableFunc.create())
                .map(ParseSyncedCommentFunc.create());
    }

    /**
     * The null returned here is the value hasSyncAnswer filters out.
     */
    static Object logSyncError(Throwable throwable) {
        PeldavikErrorLogger.print(throwable);
        return null;
    }

    /**
     * A boxed Boolean, since the raw Func1 used by filter returns Object; true for every real
     * answer.
     */
    static Object hasSyncAnswer(JsonElement jsonElement) {
        return jsonElement != null;
    }

    static Object syncedCommentsToObservable(JsonElement jsonElement) {
        return Observable.from(PeldavikApiParser.results(jsonElement).getAsJsonArray("comments"));
    }

    /**
     * No room id is passed, unlike getComments, since one sync answer may hold comments from
     * several of the user's rooms.
     */
    static Object parseSyncedComment(JsonElement jsonElement) {
        return PeldavikApiParser.parsePeldavikComment(jsonElement.getAsJsonObject());
    }

    /**
     * Uploads the file with progress and emits its URL on the server.
     */
    public Observable<Uri> uploadFile(File file, ProgressListener progressListener) {
        // The upload runs synchronously inside the action when the Observable is subscribed, so
        // the subscribing thread is the one that blocks on the network; BUFFER keeps the single
        // result if the subscriber is not ready.
        return Observable.create(UploadFileAction.create(this, file, progressListener), Emitter.BackpressureMode.BUFFER);
    }

    static void upload(PeldavikApi api, File file, ProgressListener listener, Emitter emitter) {
        // Streams the file from disk when OkHttp writes the request instead of loading it into
        // memory.
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // Declaring the length gives the multipart part a known size; it must match the
                // bytes copy writes.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Each writeTo opens its own stream, which copy closes. Progress is measured
                // against file.length(): a 20,000-byte file reports 40 after the first 8,192-byte
                // chunk (819,200 / 20,000, rounded down).
                copy(new FileInputStream(file), sink.outputStream(), file.length(), listener);
            }
        };
        // Resolved against the host root of baseUrl, like the Retrofit endpoints; the part is
        // named "file" and carries the local file name.
        Request request = new Request.Builder()
                .url(HttpUrl.parse(api.baseUrl).resolve("/api/v2/sdk/upload"))
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), fileBody).build())
                .build();
        // execute blocks until the server answers; try-with-resources closes the response on
        // success and on failure alike.
        try (Response response = api.httpClient.newCall(request).execute()) {
            // A non-2xx code becomes an IOException so it reaches the same onError path as a
            // network failure.
            if (!response.isSuccessful()) {
                throw new IOException("Upload failed: HTTP " + response.code());
            }
            JsonElement json = new JsonParser().parse(response.body().string());
            // The URL is read from results.file.url; exactly one onNext precedes onCompleted.
            emitter.onNext(Uri.parse(PeldavikApiParser.results(json).getAsJsonObject("file").get("url").getAsString()));
            emitter.onCompleted();
        } catch (IOException e) {
            emitter.onError(e);
        }
    }

    /**
     * Downloads the URL into the file at path with progress, and emits the file.
     */
    public Observable<File> downloadFile(String url, String path, ProgressListener progressListener) {
        return Observable.create(DownloadFileAction.create(this, url, path, progressListener), Emitter.BackpressureMode.BUFFER);
    }

    static void download(PeldavikApi api, String url, String path, ProgressListener listener,
                                     Emitter emitter) {
        // The url is used as given rather than resolved against baseUrl, but the call still goes
        // through httpClient and its header interceptor.
        try (Response response = api.httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Download failed: HTTP " + response.code());
            }
            // The folder is created only after a successful response, so an HTTP error leaves the
            // disk untouched. A path with no parent gives a null dir and is opened relative to the
            // working directory.
            File file = new File(path);
            File dir = file.getParentFile();
            // isDirectory is checked first because mkdirs returns false when the folder already
            // exists.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            // FileOutputStream replaces any existing file at path; the inner try closes it before
            // the file is emitted, so subscribers see its full contents.
            try (OutputStream out = new FileOutputStream(file)) {
                // OkHttp gives a contentLength of -1 when the server sends no length, and copy
                // then reports no progress at all.
                copy(response.body().byteStream(), out, response.body().contentLength(), listener);
            }
            emitter.onNext(file);
            emitter.onCompleted();
        } catch (IOException e) {
            emitter.onError(e);
        }
    }

    /**
     * Copies, then closes the input, telling the listener the percent done as it goes.
     */
    private static void copy(InputStream input, OutputStream out, long total, ProgressListener listener)
            throws IOException {
        // Making input a try resource closes it even when a read or write throws; the output
        // stream is left open for the caller.
        try (InputStream in = input) {
            // Progress is reported once per chunk of at most 8,192 bytes.
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Skipped when there is no listener or the total is 0 or unknown, which also
                // avoids dividing by zero.
                if (listener != null && total > 0) {
                    // Multiplying before dividing keeps the integer result meaningful: 4,096 of
                    // 10,000 bytes gives 409,600 / 10,000 = 40 rather than 0.
                    listener.onProgress(100 * done / total);
                }
            }
            // Pushes buffered bytes to the sink before the input is closed and the method returns.
            out.flush();
        }
    }

    /**
     * Renames the room or changes its avatar (a null value stays as it is); the stored room is
     * updated.
     */
    public Observable<PeldavikChatRoom> updateChatRoom(long roomId, String name, String avatarUrl, JSONObject options) {
        // options is sent as its JSON text, a string value, not a nested object. With name,
        // avatarUrl and options all null the body holds only the id.
        return api.updateChatRoom(body("id", roomId, "room_name", name, "avatar_url", avatarUrl,
                "options", options == null ? null : options.toString()))
                .map(ParseChatRoomFunc.create())
                .doOnNext(StoreUpdatedRoomAction.create());
    }

    /**
     * Runs in doOnNext after parsing, before subscribers receive the room.
     */
    static void storeUpdatedRoom(PeldavikChatRoom room) {
        Peldavik.getDataStore().addOrUpdate(room);
    }

    /**
     * Tells the server how far the user has read and received the room's comments (0 leaves a
     * mark as it is).
     */
    public Observable<Void> updateCommentStatus(long roomId, long lastReadId, long lastReceivedId) {
        // Both ids always go in the body, since 0 is a number and body() drops only nulls.
        return api.updateCommentStatus(body("room_id", roomId, "last_comment_read_id", lastReadId,
                "last_comment_received_id", lastReceivedId))
                .map(UpdateCommentStatusFunc.create());
    }

    /**
     * The answer is not inspected; mapping it to null makes the Observable<Void> emit once per
     * successful answer.
     */
    static Object commentStatusToVoid(JsonElement response) {
        return null;
    }

    public Observable<Void> registerFcmToken(String token) {
        // The platform is fixed to android; only the token varies.
        return api.registerFcmToken(body("device_token", token, "device_platform", "android"))
                .map(RegisterFcmTokenFunc.create());
    }

    static Object fcmTokenAnswerToVoid(JsonElement jsonElement) {
        return null;
    }

    /**
     * Clears the comments of the rooms with these ids, on the server and here.
     */
    public Observable<Void> clearCommentsByRoomIds(List<Long> roomIds) {
        // Sends only room_id and show_participants. Each room's unique_id is read from
        // results.rooms_info, toList waits for all of them, and the whole list is handed with this
        // client to ClearCommentsByRoomUniqueIdsFunc once.
        return api.getChatRoomsInfo(body("room_id", roomIds, "show_participants", false))
                .map(RoomsInfoToJsonObjectFunc.create())
                .map(RoomsInfoResultsFunc.create())
                .map(RoomsInfoArrayFunc.create())
                .flatMap(RoomsInfoToObservableFunc.create())
                .map(RoomInfoToJsonObjectFunc.create())
                .map(RoomUniqueIdFunc.create())
                .toList()
                .flatMap(ClearCommentsByRoomUniqueIdsFunc.create(this));
    }

    /**
     * Its input is the raw answer already cast to a JsonObject by RoomsInfoToJsonObjectFunc.
     */
    static Object roomsInfoResults(JsonObject jsonObject) {
        return jsonObject.getAsJsonObject("results");
    }

    static Object roomsInfoArray(JsonObject jsonObject) {
        return jsonObject.getAsJsonArray("rooms_info");
    }

    /**
     * A room without a unique_id member makes get() return null, and getAsString then throws,
     * failing the whole chain.
     */
    static Object roomUniqueId(JsonObject jsonObject) {
        return jsonObject.get("unique_id").getAsString();
    }

    /**
     * Clears the comments of the rooms with these unique ids on the server, then removes them
     * here and posts a PeldavikClearCommentsEvent for each room.
     */
    public Observable<Void> clearCommentsByRoomUniqueIds(List<String> roomUniqueIds) {
        // Each room in results.rooms is cleared locally in doOnNext as it passes; toList then
        // waits for the last one, and the list becomes a single null emission.
        return api.clearRoomMessages(body("room_channel_ids", roomUniqueIds))
                .map(ClearedRoomsToJsonObjectFunc.create())
                .map(ClearedRoomsResultsFunc.create())
                .map(ClearedRoomsArrayFunc.create())
                .flatMap(JsonArrayToObservableFunc.create())
                .map(ClearedRoomToJsonObjectFunc.create())
                .doOnNext(ClearStoredCommentsAction.create())
                .toList()
                .map(ClearedRoomsToVoidFunc.create());
    }

    static Object clearedRoomsResults(JsonObject jsonObject) {
        return jsonObject.getAsJsonObject("results");
    }

    static Object clearedRoomsArray(JsonObject jsonObject) {
        return jsonObject.getAsJsonArray("rooms");
    }

    /**
     * The room's numeric id keys the local delete and the event; the event carries the current
     * wall-clock time in milliseconds.
     */
    static void clearStoredComments(JsonObject jsonObject) {
        long roomId = jsonObject.get("id").getAsLong();
        Peldavik.getDataStore().deleteCommentsByRoomId(roomId);
        EventBus.getDefault().post(new PeldavikClearCommentsEvent(roomId, System.currentTimeMillis()));
    }

    /**
     * The list itself is ignored; the one null emission signals that every room was handled.
     */
    static Object clearedRoomsToVoid(List rooms) {
        return null;
    }

    /**
     * Deletes the comments with these unique ids on the server, then here (hard) or as the
     * server's deleted copy (soft), posting a PeldavikCommentDeletedEvent for each.
     */
    public Observable<List<PeldavikComment>> deleteComments(List<String> commentUniqueIds, boolean isHardDelete) {
        // The same isHardDelete flag goes to the server and, captured by
        // StoreDeletedCommentsAction, decides the local handling once the whole answer has been
        // parsed into a list.
        return api.deleteComments(body("unique_ids", commentUniqueIds, "is_hard_delete", isHardDelete))
                .flatMap(DeletedCommentsToObservableFunc.create())
                .map(ParseDeletedCommentFunc.create())
                .toList()
                .doOnNext(StoreDeletedCommentsAction.create(isHardDelete));
    }

    static Object deletedCommentsToObservable(JsonElement response) {
        return Observable.from(PeldavikApiParser.results(response).getAsJsonArray("comments"));
    }

    /**
     * No room id is passed, since the answer may hold comments of more than one room.
     */
    static Object parseDeletedComment(JsonElement jsonElement) {
        return PeldavikApiParser.parsePeldavikComment(jsonElement.getAsJsonObject());
    }

    /**
     * The list arrives raw through the Action holder, so every element must be a PeldavikComment
     * or the loop's cast fails. Each comment is deleted or stored and its event posted before the
     * next, in answer order.
     */
    static void storeDeletedComments(boolean isHardDelete, List comments) {
        for (PeldavikComment comment : (List<PeldavikComment>) comments) {
            if (isHardDelete) {
                Peldavik.getDataStore().delete(comment);
            } else {
                Peldavik.getDataStore().addOrUpdate(comment);
            }
            EventBus.getDefault().post(new PeldavikCommentDeletedEvent(comment, isHardDelete));
        }
    }

    /**
     * The user's events (deleted comments, cleared rooms) after startEventId, oldest first; each is
     * handled by PeldavikPusherApi.handleNotification.
     */
    public Observable<JSONObject> getEvents(long startEventId) {
        // Events are converted one by one from Gson to org.json; only those with an action_topic
        // reach HandleEventAction and the subscriber.
        return api.getEvents(startEventId)
                .flatMap(EventsToObservableFunc.create())
                .map(ToEventJsonFunc.create())
                .filter(HasActionTopicFunc.create())
                .doOnNext(HandleEventAction.create());
    }

    static Object eventsToObservable(JsonElement response) {
        return Observable.from(PeldavikApiParser.results(response).getAsJsonArray("events"));
    }

    /**
     * A round trip through text, since Gson and org.json trees are unrelated types; a
     * JSONException is rethrown unchecked by Exceptions.propagate and ends the Observable with an
     * error.
     */
    static Object toEventJson(JsonElement jsonElement) {
        try {
            return new JSONObject(jsonElement.toString());
        } catch (JSONException e) {
            throw Exceptions.propagate(e);
        }
    }

    /**
     * A boxed Boolean for the raw Func1 that filter uses.
     */
    static Object hasActionTopic(JSONObject event) {
        return event.has("action_topic");
    }

    public Observable<Integer> getTotalUnreadCount() {
        // The answer becomes results.total_unread_count read as an int.
        return api.getTotalUnreadCount()
                .map(UnreadCountToJsonObjectFunc.create())
                .map(UnreadCountResultsFunc.create())
                .map(TotalUnreadCountFunc.create());
    }

    static Object unreadCountResults(JsonObject jsonObject) {
        return jsonObject.getAsJsonObject("results");
    }

    static Object totalUnreadCount(JsonObject jsonObject) {
        return jsonObject.get("total_unread_count").getAsInt();
    }

    /**
     * Adds the users to the room and emits the room as it is then.
     */
    public Observable<PeldavikChatRoom> addRoomMember(long roomId, List<String> emails) {
        // The add answer's content is ignored; flatMap chains a fresh getChatRoom(roomId), so the
        // emitted room comes from a second request made after the add completes.
        return api.addRoomMember(body("room_id", roomId, "emails", emails))
                .flatMap(GetRoomAfterAddMemberFunc.create(this, roomId));
    }

    static Object getRoomAfterAddMember(PeldavikApi api, long roomId, JsonElement response) {
        return api.getChatRoom(roomId);
    }

    public Observable<PeldavikChatRoom> removeRoomMember(long roomId, List<String> emails) {
        // Same pattern as addRoomMember: the removal answer is ignored and the room is fetched
        // again.
        return api.removeRoomMember(body("room_id", roomId, "emails", emails))
                .flatMap(GetRoomAfterRemoveMemberFunc.create(this, roomId));
    }

    static Object getRoomAfterRemoveMember(PeldavikApi api, long roomId, JsonElement response) {
        return api.getChatRoom(roomId);
    }

    public Observable<PeldavikAccount> blockUser(String userEmail) {
        // The answer is unwrapped to results.user and parsed as an account.
        return api.blockUser(body("user_email", userEmail))
                .map(BlockUserToJsonObjectFunc.create())
                .map(BlockUserResultsFunc.create())
                .map(BlockUserAccountJsonFunc.create())
                .map(ParseBlockUserAccountFunc.create());
    }

    static Object blockUserResults(JsonObject jsonObject) {
        return jsonObject.getAsJsonObject("results");
    }

    static Object blockUserAccountJson(JsonObject jsonObject) {
        return jsonObject.getAsJsonObject("user");
    }

    static Object parseBlockUserAccount(JsonObject jsonObject) {
        return PeldavikApiParser.parseAccount(jsonObject);
    }

    public Observable<PeldavikAccount> unblockUser(String userEmail) {
        return api.unblockUser(body("user_email", userEmail))
                .map(UnblockUserToJsonObjectFunc.create())
                .map(UnblockUserResultsFunc.create())
                .map(UnblockUserAccountJsonFunc.create())
                .map(ParseUnblockUserAccountFunc.create());
    }

    static Object unblockUserResults(JsonObject jsonObject) {
        return jsonObject.getAsJsonObject("results");
    }

    static Object unblockUserAccountJson(JsonObject jsonObject) {
        return jsonObject.getAsJsonObject("user");
    }

    static Object parseUnblockUserAccount(JsonObject jsonObject) {
        return PeldavikApiParser.parseAccount(jsonObject);
    }

    public Observable<List<PeldavikAccount>> getBlockedUsers(long page, long limit) {
        // page and limit go as query parameters; each element of results.blocked_users is parsed
        // as an account and collected, so an empty array emits an empty list.
        return api.getBlockedUsers(page, limit)
                .map(BlockedUsersToJsonObjectFunc.create())
                .map(BlockedUsersResultsFunc.create())
                .map(BlockedUsersArrayFunc.create())
                .flatMap(BlockedUsersToObservableFunc.create())
                .map(BlockedUserToJsonObjectFunc.create())
                .map(ParseBlockedUserFunc.create())
                .toList();
    }

    static Object blockedUsersResults(JsonObject jsonObject) {
        return jsonObject.getAsJsonObject("results");
    }

    static Object blockedUsersArray(JsonObject jsonObject) {
        return jsonObject.getAsJsonArray("blocked_users");
    }

    static Object parseBlockedUser(JsonObject jsonObject) {
        return PeldavikApiParser.parseAccount(jsonObject);
    }

    /**
     * A page of the room's members; the listener gets the page's offset and size and the total.
     */
    public Observable<List<PeldavikRoomMember>> getRoomMembers(String roomUniqueId, int offset, String sorting,
                                                               MetaRoomMembersListener metaRoomMembersListener) {
        // The meta callback runs in doOnNext on results, before the participants are split and
        // parsed, so the listener hears the totals even if a member fails to parse later.
        return api.getRoomParticipants(roomUniqueId, offset, sorting)
                .map(RoomMembersToJsonObjectFunc.create())
                .map(RoomMembersResultsFunc.create())
                .doOnNext(NotifyRoomMembersMetaAction.create(metaRoomMembersListener))
                .map(RoomMembersArrayFunc.create())
                .flatMap(RoomMembersToObservableFunc.create())
                .map(RoomMemberToJsonObjectFunc.create())
                .map(ParseRoomMemberFunc.create())
                .toList();
    }

    static Object roomMembersResults(JsonObject jsonObject) {
        return jsonObject.getAsJsonObject("results");
    }

    /**
     * A null listener skips reading meta entirely, so the meta block is required only when a
     * listener is given.
     */
    static void notifyRoomMembersMeta(MetaRoomMembersListener listener, JsonObject jsonObject) {
        if (listener != null) {
            JsonObject meta = jsonObject.getAsJsonObject("meta");
            listener.onMetaReceived(meta.get("current_offset").getAsInt(), meta.get("per_page").getAsInt(),
                    meta.get("total").getAsInt());
        }
    }

    static Object roomMembersArray(JsonObject jsonObject) {
        return jsonObject.getAsJsonArray("participants");
    }

    /**
     * The MQTT broker's URL, from the server's load balancer.
     */
    public Observable<String> getMqttBaseUrl() {
        return Observable.create(GetMqttBaseUrlAction.create(this), Emitter.BackpressureMode.BUFFER);
    }

    static void requestMqttBaseUrl(PeldavikApi api, Emitter emitter) {
        // Resolved against the host root of baseUrl, like the other hand-built requests.
        Request request = new Request.Builder().url(HttpUrl.parse(api.baseUrl).resolve("/api/v2/mqtt/lb")).build();
        try (Response response = api.httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("No MQTT broker: HTTP " + response.code());
            }
            JsonElement json = new JsonParser().parse(response.body().string());
            // Emits the broker_url string read from results.
            emitter.onNext(PeldavikApiParser.results(json).get("broker_url").getAsString());
            emitter.onCompleted();
        } catch (IOException e) {
            emitter.onError(e);
        }
    }

    /**
     * A JSON object from key, value pairs; null values are left out.
     */
    private static JsonObject body(Object... keyValues) {
        // Values that are not JsonElements go through toJsonTree, so a List<Long> becomes a JSON
        // array and a boolean a JSON boolean.
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        // Arguments alternate key then value; keys must be Strings and the count even, or the cast
        // or keyValues[i + 1] fails. For example body("a", 1, "b", null) gives {"a":1}.
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value != null) {
                // JsonElement values are added as they are, so pre-parsed JSON such as a comment's
                // payload stays nested.
                json.add((String) keyValues[i], value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
            }
        }
        return json;
    }

    /**
     * Paths start with "/", so Retrofit resolves them from the host root; each method returns the
     * raw JsonElement from the Gson converter, and the chains in this class do all parsing.
     */
    interface Api {
        @POST("/api/v2/auth/nonce")
        Observable<JsonElement> requestNonce();

        @POST("/api/v2/auth/verify_identity_token")
        Observable<JsonElement> login(@Body JsonObject body);

        @POST("/api/v2/sdk/get_or_create_room_with_target")
        Observable<JsonElement> getOrCreateRoomWithTarget(@Body JsonObject body);

        @POST("/api/v2/sdk/create_room")
        Observable<JsonElement> createRoom(@Body JsonObject body);

        @GET("/api/v2/sdk/get_room_by_id")
        Observable<JsonElement> getChatRoom(@Query("id") long roomId);

        @POST("/api/v2/sdk/rooms_info")
        Observable<JsonElement> getChatRoomsInfo(@Body JsonObject body);

        @POST("/api/v2/sdk/update_room")
        Observable<JsonElement> updateChatRoom(@Body JsonObject body);

        /**
         * after picks the direction: false loads comments older than lastCommentId, true loads
         * newer ones.
         */
        @GET("/api/v2/sdk/load_comments")
        Observable<JsonElement> loadComments(@Query("topic_id") long roomId,
                                             @Query("last_comment_id") long lastCommentId,
                                             @Query("after") boolean after);

        @POST("/api/v2/sdk/post_comment")
        Observable<JsonElement> postComment(@Body JsonObject body);

        /**
         * The comment id is sent as last_received_comment_id.
         */
        @GET("/api/v2/sdk/sync")
        Observable<JsonElement> sync(@Query("last_received_comment_id") long lastCommentId);

        @POST("/api/v2/sdk/search_messages")
        Observable<JsonElement> searchComments(@Body JsonObject body);

        @POST("/api/v2/sdk/delete_messages")
        Observable<JsonElement> deleteComments(@Body JsonObject body);

        @POST("/api/v2/sdk/clear_room_messages")
        Observable<JsonElement> clearRoomMessages(@Body JsonObject body);

        @POST("/api/v2/sdk/update_comment_status")
        Observable<JsonElement> updateCommentStatus(@Body JsonObject body);

        @POST("/api/v2/sdk/set_user_device_token")
        Observable<JsonElement> registerFcmToken(@Body JsonObject body);

        @GET("/api/v2/sdk/events")
        Observable<JsonElement> getEvents(@Query("start_event_id") long startEventId);

        @GET("/api/v2/sdk/total_unread_count")
        Observable<JsonElement> getTotalUnreadCount();

        @POST("/api/v2/sdk/add_room_participants")
        Observable<JsonElement> addRoomMember(@Body JsonObject body);

        @POST("/api/v2/sdk/remove_room_participants")
        Observable<JsonElement> removeRoomMember(@Body JsonObject body);

        @POST("/api/v2/sdk/block_user")
        Observable<JsonElement> blockUser(@Body JsonObject body);

        @POST("/api/v2/sdk/unblock_user")
        Observable<JsonElement> unblockUser(@Body JsonObject body);

        @GET("/api/v2/sdk/get_blocked_users")
        Observable<JsonElement> getBlockedUsers(@Query("page") long page, @Query("limit") long limit);

        /**
         * offset and sorting pass through as given; the answer's meta block reports the page that
         * was served.
         */
        @GET("/api/v2/sdk/room_participants")
        Observable<JsonElement> getRoomParticipants(@Query("room_unique_id") String roomUniqueId,
                                                    @Query("offset") int offset, @Query("sorting") String sorting);
    }
}
