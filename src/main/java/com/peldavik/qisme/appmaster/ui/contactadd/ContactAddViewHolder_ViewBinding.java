/*
 * Connects ContactAddViewHolder's view fields to the row's views and disconnects them again;
 * construction is marked for the UI thread and unbind may run only once.
 */
package com.peldavik.qisme.appmaster.ui.contactadd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ContactAddViewHolder_ViewBinding implements Unbinder {
  private ContactAddViewHolder target;

  @UiThread
  public ContactAddViewHolder_ViewBinding(ContactAddViewHolder target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and type in source and throws otherwise; the quoted
    // field name is used in that error message.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAddViewHolder target = this.target;
    // A second unbind throws because target was already nulled; subclasses overriding unbind must
    // call this one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvName = null;
    target.tvStatus = null;
    target.ivAdd = null;
    target.llParent = null;
  }
}
