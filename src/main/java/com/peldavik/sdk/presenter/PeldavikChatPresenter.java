/*
 * Each public operation builds an RxJava chain that does network and data-store work on the io
 * scheduler, delivers results on the main thread, and adds its subscription to one shared
 * CompositeSubscription. Event-bus and realtime callbacks are posted to a main-looper Handler
 * through small Runnable holders, so the View hears of them on the main thread. The room object
 * and the comments passed in are shared, mutable state: sending, downloading and member events
 * change their fields in place. detachView should be called once the screen goes away, undoing the
 * registrations the constructor makes and unsubscribing every running chain.
 */
package com.peldavik.sdk.presenter;

import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;
import com.peldavik.sdk.chat.core.data.remote.PeldavikPusherApi;
import com.peldavik.sdk.chat.core.event.PeldavikChatRoomEvent;
import com.peldavik.sdk.chat.core.event.PeldavikClearCommentsEvent;
import com.peldavik.sdk.chat.core.event.PeldavikCommentDeletedEvent;
import com.peldavik.sdk.chat.core.event.PeldavikCommentReceivedEvent;
import com.peldavik.sdk.chat.core.event.PeldavikCommentResendEvent;
import com.peldavik.sdk.chat.core.util.PeldavikErrorLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The chat room's logic: loads, sends, resends, deletes and forwards the room's comments and
 * downloads their files, marks them read, and tells the View what changed. The small holder
 * classes beside this one hand each step of a chain to the static bodies here. From construction
 * until detachView it listens to the room's realtime events (PeldavikPusherApi.listenRoom) and to
 * the EventBus.
 */
@SuppressWarnings("unchecked")
public class PeldavikChatPresenter {
    /**
     * Used only as the count for the local data-store read; server reads take a comment id as
     * their cursor instead.
     */
    private static final int PAGE = 20;

    private final View view;
    private final PeldavikChatRoom room;
    /**
     * Bound to the main looper so posted tasks run on the main thread, whatever thread the event
     * arrived on.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Every chain is added here; clear() unsubscribes them all but leaves the composite usable for
     * later additions.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Chain results and posted tasks reach these methods on the main thread; showLoading is called
     * on the thread that calls the public method.
     */
    public interface View {
        void showLoading();

        void dismissLoading();

        void showError(String message);

        /** The room's comments as first loaded (or loaded up to a comment), merged into the list. */
        void showComments(List<PeldavikComment> comments);

        /** Older comments, newest first; empty when there are none. */
        void onLoadMore(List<PeldavikComment> comments);

        void onSendingComment(PeldavikComment comment);

        void onSuccessSendComment(PeldavikComment comment);

        void onFailedSendComment(PeldavikComment comment);

        void onNewComment(PeldavikComment comment);

        void onCommentDeleted(PeldavikComment comment);

        /** The comment changed in place (its download or its deleted copy). */
        void refreshComment(PeldavikComment comment);

        /**
         * mimeType may be null when the extension is not known to MimeTypeMap.
         */
        void onFileDownloaded(File file, String mimeType);

        void clearCommentsBefore(long timestamp);

        void onRoomChanged(PeldavikChatRoom room);

        void onUserTyping(String user, boolean typing);

        /**
         * Comes from showMarks as the larger of the delivered and read marks.
         */
        void updateLastDeliveredComment(long commentId);

        void updateLastReadComment(long commentId);
    }

    /**
     * Registration starts here and stays until detachView, so each instance must be detached once.
     */
    public PeldavikChatPresenter(View view, PeldavikChatRoom room) {
        this.view = view;
        this.room = room;
        EventBus.getDefault().register(this);
        PeldavikPusherApi.getInstance().listenRoom(room);
    }

    /**
     * Stops realtime and bus delivery before clearing, so no new chain is started by an event
     * while subscriptions are dropped.
     */
    public void detachView() {
        PeldavikPusherApi.getInstance().unlistenRoom(room);
        EventBus.getDefault().unregister(this);
        subscriptions.clear();
    }

