/*
 * Butter Knife binding for SearchChatViewHolder. The constructor finds ten views in the row and
 * stores them on the holder's fields, and unbind sets those same fields back to null. Each binding
 * serves one holder and can be unbound only once. The string passed with each lookup names the
 * field in the exception message.
 */
package com.peldavik.qisme.appmaster.ui.searchchat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

/**
 * Each id must exist in item_chatroom and in item_message; findRequiredViewAsType throws if a view
 * is absent or has another type.
 */
public class SearchChatViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks bindings that are already cleared.
   */
  private SearchChatViewHolder target;

  @UiThread
  public SearchChatViewHolder_ViewBinding(SearchChatViewHolder target, View source) {
    this.target = target;

    // Lookups run in order, so the first missing or wrongly typed view throws and leaves the later
    // fields unset.
    target.llChatroom = Utils.findRequiredViewAsType(source, R.id.llChatroom, "field 'llChatroom'", LinearLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
    target.ivPinned = Utils.findRequiredViewAsType(source, R.id.ivPinned, "field 'ivPinned'", ImageView.class);
    target.tvChatroomName = Utils.findRequiredViewAsType(source, R.id.tvChatroomName, "field 'tvChatroomName'", TextView.class);
    target.tvLastMessage = Utils.findRequiredViewAsType(source, R.id.tvLastMessage, "field 'tvLastMessage'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tvUnreadCount, "field 'tvUnreadCount'", TextView.class);
    target.layoutUnreadCount = Utils.findRequiredViewAsType(source, R.id.layoutUnreadCount, "field 'layoutUnreadCount'", FrameLayout.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchChatViewHolder target = this.target;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A local copy holds the holder, so its fields can still be cleared after the binding has
    // dropped its own reference.
    this.target = null;

    // Every field assigned in the constructor is nulled here. Both lists must change together when
    // a view is added.
    target.llChatroom = null;
    target.ivPhoto = null;
    target.ivPinned = null;
    target.tvChatroomName = null;
    target.tvLastMessage = null;
    target.tvTime = null;
    target.tvUnreadCount = null;
    target.layoutUnreadCount = null;
    target.llHeader = null;
    target.tvHeader = null;
  }
}
