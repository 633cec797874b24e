/*
 * Fragment showing the user's chat rooms in a recycler list with paging, an empty state and a
 * loading bar, driven by ChatsPresenter through the ChatsMvpView callbacks. Views are bound in
 * onCreateView, and the adapter and presenter are created in onActivityCreated. onStart attaches
 * the view and loads page 1, and further pages load as the list is scrolled. Tapping a row may
 * send a read statistic for an official one-to-one room, clears the row's unread count from the
 * badge and opens the room.
 */
package com.peldavik.qisme.appmaster.ui.main.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.util.BroadcastStatisticUpdaterUtil;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;
import com.peldavik.qisme.appmaster.util.EndlessRecyclerViewScrollListener;
import com.peldavik.qisme.appmaster.util.NotifBadgeUtil;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.tracker.Tracker;

import java.util.List;

import timber.log.Timber;

public class ChatsFragment extends Fragment implements ChatsMvpView {
    @BindView(R.id.layout_empty_state)
    LinearLayout layoutEmptyState;
    @BindView(R.id.rv_chatrooms)
    RecyclerView rvChatrooms;
    @BindView(R.id.progressChatList)
    ProgressBar progressChatList;

    private Unbinder unbinder;
    private ChatAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ChatsPresenter presenter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Timber.d("onCreateView...");
        View view = inflater.inflate(R.layout.fragment_chats, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter setup needs rvChatrooms, which is bound only in onCreateView, so it runs
        // here. The presenter must also exist before onStart uses it.
        initAdapter();
        presenter = new ChatsPresenter();
        Timber.d("onActivityCreated...");
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart...");
        presenter.attachView(this);
        // Each start reloads the first page, and addOrUpdate merges it into the rooms already
        // shown.
        presenter.getChatrooms(1);
    }

    private void initAdapter() {
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvChatrooms.setLayoutManager(layoutManager);
        rvChatrooms.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Requests the page after the one the scroll listener reports.
                presenter.getChatrooms(page + 1);
            }
        });
        adapter = new ChatAdapter(getActivity());
        // The click position indexes the adapter's current sorted data.
        adapter.setOnItemClickListener((view, position) -> onItemClicked(adapter.getData().get(position)));
        rvChatrooms.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
        // Queued Mixpanel events are sent when the view is torn down.
        Tracker.getMixpanel().flush();
        Timber.d("onDestroyView...");
    }

    @Override
    public void showChatrooms(List<PeldavikChatRoom> chatrooms) {
        adapter.addOrUpdate(chatrooms);
        // The empty state is shown only when no rooms remain after merging, counting rooms from
        // earlier pages too.
        layoutEmptyState.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateChatroom(PeldavikChatRoom peldavikChatroom) {
        adapter.addOrUpdate(peldavikChatroom);
        // The list scrolls to the top only when the first visible row is 0, 1 or 2. A room moved
        // up by a new message then comes into view, while a user scrolled further down, for
        // example to row 10, is not pulled back up.
        if (layoutManager.findFirstVisibleItemPosition() < 3){
            rvChatrooms.smoothScrollToPosition(0);
        }
    }

    @Override
    public void removeChatroom(PeldavikChatRoom room) {
        adapter.remove(room);
    }

    @Override
    public void showLoading() {
        progressChatList.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        progressChatList.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void onItemClicked(PeldavikChatRoom data) {
        broadcastStatusUpdate(data);
        // The count is cleared before the room is handed to the navigator's thread, so the chat
        // room, which lowers the badge by the count it is given, does not lower it again.
        if (data.getUnreadCount() > 0) {
            NotifBadgeUtil.decreaseUnreadCount(data.getUnreadCount());
            data.setUnreadCount(0);
            updateChatroom(data);
        }
        ChatRoomNavigator.openChatRoom(getActivity(), data).start();
    }

    private void broadcastStatusUpdate(PeldavikChatRoom data) {
        // Group rooms send no statistic; for other rooms the local record decides.
        if (!data.isGroup()) {
            Chatroom localChatRoom = RealmHelper.getInstance().getChatroomByPeldavikId(data.getId() + "");
            if (localChatRoom == null) return;
            List<User> participants = localChatRoom.getUsers();
            // The read statistic is sent only for a non-group local room with at least two users,
            // where the first or second user is official.
            if (participants.size() > 1 && !localChatRoom.isGroupChat() && (participants.get(0).isOfficial() || participants.get(1).isOfficial())) {
                BroadcastStatisticUpdaterUtil.getInstance().updateByRoom(data.getId(), "read");
            }
        }
    }
}
