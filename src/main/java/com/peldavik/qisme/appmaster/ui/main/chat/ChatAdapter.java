/*
 * Recycler adapter for the chat list, holding PeldavikChatRoom items kept in the order set by
 * compare. Each call to getPinChatRoomId reads pin state from the locally stored Chatroom record,
 * and both the sort and ChatViewHolder's pin icon use it. Updates merge incoming rooms into
 * existing entries and keep the old member lists when an update carries none.
 */
package com.peldavik.qisme.appmaster.ui.main.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Chatroom;
import com.peldavik.qisme.appmaster.ui.base.SortedRecyclerAdapter;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import java.util.List;

public class ChatAdapter extends SortedRecyclerAdapter<PeldavikChatRoom, ChatViewHolder> {

    public ChatAdapter(Context ctx) {
        super(ctx);

    }

    @Override
    protected Class<PeldavikChatRoom> getItemClass() {
        return PeldavikChatRoom.class;
    }


    /**
     * Pinned rooms come first, the newest pin (highest pin id) on top. Then rooms with a last
     * comment, newest first. Rooms without one follow, ordered by
     * lower-cased name, which requires both names to be non-null.
     */
    @Override
    protected int compare(PeldavikChatRoom o1, PeldavikChatRoom o2) {
        // The arguments are swapped so that higher pin ids sort first. For rooms pinned with ids 5
        // and 2, Integer.compare(2, 5) = -1, which places the id-5 room ahead. An unpinned room
        // counts as 0 and falls after any pinned one.
        int pinned = Integer.compare(getPinChatRoomId(o2), getPinChatRoomId(o1));
        if (pinned != 0) {
            return pinned;
        }
        if (o1.getLastComment() != null && o2.getLastComment() != null) {
            // Times are compared in reverse, so the most recent comment comes first.
            return o2.getLastComment().getTime().compareTo(o1.getLastComment().getTime());
        } else {
            if (o1.getLastComment() != null && o2.getLastComment() == null) {
                return -1;
            } else if (o1.getLastComment() == null && o2.getLastComment() != null) {
                return 1;
            } else {
                return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
            }
        }
    }

    /**
     * The pin id of the room's stored conversation, 0 when it is not pinned.
     */
    static int getPinChatRoomId(PeldavikChatRoom room) {
        // The Peldavik room id is turned into a string to look up the local record.
        Chatroom chatroom = RealmHelper.getInstance().getChatroomByPeldavikId(room.getId() + "");
        return chatroom == null || chatroom.getPinChatRoomId() == null ? 0 : chatroom.getPinChatRoomId();
    }

    @Override
    protected int getItemResourceLayout(int viewType) {
        return R.layout.item_chatroom;
    }

    @Override
    @NonNull
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(getView(parent, viewType), itemClickListener, longItemClickListener);
    }

    @Override
    public void addOrUpdate(PeldavikChatRoom data) {
        int position = findPosition(data);
        if (position >= 0) {
            // An update with an empty member list keeps the members of the entry it replaces.
            if (data.getMember().isEmpty()) {
                data.setMember(this.data.get(position).getMember());
            }
            this.data.updateItemAt(position, data);
            notifyItemChanged(position);
        } else {
            add(data);
        }
    }

    @Override
    public void addOrUpdate(List<PeldavikChatRoom> dataList) {
        for (PeldavikChatRoom data : dataList) {
            int position = findPosition(data);
            if (position >= 0) {
                if (data.getMember().isEmpty()) {
                    data.setMember(this.data.get(position).getMember());
                }
                this.data.updateItemAt(position, data);
            } else {
                // Items are added to the data set without per-item notifications. A single
                // notifyDataSetChanged after the loop refreshes the whole list.
                this.data.add(data);
            }
        }
        notifyDataSetChanged();
    }
}
