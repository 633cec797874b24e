/*
 * Connects ChatOptionsActivity's two checkbox fields and its three click methods to views in the
 * activity's layout. The constructor finds each view, failing if one is missing, and attaches
 * debounced click listeners for back, the light row and the ringtone row. unbind clears the fields
 * and listeners, and throws if called a second time.
 */
package com.peldavik.qisme.appmaster.ui.chatoptions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ChatOptionsActivity_ViewBinding implements Unbinder {
  private ChatOptionsActivity target;

  private View view2131492976;

  private View view2131493263;

  private View view2131493265;

  /**
   * Searches the whole window by starting from the decor view.
   */
  @UiThread
  public ChatOptionsActivity_ViewBinding(ChatOptionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatOptionsActivity_ViewBinding(final ChatOptionsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if either checkbox id is missing from the layout or names a view that is not a
    // CheckBox.
    target.cbNotification = Utils.findRequiredViewAsType(source, R.id.cb_notification, "field 'cbNotification'", CheckBox.class);
    target.cbVibrate = Utils.findRequiredViewAsType(source, R.id.cb_vibrate, "field 'cbVibrate'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    // Each clickable view is stored in a field so unbind can detach its listener later.
    view2131492976 = view;
    // Debounced listeners ignore rapid repeat taps, so a quick double tap on a row gives one call
    // rather than, say, two light dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_light, "method 'showLightDialog'");
    view2131493263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLightDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ringtone, "method 'chooseRingtone'");
    view2131493265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseRingtone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatOptionsActivity target = this.target;
    // target is set to null before anything is cleared, so a repeated unbind fails here rather
    // than on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbNotification = null;
    target.cbVibrate = null;

    view2131492976.setOnClickListener(null);
    view2131492976 = null;
    view2131493263.setOnClickListener(null);
    view2131493263 = null;
    view2131493265.setOnClickListener(null);
    view2131493265 = null;
  }
}
