/*
 * Connects ContactSyncActivity's annotated fields to views found by id, and wires the retry
 * button's clicks to continueRetrySync. The constructor fills the fields and sets the listener.
 * unbind reverses that work once and refuses to run a second time.
 */
package com.peldavik.qisme.appmaster.ui.contactsync;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ContactSyncActivity_ViewBinding implements Unbinder {
  private ContactSyncActivity target;

  private View btnRetryView;

  @UiThread
  public ContactSyncActivity_ViewBinding(ContactSyncActivity target) {
    // Uses the window's decor view as the root to search, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactSyncActivity_ViewBinding(final ContactSyncActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is missing or the view has
    // the wrong type.
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'continueRetrySync'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    // The raw view is kept so unbind can remove its click listener.
    btnRetryView = view;
    // The debouncing listener drops rapid repeated taps, so one burst of taps gives one permission
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueRetrySync();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSyncActivity target = this.target;
    // target is nulled below, so a second unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDescription = null;
    target.progressBar = null;
    target.btnRetry = null;

    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}
