/*
 * Extends the SDK chat adapter so that call events carried in a comment's extra payload get their
 * own row layout. Both view-type methods parse the payload as JSON and read payload.call_event. An
 * incoming event keeps the base type, and any other event on a SYSTEM_EVENT comment gets
 * SYSTEM_EVENT_TYPE. getItemResourceLayout maps that type to item_system_event and
 * onCreateViewHolder maps it to ChatRoomViewHolder; all other types are left to the base adapter.
 */
package com.peldavik.qisme.appmaster.ui.chatroom;

import android.content.Context;
import android.view.ViewGroup;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.ui.adapter.PeldavikChatAdapter;
import com.peldavik.sdk.ui.adapter.viewholder.PeldavikBaseMessageViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomAdapter extends PeldavikChatAdapter {
    /**
     * View type for call-event rows, used as the switch key in the layout and view-holder methods.
     */
    private final int SYSTEM_EVENT_TYPE = 2001;


    public ChatRoomAdapter(Context context, boolean initialGroupState) {
        super(context, initialGroupState);
    }

    @Override
    protected int getItemViewTypeMyMessage(PeldavikComment comment, int position) {
        // A missing payload or the literal text "null" skips parsing. Example: a SYSTEM_EVENT
        // comment whose payload.call_event is anything other than incoming yields 2001, while
        // incoming keeps the base type.
        if (comment.getExtraPayload() != null && !comment.getExtraPayload().equals("null")){
            try {
                JSONObject payload = new JSONObject(comment.getExtraPayload());
                String callEvent = payload.getJSONObject("payload").getString("call_event");
                if (callEvent.equals("incoming")){
                    return super.getItemViewTypeMyMessage(comment, position);
                }
                if (comment.getType() == PeldavikComment.Type.SYSTEM_EVENT) {
                    return SYSTEM_EVENT_TYPE;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return super.getItemViewTypeMyMessage(comment, position);
    }

    @Override
    protected int getItemViewTypeOthersMessage(PeldavikComment comment, int position) {
        // Same rules as for the user's own messages, so call events look alike on both sides.
        if (comment.getExtraPayload() != null && !comment.getExtraPayload().equals("null")){
            try {
                JSONObject payload = new JSONObject(comment.getExtraPayload());
                String callEvent = payload.getJSONObject("payload").getString("call_event");
                if (callEvent.equals("incoming")){
                    return super.getItemViewTypeOthersMessage(comment, position);
                }
                if (comment.getType() == PeldavikComment.Type.SYSTEM_EVENT) {
                    return SYSTEM_EVENT_TYPE;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return super.getItemViewTypeOthersMessage(comment, position);
    }

    @Override
    protected int getItemResourceLayout(int viewType) {
        switch (viewType) {
            case SYSTEM_EVENT_TYPE:
                return R.layout.item_system_event;
            default:
                return super.getItemResourceLayout(viewType);
        }
    }

    @Override
    public PeldavikBaseMessageViewHolder<PeldavikComment> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case SYSTEM_EVENT_TYPE:
                // Call-event rows get ChatRoomViewHolder with the adapter's click and long-click
                // listeners.
                return new ChatRoomViewHolder(getView(parent, viewType), itemClickListener, longItemClickListener);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }
}
