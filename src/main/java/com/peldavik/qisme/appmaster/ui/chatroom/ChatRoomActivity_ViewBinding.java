/*
 * Connects ChatRoomActivity's annotated fields to views in its layout and attaches the click
 * handlers: the avatar and the toolbar row both call openProfile, and the video, voice and back
 * views call their own methods. Each id is looked up as required, so a layout missing any of them
 * fails as soon as binding runs. unbind undoes everything in one pass by clearing the fields and
 * listeners, and a second unbind throws.
 */
package com.peldavik.qisme.appmaster.ui.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatRoomActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to detect a repeated call.
   */
  private ChatRoomActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners; llToolbar, the voice button and
   * back have no activity field and are held only here.
   */
  private View imageClickView;
  private View buttonVideoCallView;
  private View llToolbarView;
  private View buttonVoiceCallView;
  private View backView;

  @UiThread
  public ChatRoomActivity_ViewBinding(ChatRoomActivity target) {
    // Binds against the window's decor view, so each id is searched for in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatRoomActivity_ViewBinding(final ChatRoomActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.profile_picture, "field 'image' and method 'openProfile'");
    target.image = Utils.castView(view, R.id.profile_picture, "field 'image'", CircleImageView.class);
    imageClickView = view;
    // A DebouncingOnClickListener ignores a further tap on any bound view until the main thread
    // has posted its reset, so a double tap starts one lookup or one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProfile(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_call_video, "field 'buttonVideoCalll' and method 'startVideoCall'");
    target.buttonVideoCalll = Utils.castView(view, R.id.button_call_video, "field 'buttonVideoCalll'", ImageView.class);
    buttonVideoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startVideoCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.llToolbar, "method 'openProfile'");
    llToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProfile(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_call_voice, "method 'startVoiceCall'");
    buttonVoiceCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startVoiceCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomActivity target = this.target;
    // Fails on a second unbind instead of touching views already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.image = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.buttonVideoCalll = null;

    // Removing the listeners stops the views from holding the activity through these anonymous
    // classes.
    imageClickView.setOnClickListener(null);
    imageClickView = null;
    buttonVideoCallView.setOnClickListener(null);
    buttonVideoCallView = null;
    llToolbarView.setOnClickListener(null);
    llToolbarView = null;
    buttonVoiceCallView.setOnClickListener(null);
    buttonVoiceCallView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
