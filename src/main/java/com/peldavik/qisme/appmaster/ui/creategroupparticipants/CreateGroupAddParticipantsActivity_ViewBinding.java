/*
 * Looks up each bound view of CreateGroupAddParticipantsActivity in its layout, assigns it to the
 * activity's field, and wires the clear, back and next buttons to the activity's methods through
 * debouncing click listeners. unbind reverses this: it nulls the fields and removes the three
 * listeners. A second call throws because target is already null.
 */
package com.peldavik.qisme.appmaster.ui.creategroupparticipants;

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

public class CreateGroupAddParticipantsActivity_ViewBinding implements Unbinder {
  private CreateGroupAddParticipantsActivity target;

  /**
   * Keep the three clicked views so unbind can detach their listeners after the activity fields
   * are cleared; the next button has no activity field, so its field here is its only reference.
   */
  private View view2131493188;

  private View view2131493185;

  private View view2131493124;

  @UiThread
  public CreateGroupAddParticipantsActivity_ViewBinding(CreateGroupAddParticipantsActivity target) {
    // Uses the window's decor view as the root, so the content view must be set first, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGroupAddParticipantsActivity_ViewBinding(final CreateGroupAddParticipantsActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or the view has another type, so a
    // layout change that drops one of these views fails at bind time.
    target.rvTaggedContacts = Utils.findRequiredViewAsType(source, R.id.rv_tagged_contacts, "field 'rvTaggedContacts'", RecyclerView.class);
    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'rvContacts'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'setClear'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    view2131493188 = view;
    // DebouncingOnClickListener ignores clicks that come right after one it has handled, so a
    // quick double tap runs setClear once.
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
    // Only the method is bound here, because the activity keeps no field for the next button.
    view = Utils.findRequiredView(source, R.id.fab_next, "method 'goToAddSubjects'");
    view2131493124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAddSubjects();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupAddParticipantsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above and throw.
    this.target = null;

    target.rvTaggedContacts = null;
    target.rvContacts = null;
    target.etSearch = null;
    target.ivClear = null;
    target.ivBack = null;
    target.rlNoResults = null;
    target.tvNoResults = null;

    // Removing the listeners drops the anonymous classes that hold target, so these views no
    // longer reach the activity.
    view2131493188.setOnClickListener(null);
    view2131493188 = null;
    view2131493185.setOnClickListener(null);
    view2131493185 = null;
    view2131493124.setOnClickListener(null);
    view2131493124 = null;
  }
}
