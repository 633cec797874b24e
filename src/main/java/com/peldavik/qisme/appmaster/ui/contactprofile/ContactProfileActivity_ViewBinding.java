/*
 * Connects ContactProfileActivity's annotated fields to views in its layout and sends taps on
 * layout_chat to openChat. The one-argument constructor searches the window's decor view. unbind
 * reverses the work by nulling every field and removing the click listener, and it may run only
 * once.
 */
package com.peldavik.qisme.appmaster.ui.contactprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ContactProfileActivity_ViewBinding implements Unbinder {
  private ContactProfileActivity target;

  private View view2131493224;

  @UiThread
  public ContactProfileActivity_ViewBinding(ContactProfileActivity target) {
    // The decor view is the search root, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactProfileActivity_ViewBinding(final ContactProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the field name in its message if the id is missing or the view has
    // another type. A layout mismatch therefore fails at bind time rather than as a later null.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    // layout_chat gets a click listener but no field. The view is kept in view2131493224 so that
    // unbind can remove the listener later.
    view = Utils.findRequiredView(source, R.id.layout_chat, "method 'openChat'");
    view2131493224 = view;
    // ButterKnife's debouncing listener drops further clicks until it re-enables itself on the
    // main thread, so a fast double tap calls openChat once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactProfileActivity target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvName = null;
    target.layoutPhone = null;
    target.tvPhone = null;
    target.tvStatus = null;
    target.tvGender = null;
    target.tvAge = null;
    target.tvEmail = null;
    target.tvPosition = null;

    // Removing the listener drops the listener's reference to the activity.
    view2131493224.setOnClickListener(null);
    view2131493224 = null;
  }
}
