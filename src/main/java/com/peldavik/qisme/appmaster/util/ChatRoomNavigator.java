/*
 * Turns a request to open a chat into a running chat screen, and creates new group rooms. The
 * source can be a user, an app Chatroom, an SDK room, a comment or a room id. Callers get a
 * ChatRoomActivityBuilder from a static factory, set optional extras, then call start(), which
 * runs the private dispatcher on a background thread; the dispatcher picks a resolver by whichever
 * source field the constructor set. Resolvers check the SDK data store first and fall back to a
 * network call observed on the main thread, caching what they fetch before opening the one-to-one
 * or group activity. Room creation builds the SDK room, then registers its id with the app backend
 * through DataManager, removing the room from the SDK store if that registration fails.
 */
package com.peldavik.qisme.appmaster.util;

import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivity;
import com.peldavik.qisme.appmaster.ui.groupchatroom.GroupChatRoomActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.splash.SplashActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;
import com.peldavik.sdk.chat.core.util.PeldavikAndroidUtil;
import com.peldavik.sdk.chat.core.util.PeldavikNumberUtil;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Only static members are exposed, and the private constructor keeps the class from being
 * instantiated.
 */
public final class ChatRoomNavigator {
  private ChatRoomNavigator() {
  }

  /**
   * The builder is keyed by the user; on start() the one-to-one room is looked up, or created, by
   * that user's Peldavik email.
   */
  public static ChatRoomActivityBuilder startChatWith(Context context, User user) {
    return new ChatRoomActivityBuilder(context, user);
  }

  public static ChatRoomActivityBuilder openChatRoom(Context context, PeldavikChatRoom room) {
    return new ChatRoomActivityBuilder(context, room);
  }

  public static ChatRoomActivityBuilder openChatRoom(Context context, Chatroom chatroom) {
    return new ChatRoomActivityBuilder(context, chatroom);
  }

  public static ChatRoomActivityBuilder openChatRoom(Context context, PeldavikComment comment) {
    return new ChatRoomActivityBuilder(context, comment);
  }

  /**
   * Passing -1 here leaves the builder looking empty, so start() ends in the "no chatroom"
   * exception.
   */
  public static ChatRoomActivityBuilder openChatRoom(Context context, long peldavikRoomId) {
    return new ChatRoomActivityBuilder(context, peldavikRoomId);
  }

  /**
   * Each builder constructor sets exactly one source, so at most one branch matches. The order
   * only matters if fields are ever set together. A peldavikRoomId of -1 means "no id", and a
   * builder with nothing set throws.
   */
  private static void start(ChatRoomActivityBuilder builder) {
    if (builder.user != null) {
      openUserChatRoom(builder);
    } else if (builder.chatroom != null) {
      openChatRoom(builder);
    } else if (builder.peldavikChatRoom != null) {
      openPeldavikChatRoom(builder);
    } else if (builder.peldavikComment != null) {
      openPeldavikCommentRoom(builder);
    } else if (builder.peldavikRoomId != -1L) {
      openPeldavikChatRoomId(builder);
    } else {
      throw new RuntimeException("chatroom tidak ada!");
    }
  }

