/*
 * Connects SettingsActivity's checkbox and version fields to its layout and routes five clickable
 * views to the activity's handler methods. The one-argument constructor uses the activity window's
 * decor view as the lookup root. Each click passes through a DebouncingOnClickListener, and each
 * clickable view is kept in a field so unbind can detach its listener. unbind clears fields and
 * listeners once and throws if called again.
 */
package com.peldavik.qisme.appmaster.ui.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View view7f0c0193;

  private View view7f0c0070;

  private View view7f0c018f;

  private View view7f0c0191;

  private View view7f0c0192;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Must run after setContentView, since every lookup searches the decor view; SettingsActivity
    // calls ButterKnife.bind right after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.cbNotification = Utils.findRequiredViewAsType(source, R.id.cb_notification, "field 'cbNotification'", CheckBox.class);
    target.cbVibrate = Utils.findRequiredViewAsType(source, R.id.cb_vibrate, "field 'cbVibrate'", CheckBox.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    // findRequiredView fails if ll_terms is absent, and the description string names the handler
    // that needed it.
    view = Utils.findRequiredView(source, R.id.ll_terms, "method 'openTermsAndConditions'");
    view7f0c0193 = view;
    // The debouncing listener forwards a click to doClick and ignores rapid repeat clicks, so one
    // fast double tap cannot open the terms screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTermsAndConditions();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view7f0c0070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_light, "method 'showLightDialog'");
    view7f0c018f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLightDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ringtone, "method 'chooseRingtone'");
    view7f0c0191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseRingtone();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sign_out, "method 'signOut'");
    view7f0c0192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signOut();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // The guard works because target is nulled right after it; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbNotification = null;
    target.cbVibrate = null;
    target.version = null;

    // Removing each listener drops the view's reference to the anonymous class, which holds the
    // activity.
    view7f0c0193.setOnClickListener(null);
    view7f0c0193 = null;
    view7f0c0070.setOnClickListener(null);
    view7f0c0070 = null;
    view7f0c018f.setOnClickListener(null);
    view7f0c018f = null;
    view7f0c0191.setOnClickListener(null);
    view7f0c0191 = null;
    view7f0c0192.setOnClickListener(null);
    view7f0c0192 = null;
  }
}
