/*
 * Connects the views and click handlers of AddGroupParticipantsActivity to its layout through
 * ButterKnife. The constructor looks up each view, stores it in the activity's fields, and wires
 * ivClear, ivBack and fab_next to setClear, setBack and addContacts. The three clickable views are
 * also kept in this object so that unbind can remove their listeners. unbind releases every
 * reference and may run only once.
 */
package com.peldavik.qisme.appmaster.ui.addgroupparticipants;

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

public class AddGroupParticipantsActivity_ViewBinding implements Unbinder {
  private AddGroupParticipantsActivity target;

  private View view2131296427;

  private View view2131296324;

  private View view2131296347;

  @UiThread
  public AddGroupParticipantsActivity_ViewBinding(AddGroupParticipantsActivity target) {
    // Uses the window's decor view as the root that every view lookup searches.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddGroupParticipantsActivity_ViewBinding(final AddGroupParticipantsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the view is missing or has another
    // type, so a layout mismatch shows up at bind time.
    target.rvTaggedContacts = Utils.findRequiredViewAsType(source, R.id.rv_tagged_contacts, "field 'rvTaggedContacts'", RecyclerView.class);
    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'rvContacts'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'setClear'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    view2131296427 = view;
    // DebouncingOnClickListener filters out rapid repeat taps, so a quick double tap reaches
    // setClear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'setBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view2131296347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBack();
      }
    });
    target.rlNoResults = Utils.findRequiredViewAsType(source, R.id.rlNoResults, "field 'rlNoResults'", RelativeLayout.class);
    target.tvNoResults = Utils.findRequiredViewAsType(source, R.id.tvNoResults, "field 'tvNoResults'", TextView.class);
    // fab_next has no field in the activity; only its listener is set, and the view is kept in
    // view2131296324 for unbind.
    view = Utils.findRequiredView(source, R.id.fab_next, "method 'addContacts'");
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContacts();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGroupParticipantsActivity target = this.target;
    // A second unbind throws. The target is cleared first, so this object holds no reference to
    // the activity afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTaggedContacts = null;
    target.rvContacts = null;
    target.etSearch = null;
    target.ivClear = null;
    target.ivBack = null;
    target.rlNoResults = null;
    target.tvNoResults = null;

    // Removing the listeners releases the anonymous handlers, each of which holds the activity.
    view2131296427.setOnClickListener(null);
    view2131296427 = null;
    view2131296347.setOnClickListener(null);
    view2131296347 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
  }
}