  /**
   * A cached room is reused after its name is refreshed. Otherwise a new one-to-one room is
   * created through the SDK and registered with the backend as createChatrooms(user id, room id as
   * int) before the chat opens. Any failure along the way ends in a toast from parseError.
   */
  private static void openUserChatRoom(ChatRoomActivityBuilder builder) {
    Context context = builder.context;
    User user = builder.user;
    PeldavikChatRoom peldavikChatRoom = Peldavik.getDataStore().getChatRoom(user.getPeldavikEmail());
    if (peldavikChatRoom != null) {
      // Storing the user's full name as the room name keeps the cached one-to-one room labelled
      // with the contact rather than whatever name the SDK held.
      peldavikChatRoom.setName(user.getFullname());
      Peldavik.getDataStore().update(peldavikChatRoom);
      openChatRoomActivity(peldavikChatRoom, builder);
    } else {

      final RetrofitService retrofitService = RetrofitService.Creator
          .getInstance();
      final PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
      final RealmHelper realmHelper = RealmHelper.getInstance();
      DataManager dataManager = new DataManager(retrofitService, preferencesHelper, realmHelper);
      // addOrUpdate caches the room before the backend call; if createChatrooms errors, doOnError
      // deletes it again so the store does not keep a room the backend never recorded. The error
      // then reaches parseError. The final map discards the backend result and passes the SDK room
      // on, because the activity is opened from a PeldavikChatRoom.
      Peldavik.buildChatRoomWith(user.getPeldavikEmail())
          .build()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnNext(chatRoom -> Peldavik.getDataStore().addOrUpdate(chatRoom))
          .flatMap(chatRoom -> dataManager.createChatrooms(user.getId(),
              PeldavikNumberUtil.convertToInt(chatRoom.getId()))
              .doOnError(throwable -> Peldavik.getDataStore().deleteChatRoom(chatRoom.getId()))
              .map(chatroom -> chatRoom))
          .subscribe(
              chatRoom -> openChatRoomActivity(chatRoom, builder),
              throwable -> parseError(context, throwable)
          );
    }
  }

  /**
   * No store lookup or network call happens here; the SDK room is assembled purely from the app
   * Chatroom's fields, with one PeldavikRoomMember per user in the same order as getUsers().
   */
  private static void openChatRoom(ChatRoomActivityBuilder builder) {
    Chatroom chatRoom = builder.chatroom;

    checkUnread(chatRoom);

    PeldavikChatRoom peldavikChatRoom = new PeldavikChatRoom();
    // getPeldavikRoomId() must hold a decimal integer, or parseInt throws NumberFormatException on
    // the background thread.
    peldavikChatRoom.setId(Integer.parseInt(chatRoom.getPeldavikRoomId()));
    peldavikChatRoom.setName(chatRoom.getChatName());
    peldavikChatRoom.setAvatarUrl(chatRoom.getChatAvatarUrl());
    peldavikChatRoom.setGroup(chatRoom.isGroupChat());
    List<PeldavikRoomMember> members = new ArrayList<>();
    for (User user : chatRoom.getUsers()) {
      PeldavikRoomMember roomMember = new PeldavikRoomMember();
      roomMember.setEmail(user.getPeldavikEmail());
      roomMember.setUsername(user.getFullname());
      roomMember.setAvatar(user.getAvatarUrl());
      members.add(roomMember);
    }
    peldavikChatRoom.setMember(members);
    openChatRoomActivity(peldavikChatRoom, builder);
  }

  private static void checkUnread(Chatroom chatRoom) {
  }

  /**
   * The room is found by the comment's room id, cached first and fetched otherwise, and its name
   * may be replaced by the comment sender.
   */
  private static void openPeldavikCommentRoom(ChatRoomActivityBuilder builder) {
    Context context = builder.context;
    PeldavikComment peldavikComment = builder.peldavikComment;
    // If Peldavik Chat Room, cool!
    PeldavikChatRoom peldavikChatRoom = Peldavik.getDataStore().getChatRoom(peldavikComment.getRoomId());
    if (peldavikChatRoom != null) {
      // Only one-to-one rooms are renamed after the sender; group names are left as they are, and
      // the store is written only when the name actually changes.
      if (!peldavikChatRoom.isGroup()) {
        if (!peldavikChatRoom.getName().equals(peldavikComment.getSender())) {
          peldavikChatRoom.setName(peldavikComment.getSender());
          Peldavik.getDataStore().update(peldavikChatRoom);
        }
      }
      openChatRoomActivity(peldavikChatRoom, builder);
    } else {
      // Otherwise, sadly :(
      PeldavikApi.getInstance().getChatRoom(peldavikComment.getRoomId())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnNext(fetchedRoom -> {
            // A fetched one-to-one room gets the sender's name before being cached, matching what
            // the cached branch above does.
            if (!fetchedRoom.isGroup()) {
              fetchedRoom.setName(peldavikComment.getSender());
            }
            Peldavik.getDataStore().addOrUpdate(fetchedRoom);
          })
          .subscribe(
              fetchedRoom -> openChatRoomActivity(fetchedRoom, builder),
              throwable -> parseError(context, throwable)
          );
    }
  }

