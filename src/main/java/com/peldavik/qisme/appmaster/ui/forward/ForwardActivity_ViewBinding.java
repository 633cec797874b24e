/*
 * Fills ForwardActivity's bound fields from the given root view and sends debounced clicks on
 * ivClear and ivBack to setClear and setBack. The one-argument constructor uses the window's decor
 * view as the root. unbind nulls all six fields, detaches both click listeners, and can run once;
 * a second call throws IllegalStateException.
 */
package com.peldavik.qisme.appmaster.ui.forward;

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

public class ForwardActivity_ViewBinding implements Unbinder {
  private ForwardActivity target;

  private View view2131493188;

  private View view2131493185;

  @UiThread
  public ForwardActivity_ViewBinding(ForwardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForwardActivity_ViewBinding(final ForwardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different class. The
    // layout must therefore contain all six ids with these widget types.
    target.rvChatrooms = Utils.findRequiredViewAsType(source, R.id.rv_chatrooms, "field 'rvChatrooms'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    // ivClear is looked up once and used both as the field and as the click source. It is kept in
    // view2131493188 so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'setClear'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    view2131493188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'setBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    // view2131493185 keeps ivBack for the same reason: its listener must be removed in unbind.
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
    ForwardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views are released, so a repeated unbind fails at the check
    // above and does not touch null views.
    this.target = null;

    target.rvChatrooms = null;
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
