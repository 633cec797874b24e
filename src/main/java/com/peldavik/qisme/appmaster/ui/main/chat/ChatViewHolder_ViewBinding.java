/*
 * Binds ChatViewHolder's seven view fields to views in the row layout by id and clears them again
 * on unbind. The constructor is marked for the UI thread. Each lookup is required, so a missing
 * view or one of the wrong type fails at binding time rather than later in bind.
 */
package com.peldavik.qisme.appmaster.ui.main.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ChatViewHolder_ViewBinding implements Unbinder {
  private ChatViewHolder target;

  @UiThread
  public ChatViewHolder_ViewBinding(ChatViewHolder target, View source) {
    this.target = target;

    // The quoted field name identifies the field in the error raised when the lookup fails.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvChatroomName = Utils.findRequiredViewAsType(source, R.id.tv_chatroom_name, "field 'tvChatroomName'", TextView.class);
    target.tvLastMessage = Utils.findRequiredViewAsType(source, R.id.tv_last_message, "field 'tvLastMessage'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.layoutUnreadCount = Utils.findRequiredViewAsType(source, R.id.layout_unread_count, "field 'layoutUnreadCount'", FrameLayout.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tvUnreadCount'", TextView.class);
    target.ivPinned = Utils.findRequiredViewAsType(source, R.id.iv_pinned, "field 'ivPinned'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatViewHolder target = this.target;
    // A second unbind throws, because the target reference is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.ivPhoto = null;
    target.tvChatroomName = null;
    target.tvLastMessage = null;
    target.tvTime = null;
    target.layoutUnreadCount = null;
    target.tvUnreadCount = null;
    target.ivPinned = null;
  }
}
