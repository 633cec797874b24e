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
 * classes beside this one hand each step of a chain to the _lambda$ bodies here. From construction
 * until detachView it listens to the room's realtime events (PeldavikPusherApi.listenRoom) and to
 * the EventBus.
 */
@SuppressWarnings("unchecked")
public class PeldavikChatPresenter {
    private static final int PAGE = 20;

    private final View view;
    private final PeldavikChatRoom room;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final CompositeSubscription subscriptions = new CompositeSubscription();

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

        void onFileDownloaded(File file, String mimeType);

        void clearCommentsBefore(long timestamp);

        void onRoomChanged(PeldavikChatRoom room);

        void onUserTyping(String user, boolean typing);

        void updateLastDeliveredComment(long commentId);

        void updateLastReadComment(long commentId);
    }

    public PeldavikChatPresenter(View view, PeldavikChatRoom room) {
        this.view = view;
        this.room = room;
        EventBus.getDefault().register(this);
        PeldavikPusherApi.getInstance().listenRoom(room);
    }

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
        long delivered = Long.MAX_VALUE;
        long read = Long.MAX_VALUE;
        for (PeldavikRoomMember member : Peldavik.getDataStore().getRoomMembers(room.getId())) {
            if (!member.getEmail().equals(Peldavik.getPeldavikAccount().getEmail())) {
                delivered = Math.min(delivered, member.getLastDeliveredCommentId());
                read = Math.min(read, member.getLastReadCommentId());
            }
        }
        if (read != Long.MAX_VALUE) {
            view.updateLastDeliveredComment(Math.max(delivered, read));
            view.updateLastReadComment(read);
        }
    }

    public void loadOlderCommentThan(PeldavikComment comment) {
        subscriptions.add(PeldavikApi.getInstance().getComments(room.getId(), comment.getId())
                .doOnNext(Peldavik.getDataStore()::addOrUpdate)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onLoadMore, PeldavikChatPresenter$$Lambda$44.lambdaFactory$(this)));
    }

    static void _lambda$loadOlderCommentThan$42(PeldavikChatPresenter presenter, Throwable throwable) {
        presenter.onError(throwable);
        presenter.view.onLoadMore(Collections.emptyList());
    }

    /**
     * Comments that came while the room was not shown.
     */
    public void loadCommentsAfter(PeldavikComment comment) {
        subscriptions.add(PeldavikApi.getInstance().getCommentsAfter(room.getId(), comment.getId())
                .doOnNext(PeldavikChatPresenter$$Lambda$45.lambdaFactory$(this))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PeldavikChatPresenter$$Lambda$47.lambdaFactory$(this), (Action1<Throwable>) PeldavikErrorLogger::print));
    }

    static void _lambda$loadCommentsAfter$43(PeldavikChatPresenter presenter, PeldavikComment comment) {
        Peldavik.getDataStore().addOrUpdate(comment);
    }

    static void _lambda$loadCommentsAfter$44(PeldavikChatPresenter presenter, List comments) {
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
        comment.setState(PeldavikComment.STATE_SENDING);
        Peldavik.getDataStore().addOrUpdate(comment);
        view.onSendingComment(comment);
        Observable<PeldavikComment> sending = comment.getType() == PeldavikComment.Type.FILE
                && !comment.getMessage().startsWith("http") ? sendFile(comment)
                : PeldavikApi.getInstance().postComment(comment);
        subscriptions.add(sending.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PeldavikChatPresenter$$Lambda$5.lambdaFactory$(this),
                        PeldavikChatPresenter$$Lambda$6.lambdaFactory$(this, comment)));
    }

    static void _lambda$sendComment$3(PeldavikChatPresenter presenter, PeldavikComment comment) {
        presenter.view.onSuccessSendComment(comment);
    }

    static void _lambda$sendComment$4(PeldavikChatPresenter presenter, PeldavikComment comment, Throwable throwable) {
        PeldavikErrorLogger.print(throwable);
        comment.setState(PeldavikComment.STATE_FAILED);
        Peldavik.getDataStore().addOrUpdate(comment);
        presenter.view.onFailedSendComment(comment);
    }

    /**
     * Sends the file as a comment: its caption, name and URL go in the payload.
     */
    public void sendFile(File file, String caption) {
        PeldavikComment comment = PeldavikComment.generateMessage(room.getId(), file.getPath());
        comment.setType(PeldavikComment.Type.FILE);
        comment.setExtraPayload(payload(file.getPath(), caption, file.getName()));
        sendComment(comment);
    }

    private Observable<PeldavikComment> sendFile(PeldavikComment comment) {
        return PeldavikApi.getInstance()
                .uploadFile(new File(comment.getMessage()), PeldavikChatPresenter$$Lambda$7.lambdaFactory$(comment))
                .flatMap(uri -> {
                    try {
                        JSONObject payload = new JSONObject(comment.getExtraPayload());
                        comment.setExtraPayload(payload(uri.toString(), payload.optString("caption", null),
                                payload.optString("file_name")));
                    } catch (JSONException e) {
                        return Observable.error(e);
                    }
                    comment.setMessage(uri.toString());
                    return PeldavikApi.getInstance().postComment(comment);
                });
    }

    static void _lambda$sendFile$5(PeldavikComment comment, long progress) {
        comment.setProgress((int) progress);
    }

    private static String payload(String url, String caption, String fileName) {
        try {
            return new JSONObject().put("url", url).put("caption", caption).put("file_name", fileName).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Subscribe
    public void handleRetryCommentEvent(PeldavikCommentResendEvent event) {
        uiHandler.post(PeldavikChatPresenter$$Lambda$49.lambdaFactory$(this, event));
    }

    static void _lambda$handleRetryCommentEvent$45(PeldavikChatPresenter presenter, PeldavikCommentResendEvent event) {
        if (event.getPeldavikComment().getRoomId() == presenter.room.getId()) {
            presenter.sendComment(event.getPeldavikComment());
        }
    }

    @Subscribe
    public void handleDeleteCommentEvent(PeldavikCommentDeletedEvent event) {
        uiHandler.post(PeldavikChatPresenter$$Lambda$50.lambdaFactory$(this, event));
    }

    static void _lambda$handleDeleteCommentEvent$46(PeldavikChatPresenter presenter, PeldavikCommentDeletedEvent event) {
        PeldavikComment comment = event.getPeldavikComment();
        if (comment.getRoomId() == presenter.room.getId()) {
            if (event.isHardDelete()) {
                presenter.view.onCommentDeleted(comment);
            } else {
                presenter.view.refreshComment(comment);
            }
        }
    }

    @Subscribe
    public void handleClearCommentsEvent(PeldavikClearCommentsEvent event) {
        uiHandler.post(PeldavikChatPresenter$$Lambda$51.lambdaFactory$(this, event));
    }

    static void _lambda$handleClearCommentsEvent$47(PeldavikChatPresenter presenter, PeldavikClearCommentsEvent event) {
        if (event.getRoomId() == presenter.room.getId()) {
            presenter.view.clearCommentsBefore(event.getTimestamp());
        }
    }

    @Subscribe
    public void handleCommentReceivedEvent(PeldavikCommentReceivedEvent event) {
        onGotNewComment(event.getPeldavikComment());
    }

    @Subscribe
    public void handleChatRoomEvent(PeldavikChatRoomEvent event) {
        if (event.getRoomId() != room.getId()) {
            return;
        }
        switch (event.getEvent()) {
            case TYPING:
                onUserTypng(event.getUser(), event.isTyping());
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
        if (isOthers(comment)) {
            uiHandler.post(PeldavikChatPresenter$$Lambda$52.lambdaFactory$(this, comment));
        } else {
            uiHandler.post(PeldavikChatPresenter$$Lambda$53.lambdaFactory$(this, comment));
        }
    }

    static void _lambda$onGotNewComment$48(PeldavikChatPresenter presenter, PeldavikComment comment) {
        presenter.view.onNewComment(comment);
        PeldavikPusherApi.getInstance().setUserRead(comment.getRoomId(), comment.getId());
    }

    static void _lambda$onGotNewComment$49(PeldavikChatPresenter presenter, PeldavikComment comment) {
        presenter.view.onSuccessSendComment(comment);
    }

    private static boolean isOthers(PeldavikComment comment) {
        return !comment.getSenderEmail().equals(Peldavik.getPeldavikAccount().getEmail());
    }

    /**
     * Opens the comment's file; downloads it into the app's files first, once.
     */
    public void downloadFile(PeldavikComment comment) {
        File local = Peldavik.getDataStore().getLocalPath(comment.getId());
        if (local != null) {
            view.onFileDownloaded(local, mimeType(local));
            return;
        }
        comment.setDownloading(true);
        view.refreshComment(comment);
        String url = comment.getMessage();
        File file = new File(Peldavik.getApps().getFilesDir(), "peldavik/" + comment.getId() + "/"
                + url.substring(url.lastIndexOf('/') + 1));
        subscriptions.add(PeldavikApi.getInstance()
                .downloadFile(url, file.getPath(), PeldavikChatPresenter$$Lambda$54.lambdaFactory$(comment))
                .doOnNext(PeldavikChatPresenter$$Lambda$55.lambdaFactory$(comment))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PeldavikChatPresenter$$Lambda$56.lambdaFactory$(this, comment),
                        PeldavikChatPresenter$$Lambda$57.lambdaFactory$(this, comment)));
    }

    static void _lambda$downloadFile$50(PeldavikComment comment, long progress) {
        comment.setProgress((int) progress);
    }

    static void _lambda$downloadFile$51(PeldavikComment comment, File file) {
        Peldavik.getDataStore().addOrUpdateLocalPath(comment.getId(), file.getAbsolutePath());
    }

    static void _lambda$downloadFile$52(PeldavikChatPresenter presenter, PeldavikComment comment, File file) {
        comment.setDownloading(false);
        presenter.view.refreshComment(comment);
        presenter.view.onFileDownloaded(file, mimeType(file));
    }

    private static String mimeType(File file) {
        String name = file.getName();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
    }

    static void _lambda$downloadFile$53(PeldavikChatPresenter presenter, PeldavikComment comment, Throwable throwable) {
        comment.setDownloading(false);
        presenter.view.refreshComment(comment);
        presenter.onError(throwable);
    }

    /**
     * Loads pages of the room's comments from the newest back to the target, then shows them all.
     */
    public void loadUntilComment(PeldavikComment comment) {
        view.showLoading();
        subscriptions.add(pagesOlderThan(0)
                .takeUntil(PeldavikChatPresenter$$Lambda$58.lambdaFactory$(comment))
                .doOnNext(PeldavikChatPresenter$$Lambda$59.lambdaFactory$(this))
                .toList()
                .map(PeldavikChatPresenter$$Lambda$61.lambdaFactory$(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PeldavikChatPresenter$$Lambda$62.lambdaFactory$(this),
                        PeldavikChatPresenter$$Lambda$63.lambdaFactory$()));
    }

    private Observable<List<PeldavikComment>> pagesOlderThan(long commentId) {
        return PeldavikApi.getInstance().getComments(room.getId(), commentId).toList()
                .concatMap(page -> page.isEmpty() ? Observable.just(page) : Observable.just(page)
                        .concatWith(Observable.defer(() -> pagesOlderThan(page.get(page.size() - 1).getId()))));
    }

    static Object _lambda$loadUntilComment$54(PeldavikComment comment, List page) {
        for (PeldavikComment loaded : (List<PeldavikComment>) page) {
            if (loaded.getId() == comment.getId()) {
                return true;
            }
        }
        return page.isEmpty();
    }

    static void _lambda$loadUntilComment$56(PeldavikChatPresenter presenter, List page) {
        for (PeldavikComment comment : (List<PeldavikComment>) page) {
            Peldavik.getDataStore().addOrUpdate(comment);
        }
    }

    static Object _lambda$loadUntilComment$57(PeldavikChatPresenter presenter, List pages) {
        List<PeldavikComment> comments = new ArrayList<>();
        for (List<PeldavikComment> page : (List<List<PeldavikComment>>) pages) {
            comments.addAll(page);
        }
        return comments;
    }

    static void _lambda$loadUntilComment$58(PeldavikChatPresenter presenter, List comments) {
        presenter.view.dismissLoading();
        presenter.view.showComments(comments);
    }

    /**
     * Sends copies of the comments to this room, in their order.
     */
    public void forward(List<PeldavikComment> comments) {
        for (int i = 0; i < comments.size(); i++) {
            uiHandler.postDelayed(PeldavikChatPresenter$$Lambda$64.lambdaFactory$(this, comments, i), i * 200L);
        }
    }

    static void _lambda$forward$59(PeldavikChatPresenter presenter, List comments, int index) {
        PeldavikComment source = (PeldavikComment) comments.get(index);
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
        subscriptions.add(Observable.from(comments)
                .map(PeldavikChatPresenter$$Lambda$65.lambdaFactory$())
                .toList()
                .flatMap(PeldavikChatPresenter$$Lambda$66.lambdaFactory$(hardDelete))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PeldavikChatPresenter$$Lambda$67.lambdaFactory$(this),
                        PeldavikChatPresenter$$Lambda$68.lambdaFactory$(this)));
    }

    static Object _lambda$deleteComments$60(boolean hardDelete, List uniqueIds) {
        return PeldavikApi.getInstance().deleteComments(uniqueIds, hardDelete);
    }

    static void _lambda$deleteComments$61(PeldavikChatPresenter presenter, List deleted) {
        presenter.view.dismissLoading();
    }

    static void _lambda$deleteComments$62(PeldavikChatPresenter presenter, Throwable throwable) {
        presenter.onError(throwable);
    }

    public void onChatRoomNameChanged(String name) {
        room.setName(name);
        uiHandler.post(PeldavikChatPresenter$$Lambda$69.lambdaFactory$(this));
    }

    static void _lambda$onChatRoomNameChanged$63(PeldavikChatPresenter presenter) {
        presenter.view.onRoomChanged(presenter.room);
    }

    public void onChatRoomMemberAdded(PeldavikRoomMember member) {
        removeMember(member);
        room.getMember().add(member);
        uiHandler.post(PeldavikChatPresenter$$Lambda$70.lambdaFactory$(this));
    }

    static void _lambda$onChatRoomMemberAdded$64(PeldavikChatPresenter presenter) {
        presenter.view.onRoomChanged(presenter.room);
    }

    public void onChatRoomMemberRemoved(PeldavikRoomMember member) {
        removeMember(member);
        uiHandler.post(PeldavikChatPresenter$$Lambda$71.lambdaFactory$(this));
    }

    private void removeMember(PeldavikRoomMember member) {
        for (int i = room.getMember().size() - 1; i >= 0; i--) {
            if (room.getMember().get(i).getEmail().equalsIgnoreCase(member.getEmail())) {
                room.getMember().remove(i);
            }
        }
    }

    static void _lambda$onChatRoomMemberRemoved$65(PeldavikChatPresenter presenter) {
        presenter.view.onRoomChanged(presenter.room);
    }

    public void onUserTypng(String user, boolean typing) {
        uiHandler.post(PeldavikChatPresenter$$Lambda$72.lambdaFactory$(this, user, typing));
    }

    static void _lambda$onUserTypng$66(PeldavikChatPresenter presenter, String user, boolean typing) {
        presenter.view.onUserTyping(user, typing);
    }

    public void onChangeLastDelivered(long commentId) {
        uiHandler.post(PeldavikChatPresenter$$Lambda$73.lambdaFactory$(this, commentId));
    }

    static void _lambda$onChangeLastDelivered$67(PeldavikChatPresenter presenter, long commentId) {
        presenter.showMarks();
    }

    public void onChangeLastRead(long commentId) {
        uiHandler.post(PeldavikChatPresenter$$Lambda$74.lambdaFactory$(this, commentId));
    }

    static void _lambda$onChangeLastRead$68(PeldavikChatPresenter presenter, long commentId) {
        presenter.showMarks();
    }

    private void onError(Throwable throwable) {
        PeldavikErrorLogger.print(throwable);
        view.dismissLoading();
        view.showError(throwable.getMessage());
    }
}
