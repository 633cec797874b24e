/*
 * Connects ChangeGroupNameActivity's annotated fields and click methods to views in its layout.
 * The constructor looks up the edit text, toolbar and title, and wires the cancel and submit views
 * to cancel() and submit(). unbind undoes all of this and may be called only once.
 */
package com.peldavik.qisme.appmaster.ui.changegroupname;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ChangeGroupNameActivity_ViewBinding implements Unbinder {
  private ChangeGroupNameActivity target;

  private View view2131493035;

  private View view2131493447;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's layout can be
   * found.
   */
  @UiThread
  public ChangeGroupNameActivity_ViewBinding(ChangeGroupNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeGroupNameActivity_ViewBinding(final ChangeGroupNameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    // The click views are kept in fields so unbind can remove their listeners.
    view2131493035 = view;
    // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a double
    // tap on cancel or submit results in one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    view2131493447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeGroupNameActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching views that
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etGroupName = null;
    target.toolbar = null;
    target.title = null;

    view2131493035.setOnClickListener(null);
    view2131493035 = null;
    view2131493447.setOnClickListener(null);
    view2131493447 = null;
  }
}
