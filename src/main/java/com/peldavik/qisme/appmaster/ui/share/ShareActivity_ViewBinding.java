/*
 * Connects `ShareActivity`'s annotated view fields to views in its layout, found by id. It also
 * attaches the click handlers, so tapping `ivClear` runs `setClear` and tapping `ivBack` runs
 * `setBack`. The one-argument constructor searches from the window's decor view, so it must run
 * after the content view is set, which `ShareActivity` does by calling `ButterKnife.bind` after
 * `setContentView`. Each lookup throws if its view is missing or has the wrong type. `unbind`
 * reverses all of this and may run only once.
 */
package com.peldavik.qisme.appmaster.ui.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  /**
   * Keeps the clickable view so `unbind` can remove its listener later.
   */
  private View view7f0c0144;

  /**
   * Keeps the back view for the same reason as the clear view.
   */
  private View view7f0c0141;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.rvChatrooms = Utils.findRequiredViewAsType(source, R.id.rv_chatrooms, "field 'rvChatrooms'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'setClear'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    view7f0c0144 = view;
    // A debouncing listener drops a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'setBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view7f0c0141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBack();
      }
    });
    target.rlNoResults = Utils.findRequiredViewAsType(source, R.id.rlNoResults, "field 'rlNoResults'", RelativeLayout.class);
    target.tvNoResults = Utils.findRequiredViewAsType(source, R.id.tvNoResults, "field 'tvNoResults'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    // A second `unbind` call fails here, since `target` is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChatrooms = null;
    target.etSearch = null;
    target.ivClear = null;
    target.ivBack = null;
    target.rlNoResults = null;
    target.tvNoResults = null;

    // Removing the listeners stops the views from holding the activity through their click
    // callbacks.
    view7f0c0144.setOnClickListener(null);
    view7f0c0144 = null;
    view7f0c0141.setOnClickListener(null);
    view7f0c0141 = null;
  }
}