    /**
     * The stored comments first, then the room with its members' marks and the server's newest page.
     */
    public void loadComments() {
        view.showLoading();
        // Shows the local copy on the main thread, then moves back to io for the network calls;
        // the room is fetched and stored before its comments, and the cursor 0 asks for the newest
        // page, which toList gathers into one list.
        subscriptions.add(Observable.fromCallable(() -> Peldavik.getDataStore().getComments(room.getId(), PAGE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(view::showComments)
                .observeOn(Schedulers.io())
                .flatMap(local -> PeldavikApi.getInstance().getChatRoom(room.getId())
                        .doOnNext(Peldavik.getDataStore()::addOrUpdate)
                        .flatMap(fetched -> PeldavikApi.getInstance().getComments(room.getId(), 0))
                        .doOnNext(Peldavik.getDataStore()::addOrUpdate)
                        .toList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comments -> {
                    view.dismissLoading();
                    view.showComments(comments);
                    // The first comment is the newest, as pagesOlderThan uses the last as its
                    // cursor, so one read mark covers the whole page; an empty page sends none.
                    if (!comments.isEmpty()) {
                        PeldavikPusherApi.getInstance().setUserRead(room.getId(), comments.get(0).getId());
                    }
                    showMarks();
                }, this::onError));
    }

    /**
     * How far all the other members have received and read, as the room stored them: on load (the
     * server's marks) and on each member's delivered or read mark.
     */
    private void showMarks() {
        // Long.MAX_VALUE means no other member was seen; with only the own account in the room,
        // read stays at it and the View is not told.
        long delivered = Long.MAX_VALUE;
        long read = Long.MAX_VALUE;
        for (PeldavikRoomMember member : Peldavik.getDataStore().getRoomMembers(room.getId())) {
            // Own membership is skipped by exact email match.
            if (!member.getEmail().equals(Peldavik.getPeldavikAccount().getEmail())) {
                delivered = Math.min(delivered, member.getLastDeliveredCommentId());
                read = Math.min(read, member.getLastReadCommentId());
            }
        }
        if (read != Long.MAX_VALUE) {
            // A read comment has been delivered too, so the shown delivered mark is never below
            // the read one: members delivered 5 and read 9 give delivered 9, read 9.
            view.updateLastDeliveredComment(Math.max(delivered, read));
            view.updateLastReadComment(read);
        }
    }

    public void loadOlderCommentThan(PeldavikComment comment) {
        // The given comment's id is the cursor; each older comment is stored, and toList emits one
        // list, empty when the server returns none.
        subscriptions.add(PeldavikApi.getInstance().getComments(room.getId(), comment.getId())
                .doOnNext(Peldavik.getDataStore()::addOrUpdate)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onLoadMore, LoadOlderErrorAction.create(this)));
    }

    static void onLoadOlderError(PeldavikChatPresenter presenter, Throwable throwable) {
        presenter.onError(throwable);
        // Sent after the error so the View still gets its onLoadMore call, as it would for an
        // empty result.
        presenter.view.onLoadMore(Collections.emptyList());
    }

    /**
     * Comments that came while the room was not shown.
     */
    public void loadCommentsAfter(PeldavikComment comment) {
        // Failures are only logged; no loading state is shown or dismissed here.
        subscriptions.add(PeldavikApi.getInstance().getCommentsAfter(room.getId(), comment.getId())
                .doOnNext(StoreNewerCommentAction.create(this))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowNewerCommentsAction.create(this), (Action1<Throwable>) PeldavikErrorLogger::print));
    }

    static void storeNewerComment(PeldavikChatPresenter presenter, PeldavikComment comment) {
        Peldavik.getDataStore().addOrUpdate(comment);
    }

    /**
     * Comments reach the View one by one in the order the server returned them.
     */
    static void showNewerComments(PeldavikChatPresenter presenter, List comments) {
        for (PeldavikComment comment : (List<PeldavikComment>) comments) {
            presenter.view.onNewComment(comment);
        }
    }

    public void sendComment(String message) {
        sendComment(PeldavikComment.generateMessage(room.getId(), message));
    }

