/*
 * Connects SelectContactActivity to its layout. It looks up each annotated view and assigns it to
 * an activity field. It also attaches click handlers that call setClear, setBack and
 * createNewGroup. unbind reverses all of this, nulling the fields and detaching the three
 * listeners. The clear, back and new-group views are kept here only so unbind can reach them.
 */
package com.peldavik.qisme.appmaster.ui.selectcontact;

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

public class SelectContactActivity_ViewBinding implements Unbinder {
  private SelectContactActivity target;

  private View clearView;
  private View backView;
  private View newGroupView;

  @UiThread
  public SelectContactActivity_ViewBinding(SelectContactActivity target) {
    // This form searches the window's decor view, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectContactActivity_ViewBinding(final SelectContactActivity target, View source) {
    this.target = target;

    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'rvContacts'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    // A view that carries both a field and a click method is fetched as a plain View, then cast
    // for the field; the plain reference is kept for the listener.
    clearView = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'setClear'");
    target.ivClear = Utils.castView(clearView, R.id.ivClear, "field 'ivClear'", ImageView.class);
    // The debouncing listener suppresses a second click that comes in quick succession, so a fast
    // double tap calls setClear only once.
    clearView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClear();
      }
    });
    backView = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'setBack'");
    target.ivBack = Utils.castView(backView, R.id.ivBack, "field 'ivBack'", ImageView.class);
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBack();
      }
    });
    target.rlNoResults = Utils.findRequiredViewAsType(source, R.id.rlNoResults, "field 'rlNoResults'", RelativeLayout.class);
    target.tvNoResults = Utils.findRequiredViewAsType(source, R.id.tvNoResults, "field 'tvNoResults'", TextView.class);
    // layout_new_group has a click method but no field, so it is looked up without a cast.
    newGroupView = Utils.findRequiredView(source, R.id.layout_new_group, "method 'createNewGroup'");
    newGroupView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewGroup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContactActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of detaching again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContacts = null;
    target.etSearch = null;
    target.ivClear = null;
    target.ivBack = null;
    target.rlNoResults = null;
    target.tvNoResults = null;

    // Detaching drops the listeners, and with them the anonymous classes' references to the
    // activity.
    clearView.setOnClickListener(null);
    clearView = null;
    backView.setOnClickListener(null);
    backView = null;
    newGroupView.setOnClickListener(null);
    newGroupView = null;
  }
}
