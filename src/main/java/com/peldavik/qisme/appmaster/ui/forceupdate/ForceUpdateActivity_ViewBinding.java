/*
 * Connects ForceUpdateActivity's update button. The given root view is searched for btn_update,
 * and its debounced clicks are sent to updateApp. The one-argument constructor uses the window's
 * decor view as the root. unbind can run once; a second call throws IllegalStateException.
 */
package com.peldavik.qisme.appmaster.ui.forceupdate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ForceUpdateActivity_ViewBinding implements Unbinder {
  private ForceUpdateActivity target;

  private View view2131493002;

  @UiThread
  public ForceUpdateActivity_ViewBinding(ForceUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForceUpdateActivity_ViewBinding(final ForceUpdateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no btn_update view, and names updateApp in the
    // message.
    view = Utils.findRequiredView(source, R.id.btn_update, "method 'updateApp'");
    view2131493002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateApp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForceUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // The listener is detached before the reference is dropped, so the button no longer calls into
    // the activity.
    view2131493002.setOnClickListener(null);
    view2131493002 = null;
  }
}
