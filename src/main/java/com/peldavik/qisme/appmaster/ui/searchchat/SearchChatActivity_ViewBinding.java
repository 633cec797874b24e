/*
 * Connects SearchChatActivity's annotated view fields to the views under a layout root, and routes
 * taps on the clear and back icons to setClear and setBack. The one-argument constructor uses the
 * activity window's decor view as that root. unbind reverses all of it, nulling the fields and
 * removing both click listeners.
 */
package com.peldavik.qisme.appmaster.ui.searchchat;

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

public class SearchChatActivity_ViewBinding implements Unbinder {
  private SearchChatActivity target;

  /**
   * Kept only so unbind can remove the click listener from the clear icon.
   */
  private View view2131493188;

  /**
   * Kept only so unbind can remove the click listener from the back icon.
   */
  private View view2131493185;

  @UiThread
  public SearchChatActivity_ViewBinding(SearchChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchChatActivity_ViewBinding(final SearchChatActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view has another
    // type. The error message names the field.
    target.rlSearchChat = Utils.findRequiredViewAsType(source, R.id.rlSearchChat, "field 'rlSearchChat'", RelativeLayout.class);
    target.rvChats = Utils.findRequiredViewAsType(source, R.id.rvChats, "field 'rvChats'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'setClear'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    view2131493188 = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still pending, so a
    // quick double tap calls setClear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'setBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view2131493185 = view;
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
    SearchChatActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSearchChat = null;
    target.rvChats = null;
    target.etSearch = null;
    target.ivClear = null;
    target.ivBack = null;
    target.rlNoResults = null;
    target.tvNoResults = null;

    view2131493188.setOnClickListener(null);
    view2131493188 = null;
    view2131493185.setOnClickListener(null);
    view2131493185 = null;
  }
}