    /**
     * Shows the comment as sending, uploads its file if it has one not yet uploaded, and posts it;
     * the server's copy replaces it, or it is marked failed.
     */
    public void sendComment(PeldavikComment comment) {
        // The SENDING state is stored before the View sees the comment, so the stored copy matches
        // what is shown.
        comment.setState(PeldavikComment.STATE_SENDING);
        Peldavik.getDataStore().addOrUpdate(comment);
        view.onSendingComment(comment);
        // A FILE comment whose message does not start with "http" still holds a local path and is
        // uploaded first; after an upload the message is the uploaded URL, so a resend posts
        // directly.
        Observable<PeldavikComment> sending = comment.getType() == PeldavikComment.Type.FILE
                && !comment.getMessage().startsWith("http") ? sendFile(comment)
                : PeldavikApi.getInstance().postComment(comment);
        subscriptions.add(sending.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowSentCommentAction.create(this),
                        SendFailedAction.create(this, comment)));
    }

    static void showSentComment(PeldavikChatPresenter presenter, PeldavikComment comment) {
        // Receives the server's copy of the comment, not the one that was shown as sending.
        presenter.view.onSuccessSendComment(comment);
    }

    static void markSendFailed(PeldavikChatPresenter presenter, PeldavikComment comment, Throwable throwable) {
        PeldavikErrorLogger.print(throwable);
        // The original comment object is marked, and the FAILED state is stored so it outlasts
        // this screen.
        comment.setState(PeldavikComment.STATE_FAILED);
        Peldavik.getDataStore().addOrUpdate(comment);
        presenter.view.onFailedSendComment(comment);
    }

    /**
     * Sends the file as a comment: its caption, name and URL go in the payload.
     */
    public void sendFile(File file, String caption) {
        // The message starts as the local path, which tells sendComment an upload is needed; the
        // payload's url is replaced once uploaded.
        PeldavikComment comment = PeldavikComment.generateMessage(room.getId(), file.getPath());
        comment.setType(PeldavikComment.Type.FILE);
        comment.setExtraPayload(payload(file.getPath(), caption, file.getName()));
        sendComment(comment);
    }

    private Observable<PeldavikComment> sendFile(PeldavikComment comment) {
        // Runs on io and changes the comment in place; the payload is rebuilt with the uploaded
        // URL, keeping the caption, null when absent, and file_name, empty when absent.
        return PeldavikApi.getInstance()
                .uploadFile(new File(comment.getMessage()), UploadProgressListener.create(comment))
                .flatMap(uri -> {
                    try {
                        JSONObject payload = new JSONObject(comment.getExtraPayload());
                        comment.setExtraPayload(payload(uri.toString(), payload.optString("caption", null),
                                payload.optString("file_name")));
                    } catch (JSONException e) {
                        // A bad payload fails the chain, so SendFailedAction marks the comment
                        // failed.
                        return Observable.error(e);
                    }
                    comment.setMessage(uri.toString());
                    return PeldavikApi.getInstance().postComment(comment);
                });
    }

    static void setUploadProgress(PeldavikComment comment, long progress) {
        // Only the field is set; the View is not refreshed from here.
        comment.setProgress((int) progress);
    }

    private static String payload(String url, String caption, String fileName) {
        try {
            // org.json drops a key put with a null value, so a null caption leaves no caption key;
            // the checked exception becomes unchecked.
            return new JSONObject().put("url", url).put("caption", caption).put("file_name", fileName).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Subscribe
    public void handleRetryCommentEvent(PeldavikCommentResendEvent event) {
        // EventBus delivers on the posting thread by default, so the work is moved to the main
        // thread.
        uiHandler.post(ResendCommentTask.create(this, event));
    }

    static void resendComment(PeldavikChatPresenter presenter, PeldavikCommentResendEvent event) {
        // Events for other rooms are ignored; a resend goes through sendComment, which marks the
        // comment SENDING again.
        if (event.getPeldavikComment().getRoomId() == presenter.room.getId()) {
            presenter.sendComment(event.getPeldavikComment());
        }
    }

    @Subscribe
    public void handleDeleteCommentEvent(PeldavikCommentDeletedEvent event) {
        uiHandler.post(ShowDeletedCommentTask.create(this, event));
    }

    static void showDeletedComment(PeldavikChatPresenter presenter, PeldavikCommentDeletedEvent event) {
        PeldavikComment comment = event.getPeldavikComment();
        if (comment.getRoomId() == presenter.room.getId()) {
            // A hard delete removes the comment from the list; otherwise the View redraws the
            // deleted copy in place.
            if (event.isHardDelete()) {
                presenter.view.onCommentDeleted(comment);
            } else {
                presenter.view.refreshComment(comment);
            }
        }
    }

    @Subscribe
    public void handleClearCommentsEvent(PeldavikClearCommentsEvent event) {
        uiHandler.post(ShowClearedCommentsTask.create(this, event));
    }

    static void showClearedComments(PeldavikChatPresenter presenter, PeldavikClearCommentsEvent event) {
        if (event.getRoomId() == presenter.room.getId()) {
            presenter.view.clearCommentsBefore(event.getTimestamp());
        }
    }

    @Subscribe
    public void handleCommentReceivedEvent(PeldavikCommentReceivedEvent event) {
        // No thread hop here; onGotNewComment does the posting.
        onGotNewComment(event.getPeldavikComment());
    }

    @Subscribe
    public void handleChatRoomEvent(PeldavikChatRoomEvent event) {
        // Only this room's events are handled.
        if (event.getRoomId() != room.getId()) {
            return;
        }
        switch (event.getEvent()) {
            case TYPING:
                onUserTyping(event.getUser(), event.isTyping());
                break;
            case DELIVERED:
                onChangeLastDelivered(event.getCommentId());
                break;
            case READ:
                onChangeLastRead(event.getCommentId());
                break;
            case NAME_CHANGED:
                onChatRoomNameChanged(event.getName());
                break;
            case MEMBER_ADDED:
                onChatRoomMemberAdded(event.getMember());
                break;
            // Any event type not named above is handled as a member removal.
            default:
                onChatRoomMemberRemoved(event.getMember());
        }
    }

    /**
     * A comment that realtime brought: shown when it is of this room, and read when another's.
     */
    public void onGotNewComment(PeldavikComment comment) {
        if (comment.getRoomId() != room.getId()) {
            return;
        }
        // Own comments come back from realtime after sending, so they confirm the send instead of
        // adding a new entry.
        if (isOthers(comment)) {
            uiHandler.post(ShowOthersCommentTask.create(this, comment));
        } else {
            uiHandler.post(ShowOwnCommentTask.create(this, comment));
        }
    }

    static void showOthersComment(PeldavikChatPresenter presenter, PeldavikComment comment) {
        presenter.view.onNewComment(comment);
        // The user is on this room's screen, so each incoming comment from another member is
        // marked read at once.
        PeldavikPusherApi.getInstance().setUserRead(comment.getRoomId(), comment.getId());
    }

    static void showOwnComment(PeldavikChatPresenter presenter, PeldavikComment comment) {
        presenter.view.onSuccessSendComment(comment);
    }

    private static boolean isOthers(PeldavikComment comment) {
        // Exact, case-sensitive email comparison.
        return !comment.getSenderEmail().equals(Peldavik.getPeldavikAccount().getEmail());
    }

    /**
     * Opens the comment's file; downloads it into the app's files first, once.
     */
    public void downloadFile(PeldavikComment comment) {
        // A stored local path means the file was downloaded before; it opens without a request.
        File local = Peldavik.getDataStore().getLocalPath(comment.getId());
        if (local != null) {
            view.onFileDownloaded(local, mimeType(local));
            return;
        }
        comment.setDownloading(true);
        view.refreshComment(comment);
        String url = comment.getMessage();
        // For comment 42 with URL ".../photo.png" the file is peldavik/42/photo.png under the
        // app's files dir; a URL with no slash is used whole as the name.
        File file = new File(Peldavik.getApps().getFilesDir(), "peldavik/" + comment.getId() + "/"
                + url.substring(url.lastIndexOf('/') + 1));
        subscriptions.add(PeldavikApi.getInstance()
                .downloadFile(url, file.getPath(), DownloadProgressListener.create(comment))
                .doOnNext(StoreLocalPathAction.create(comment))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowDownloadedFileAction.create(this, comment),
                        DownloadErrorAction.create(this, comment)));
    }

    static void setDownloadProgress(PeldavikComment comment, long progress) {
        // Called during the download, off the main thread; only the field changes.
        comment.setProgress((int) progress);
    }

    static void storeLocalPath(PeldavikComment comment, File file) {
        // Saved on io before the result reaches the main thread, so the next downloadFile finds
        // it.
        Peldavik.getDataStore().addOrUpdateLocalPath(comment.getId(), file.getAbsolutePath());
    }

    static void showDownloadedFile(PeldavikChatPresenter presenter, PeldavikComment comment, File file) {
        comment.setDownloading(false);
        presenter.view.refreshComment(comment);
        presenter.view.onFileDownloaded(file, mimeType(file));
    }

    private static String mimeType(File file) {
        String name = file.getName();
        // "photo.PNG" gives "png" and so "image/png"; a name without a dot is used whole as the
        // extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
    }

    static void onDownloadError(PeldavikChatPresenter presenter, PeldavikComment comment, Throwable throwable) {
        // The downloading flag is cleared before the error is shown so the comment's spinner
        // stops.
        comment.setDownloading(false);
        presenter.view.refreshComment(comment);
        presenter.onError(throwable);
    }

    /**
     * Loads pages of the room's comments from the newest back to the target, then shows them all.
     */
    public void loadUntilComment(PeldavikComment comment) {
        view.showLoading();
        // takeUntil still emits the page that reaches the target, then stops asking for more; each
        // page is stored, and the collected pages are flattened into one list.
        subscriptions.add(pagesOlderThan(0)
                .takeUntil(ReachesCommentFunc.create(comment))
                .doOnNext(StorePageAction.create(this))
                .toList()
                .map(JoinPagesFunc.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowLoadedCommentsAction.create(this),
                        LoadUntilErrorAction.create()));
    }

    private Observable<List<PeldavikComment>> pagesOlderThan(long commentId) {
        // Pages chain backwards: cursor 0, then the last id of each page; defer makes each next
        // request only after the previous page was emitted, and an empty page ends the chain.
        return PeldavikApi.getInstance().getComments(room.getId(), commentId).toList()
                .concatMap(page -> page.isEmpty() ? Observable.just(page) : Observable.just(page)
                        .concatWith(Observable.defer(() -> pagesOlderThan(page.get(page.size() - 1).getId()))));
    }

    /**
     * Returns a Boolean; an empty page also counts, so loading stops at the end of history even
     * when the target is never found.
     */
    static Object reachesComment(PeldavikComment comment, List page) {
        for (PeldavikComment loaded : (List<PeldavikComment>) page) {
            if (loaded.getId() == comment.getId()) {
                return true;
            }
        }
        return page.isEmpty();
    }

    static void storePage(PeldavikChatPresenter presenter, List page) {
        for (PeldavikComment comment : (List<PeldavikComment>) page) {
            Peldavik.getDataStore().addOrUpdate(comment);
        }
    }

    static Object joinPages(PeldavikChatPresenter presenter, List pages) {
        List<PeldavikComment> comments = new ArrayList<>();
        // Pages are joined in load order, newest page first.
        for (List<PeldavikComment> page : (List<List<PeldavikComment>>) pages) {
            comments.addAll(page);
        }
        return comments;
    }

    static void showLoadedComments(PeldavikChatPresenter presenter, List comments) {
        presenter.view.dismissLoading();
        presenter.view.showComments(comments);
    }

    /**
     * Sends copies of the comments to this room, in their order.
     */
    public void forward(List<PeldavikComment> comments) {
        for (int i = 0; i < comments.size(); i++) {
            // Each copy is delayed 200 ms more than the last, at 0, 200, 400 ms, so sends start in
            // list order; the list itself is read when each task runs.
            uiHandler.postDelayed(ForwardCommentTask.create(this, comments, i), i * 200L);
        }
    }

    static void forwardComment(PeldavikChatPresenter presenter, List comments, int index) {
        PeldavikComment source = (PeldavikComment) comments.get(index);
        // A copy keeps type, message and payload; a file whose message starts with "http" is
        // posted without upload.
        PeldavikComment comment = PeldavikComment.generateMessage(presenter.room.getId(), source.getMessage());
        comment.setType(source.getType());
        comment.setExtraPayload(source.getExtraPayload());
        presenter.sendComment(comment);
    }

    /**
     * Deletes the comments on the server; the PeldavikCommentDeletedEvent of each takes it off.
     */
    public void deleteComments(List<PeldavikComment> comments, boolean hardDelete) {
        view.showLoading();
        // All ids go into one request; an empty list still makes it, with an empty id list.
        subscriptions.add(Observable.from(comments)
                .map(ToUniqueIdFunc.create())
                .toList()
                .flatMap(DeleteCommentsFunc.create(hardDelete))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommentsDeletedAction.create(this),
                        DeleteErrorAction.create(this)));
    }

    /**
     * Returned as Object to fit Func1; flatMap needs it to be an Observable.
     */
    static Object requestDeleteComments(boolean hardDelete, List uniqueIds) {
        return PeldavikApi.getInstance().deleteComments(uniqueIds, hardDelete);
    }

    static void onCommentsDeleted(PeldavikChatPresenter presenter, List deleted) {
        // Only the loading state ends; the comments leave the list through their deleted events.
        presenter.view.dismissLoading();
    }

    static void onDeleteError(PeldavikChatPresenter presenter, Throwable throwable) {
        presenter.onError(throwable);
    }

    public void onChatRoomNameChanged(String name) {
        // The room is renamed on the calling thread; the View hears of it on the main thread.
        room.setName(name);
        uiHandler.post(ShowRenamedRoomTask.create(this));
    }

    static void showRenamedRoom(PeldavikChatPresenter presenter) {
        presenter.view.onRoomChanged(presenter.room);
    }

    public void onChatRoomMemberAdded(PeldavikRoomMember member) {
        // Any member with the same email is removed first, so an added member is never listed
        // twice.
        removeMember(member);
        room.getMember().add(member);
        uiHandler.post(ShowMemberAddedTask.create(this));
    }

    static void showMemberAdded(PeldavikChatPresenter presenter) {
        presenter.view.onRoomChanged(presenter.room);
    }

    public void onChatRoomMemberRemoved(PeldavikRoomMember member) {
        removeMember(member);
        uiHandler.post(ShowMemberRemovedTask.create(this));
    }

    private void removeMember(PeldavikRoomMember member) {
        // Walks backwards so removing an entry does not skip the next one; emails match ignoring
        // case.
        for (int i = room.getMember().size() - 1; i >= 0; i--) {
            if (room.getMember().get(i).getEmail().equalsIgnoreCase(member.getEmail())) {
                room.getMember().remove(i);
            }
        }
    }

    static void showMemberRemoved(PeldavikChatPresenter presenter) {
        presenter.view.onRoomChanged(presenter.room);
    }

    public void onUserTyping(String user, boolean typing) {
        uiHandler.post(ShowUserTypingTask.create(this, user, typing));
    }

    static void showUserTyping(PeldavikChatPresenter presenter, String user, boolean typing) {
        presenter.view.onUserTyping(user, typing);
    }

    public void onChangeLastDelivered(long commentId) {
        uiHandler.post(ShowLastDeliveredTask.create(this, commentId));
    }

    static void showLastDelivered(PeldavikChatPresenter presenter, long commentId) {
        // Marks are recomputed from the stored room members, not from commentId.
        presenter.showMarks();
    }

    public void onChangeLastRead(long commentId) {
        uiHandler.post(ShowLastReadTask.create(this, commentId));
    }

    static void showLastRead(PeldavikChatPresenter presenter, long commentId) {
        presenter.showMarks();
    }

    private void onError(Throwable throwable) {
        PeldavikErrorLogger.print(throwable);
        view.dismissLoading();
        // The message may be null for exceptions without one.
        view.showError(throwable.getMessage());
    }
}
