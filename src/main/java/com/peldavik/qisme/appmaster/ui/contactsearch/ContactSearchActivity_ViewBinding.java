/*
 * Connects ContactSearchActivity's annotated fields to its layout and sends taps to
 * selectCountryCode, searchContact and addContact. tv_country_code and iv_search serve as both
 * field and click target, so each is looked up once and then cast. btn_add gets a listener but no
 * field. The three clickable views are kept in fields so that unbind can remove their listeners,
 * and unbind may run only once.
 */
package com.peldavik.qisme.appmaster.ui.contactsearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ContactSearchActivity_ViewBinding implements Unbinder {
  private ContactSearchActivity target;

  private View view2131493527;

  private View view2131493217;

  private View view2131492995;

  @UiThread
  public ContactSearchActivity_ViewBinding(ContactSearchActivity target) {
    // The decor view is the search root, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactSearchActivity_ViewBinding(final ContactSearchActivity target, View source) {
    this.target = target;

    View view;
    target.layoutCountryCode = Utils.findRequiredViewAsType(source, R.id.layout_country_code, "field 'layoutCountryCode'", LinearLayout.class);
    // One lookup serves both the field and the listener. The cast step throws with the field name
    // in its message if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'selectCountryCode'");
    target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    view2131493527 = view;
    // The debouncing listener ignores repeat taps until it re-enables itself on the main thread,
    // so a burst of taps calls selectCountryCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCountryCode();
      }
    });
    target.etContactInput = Utils.findRequiredViewAsType(source, R.id.et_contact_input, "field 'etContactInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'searchContact'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view2131493217 = view;
    // This listener covers only the icon. The activity separately routes the keyboard's search key
    // to searchContact.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchContact();
      }
    });
    target.layoutNotFound = Utils.findRequiredViewAsType(source, R.id.layout_not_found, "field 'layoutNotFound'", LinearLayout.class);
    target.layoutContact = Utils.findRequiredViewAsType(source, R.id.layout_contact, "field 'layoutContact'", LinearLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // btn_add has no field. Its view is kept only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'addContact'");
    view2131492995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContact();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCountryCode = null;
    target.tvCountryCode = null;
    target.etContactInput = null;
    target.ivSearch = null;
    target.layoutNotFound = null;
    target.layoutContact = null;
    target.ivPhoto = null;
    target.tvName = null;
    target.toolbar = null;

    // Removing each listener drops its reference to the activity, so the views no longer point
    // back to it.
    view2131493527.setOnClickListener(null);
    view2131493527 = null;
    view2131493217.setOnClickListener(null);
    view2131493217 = null;
    view2131492995.setOnClickListener(null);
    view2131492995 = null;
  }
}
