/*
 * Binds the activity's two call-button ImageViews once the parent class has done its own binding,
 * and sets those fields back to null on unbind before the parent clears its own.
 */
package com.peldavik.qisme.appmaster.ui.groupchatroom;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivity_ViewBinding;

public class GroupChatRoomActivity_ViewBinding extends ChatRoomActivity_ViewBinding {
  private GroupChatRoomActivity target;

  @UiThread
  public GroupChatRoomActivity_ViewBinding(GroupChatRoomActivity target) {
    // With no view given, the activity window's decor view is the root searched for the buttons.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatRoomActivity_ViewBinding(GroupChatRoomActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if either id is missing from the layout or is not an ImageView.
    target.buttonVoiceCall = Utils.findRequiredViewAsType(source, R.id.button_call_voice, "field 'buttonVoiceCall'", ImageView.class);
    target.buttonVideoCalll = Utils.findRequiredViewAsType(source, R.id.button_call_video, "field 'buttonVideoCalll'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupChatRoomActivity target = this.target;
    // A second unbind throws, because the first one clears target before resetting the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonVoiceCall = null;
    target.buttonVideoCalll = null;

    super.unbind();
  }
}
