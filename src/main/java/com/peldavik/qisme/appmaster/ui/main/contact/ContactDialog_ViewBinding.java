/*
 * Connects ContactDialog to its inflated layout. It fills the photo and name fields and sends taps
 * on the chat row to goToChat and taps on the profile row to goToContactProfile. Each view is
 * looked up as required, and ButterKnife's debouncing listener drops rapid repeat clicks. unbind
 * clears the fields and listeners and detaches the target.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ContactDialog_ViewBinding implements Unbinder {
  private ContactDialog target;

  /**
   * Kept so unbind can remove the listener from the chat row. The next field does the same for the
   * profile row.
   */
  private View view2131493224;

  private View view2131493236;

  @UiThread
  public ContactDialog_ViewBinding(ContactDialog target, View source) {
    this.target = target;

    View view;
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_chat, "method 'goToChat'");
    view2131493224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_profile, "method 'goToContactProfile'");
    view2131493236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToContactProfile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDialog target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvName = null;

    view2131493224.setOnClickListener(null);
    view2131493224 = null;
    view2131493236.setOnClickListener(null);
    view2131493236 = null;
  }
}