  /**
   * The room object is already in hand, so no lookup is needed; its id is saved through
   * UnreadCountUtil as a string before the chat opens.
   */
  private static void openPeldavikChatRoom(ChatRoomActivityBuilder builder) {
    UnreadCountUtil.saveUnreadRoomId(String.valueOf(builder.peldavikChatRoom.getId()));
    openChatRoomActivity(builder.peldavikChatRoom, builder);
  }

  /**
   * Resolves a bare room id from the store or the API. Unlike the other resolvers, a failed fetch
   * sends the user to SplashActivity instead of showing an error toast.
   */
  private static void openPeldavikChatRoomId(ChatRoomActivityBuilder builder) {
    Context context = builder.context;
    long peldavikRoomId = builder.peldavikRoomId;
    // If Peldavik Chat Room, cool!
    PeldavikChatRoom peldavikChatRoom = Peldavik.getDataStore().getChatRoom(peldavikRoomId);
    if (peldavikChatRoom != null) {
      openChatRoomActivity(peldavikChatRoom, builder);
    } else {
      // Otherwise, sadly :(
      PeldavikApi.getInstance().getChatRoom(peldavikRoomId)
          .doOnNext(fetchedRoom -> Peldavik.getDataStore().addOrUpdate(fetchedRoom))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              fetchedRoom -> openChatRoomActivity(fetchedRoom, builder),
              throwable -> context.startActivity(new Intent(context, SplashActivity.class))
          );
    }
  }

  /**
   * The group flag decides the screen: group rooms go to GroupChatRoomActivity, others to
   * ChatRoomActivity with the user and every optional builder extra. A non-null parentClass
   * switches to the back-stack launch.
   */
  private static void openChatRoomActivity(PeldavikChatRoom peldavikChatRoom, ChatRoomActivityBuilder builder) {
    if (peldavikChatRoom.isGroup()) {
      openGroupChatRoomActivity(peldavikChatRoom, builder);
    } else {
      Intent intent = ChatRoomActivity.generateIntent(builder.context, peldavikChatRoom,
          builder.user, builder.shareText, builder.shareFiles, builder.comments,
          builder.autoSendExtra, builder.scrollToComment);
      // Only builders made by startChatWith carry a user, so this extra marks chats opened from a
      // contact rather than from an existing room.
      if (builder.user != null) {
        intent.putExtra("fromChatWith", true);
      }
      if (builder.parentClass == null) {
        startChatActivity(builder.context, intent);
      } else {
        startChatActivity(builder.context, intent, builder.parentClass);
      }
    }
  }

  private static void openGroupChatRoomActivity(PeldavikChatRoom peldavikChatRoom, ChatRoomActivityBuilder builder) {
    if (!peldavikChatRoom.isGroup()) {
      openChatRoomActivity(peldavikChatRoom, builder);
    } else {
      // Unlike the one-to-one intent, no user is passed; the group intent gets the room plus the
      // share and scroll extras.
      Intent intent = GroupChatRoomActivity.generateIntent(builder.context, peldavikChatRoom,
          builder.shareText, builder.shareFiles, builder.comments, builder.autoSendExtra, builder.scrollToComment);
      if (builder.parentClass == null) {
        startChatActivity(builder.context, intent);
      } else {
        startChatActivity(builder.context, intent, builder.parentClass);
      }
    }
  }

  private static void startChatActivity(Context context, Intent intent) {
    context.startActivity(intent);
  }

  /**
   * Builds a two-activity task: the parent intent carries NEW_TASK and CLEAR_TASK so the existing
   * task is replaced, and the chat intent is added last so it shows on top and Back leads to the
   * parent.
   */
  private static void startChatActivity(Context context, Intent intent, Class parentClass) {
    Intent parentIntent = new Intent(context, parentClass);
    parentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
    taskStackBuilder.addNextIntent(parentIntent);
    taskStackBuilder.addNextIntent(intent);

    taskStackBuilder.startActivities();
  }

  /**
   * Creates a group through the SDK, registers it with the backend with the boolean flag false,
   * then opens it over MainActivity. A progress dialog covers the whole request.
   */
  public static void createGroupChatRoom(Context context, String roomName, List<User> clients, String url) {
    final ProgressDialog peldavikProgressDialog = createProgressDialog(context);

    // An empty avatar URL is replaced with the default group image before it is used, both for the
    // SDK room and for the backend call.
    if (url.equals("")) {
      url = "https://cdn.example/images/default_group_avatar.png";
    }
    // The copy exists because url may be reassigned above, and the lambdas below can only capture
    // an effectively final variable.
    final String finalUrl = url;
    RetrofitService retrofitService = RetrofitService.Creator
            .getInstance();
    final PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
    final RealmHelper realmHelper = RealmHelper.getInstance();
    // Emails and user ids are filled in the same loop, so index i of both lists refers to the same
    // client.
    List<String> emails = new ArrayList<>(clients.size());
    List<Long> userIds = new ArrayList<>(clients.size());
    for (User client : clients) {
      emails.add(client.getPeldavikEmail());
      userIds.add(client.getId());
    }
    DataManager dataManager = new DataManager(retrofitService, preferencesHelper, realmHelper);
    Peldavik.buildGroupChatRoom(roomName, emails)
            .withAvatar(url)
            .build()
            .flatMap(peldavikChatRoom -> dataManager.createGroupChatrooms(roomName, userIds,
                    PeldavikNumberUtil.convertToInt(peldavikChatRoom.getId()), false, finalUrl)
                    .doOnError(throwable -> Peldavik.getDataStore().deleteChatRoom(peldavikChatRoom.getId()))
                    .map(chatroom -> peldavikChatRoom))

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnRequest(aLong -> peldavikProgressDialog.show())
            .subscribe(peldavikChatRoom -> {
                    // The dialog is dismissed on both outcomes, before navigating or showing the
                    // error, so it never stays on screen after the request ends.
                    peldavikProgressDialog.dismiss();
                    startChatActivity(context, GroupChatRoomActivity.generateIntent(context, peldavikChatRoom, null, null, null, true, null), MainActivity.class);
            }, throwable -> {
                    peldavikProgressDialog.dismiss();
                    parseError(context, throwable);
            });
  }

  /**
   * The dialog cannot be cancelled, so the user cannot dismiss it while the creation request is
   * still running.
   */
  private static ProgressDialog createProgressDialog(Context context) {
    ProgressDialog progressDialog = new ProgressDialog(context);
    progressDialog.setMessage("Mohon tunggu...");
    progressDialog.setCancelable(false);
    return progressDialog;
  }

  /**
   * Creates a one-member group named after the user and using their avatar, registered with the
   * flag true where createGroupChatRoom passes false. No progress dialog is shown, and shareText
   * goes into the group intent.
   */
  public static void createOfficialGroupChatRoom(Context context, User user, String shareText) {
    List<String> emails = new ArrayList<>();
    List<Long> userIds = new ArrayList<>();
    emails.add(user.getPeldavikEmail());
    userIds.add(user.getId());
    RetrofitService retrofitService = RetrofitService.Creator
            .getInstance();
    final PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
    final RealmHelper realmHelper = RealmHelper.getInstance();
    DataManager dataManager = new DataManager(retrofitService, preferencesHelper, realmHelper);
    Peldavik.buildGroupChatRoom(user.getFullname(), emails)
            .withAvatar(user.getAvatarUrl())
            .build()
            .flatMap(peldavikChatRoom -> dataManager.createGroupChatrooms(user.getFullname(), userIds,
                    PeldavikNumberUtil.convertToInt(peldavikChatRoom.getId()), true, user.getAvatarUrl())
                    .doOnError(throwable -> Peldavik.getDataStore().deleteChatRoom(peldavikChatRoom.getId()))
                    .map(chatroom -> peldavikChatRoom))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(peldavikChatRoom -> {
                      startChatActivity(context, GroupChatRoomActivity.generateIntent(context, peldavikChatRoom, shareText, null, null, true, null), MainActivity.class);
            }, throwable -> {
              parseError(context, throwable);
            });
  }


  /**
   * Only the throwable's own type is checked, never its cause. An UnknownHostException or
   * ConnectException gets the connectivity message, a SocketTimeoutException gets the timeout
   * text, and anything else keeps the generic message.
   */
  private static void parseError(Context context, Throwable throwable) {
    String errorMsg = "Oops, Terjadi kesalahan";

    if (throwable instanceof ConnectException ||
            throwable instanceof UnknownHostException) {
      errorMsg = "Periksa koneksi internet Anda";
    }

    if (throwable instanceof SocketTimeoutException) {
      errorMsg = "Connection Timeout";
    }

    AndroidUtil.toast(context, errorMsg);
  }

  /**
   * Each private constructor sets the context and exactly one source field. The with/set methods
   * only add optional extras, which are passed unchanged to the activity intents.
   */
  public static class ChatRoomActivityBuilder {
    private Context context;
    private Chatroom chatroom;
    private User user;
    private PeldavikChatRoom peldavikChatRoom;
    private PeldavikComment peldavikComment;
    /**
     * -1 marks "no room id"; the dispatcher tests this field last and only opens by id when it
     * differs from -1.
     */
    private long peldavikRoomId = -1L;

    private String shareText;
    private List<File> shareFiles;
    private List<PeldavikComment> comments;
    /**
     * Defaults to true and is handed unchanged to generateIntent unless setAutoSendExtra overrides
     * it.
     */
    private boolean autoSendExtra = true;
    private PeldavikComment scrollToComment;
    /**
     * Null means a plain startActivity; otherwise the chat opens with this class's activity
     * beneath it in a fresh task.
     */
    private Class parentClass;

    private ChatRoomActivityBuilder(Context context, long peldavikRoomId) {
      this.context = context;
      this.peldavikRoomId = peldavikRoomId;
    }

    private ChatRoomActivityBuilder(Context context, Chatroom chatroom) {
      this.chatroom = chatroom;
      this.context = context;
    }

    private ChatRoomActivityBuilder(Context context, User user) {
      this.user = user;
      this.context = context;
    }

    private ChatRoomActivityBuilder(Context context, PeldavikChatRoom peldavikChatRoom) {
      this.peldavikChatRoom = peldavikChatRoom;
      this.context = context;
    }

    private ChatRoomActivityBuilder(Context context, PeldavikComment peldavikComment) {
      this.context = context;
      this.peldavikComment = peldavikComment;
    }

    public ChatRoomActivityBuilder withShareText(String shareText) {
      this.shareText = shareText;
      return this;
    }

    public ChatRoomActivityBuilder withShareFiles(List<File> shareFiles) {
      this.shareFiles = shareFiles;
      return this;
    }

    public ChatRoomActivityBuilder setAutoSendExtra(boolean autoSendExtra) {
      this.autoSendExtra = autoSendExtra;
      return this;
    }

    public ChatRoomActivityBuilder withParentClass(Class parentClass) {
      this.parentClass = parentClass;
      return this;
    }

    public ChatRoomActivityBuilder withForwardComments(List<PeldavikComment> comments) {
      this.comments = comments;
      return this;
    }

    public ChatRoomActivityBuilder withScrollToComment(PeldavikComment peldavikComment) {
      this.scrollToComment = peldavikComment;
      return this;
    }

    public void start() {
      // Store lookups therefore run off the main thread. Paths that find a cached room call
      // startActivity from this background thread, while network paths hop to the main thread
      // through observeOn first.
      PeldavikAndroidUtil.runOnBackgroundThread(() -> ChatRoomNavigator.start(this));
    }
  }
}
