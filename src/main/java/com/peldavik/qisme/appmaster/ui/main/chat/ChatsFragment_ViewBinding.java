/*
 * Binds ChatsFragment's empty-state layout, chat list and loading bar by id and clears them on
 * unbind. Each view is required, so a missing id or a wrong type fails at bind time, which is
 * marked for the UI thread.
 */
package com.peldavik.qisme.appmaster.ui.main.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ChatsFragment_ViewBinding implements Unbinder {
  private ChatsFragment target;

  @UiThread
  public ChatsFragment_ViewBinding(ChatsFragment target, View source) {
    this.target = target;

    target.layoutEmptyState = Utils.findRequiredViewAsType(source, R.id.layout_empty_state, "field 'layoutEmptyState'", LinearLayout.class);
    target.rvChatrooms = Utils.findRequiredViewAsType(source, R.id.rv_chatrooms, "field 'rvChatrooms'", RecyclerView.class);
    target.progressChatList = Utils.findRequiredViewAsType(source, R.id.progressChatList, "field 'progressChatList'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatsFragment target = this.target;
    // Calling unbind twice throws, because the target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields stay null until the next bind.
    target.layoutEmptyState = null;
    target.rvChatrooms = null;
    target.progressChatList = null;
  }
}
