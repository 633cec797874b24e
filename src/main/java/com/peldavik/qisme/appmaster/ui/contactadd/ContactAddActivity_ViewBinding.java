/*
 * Binds the contact-add screen's views and click handlers to a ContactAddActivity and can undo
 * that binding. The constructor finds each @BindView field's view by id under source and casts it
 * to the field's type; a missing id or a wrong type makes the constructor fail. It then attaches
 * click listeners to the back, add and close views, and these call onBackClick, onAddClick and
 * onDialogClose. Those three views are kept in fields so unbind can remove their listeners. unbind
 * works once; it clears target first, so a second call throws.
 */
package com.peldavik.qisme.appmaster.ui.contactadd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ContactAddActivity_ViewBinding implements Unbinder {
  private ContactAddActivity target;

  /**
   * Holds the back view so unbind can remove its listener.
   */
  private View view7f0c0141;

  /**
   * Holds the add button so unbind can remove its listener.
   */
  private View view7f0c0083;

  /**
   * Holds the close view so unbind can remove its listener.
   */
  private View view7f0c0159;

  @UiThread
  public ContactAddActivity_ViewBinding(ContactAddActivity target) {
    // Uses the activity's window decor view as the root, so ids are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactAddActivity_ViewBinding(final ContactAddActivity target, View source) {
    this.target = target;

    // view is reused for each clickable lookup. The description string passed with each id names
    // the field or handler method in the error raised when that id is missing.
    View view;
    target.layoutCountryCode = Utils.findRequiredViewAsType(source, R.id.layout_country_code, "field 'layoutCountryCode'", LinearLayout.class);
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    target.etContactInput = Utils.findRequiredViewAsType(source, R.id.et_contact_input, "field 'etContactInput'", EditText.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.layoutNotFound = Utils.findRequiredViewAsType(source, R.id.layout_not_found, "field 'layoutNotFound'", LinearLayout.class);
    target.layoutContact = Utils.findRequiredViewAsType(source, R.id.layout_contact, "field 'layoutContact'", LinearLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rvContactSuggestion = Utils.findRequiredViewAsType(source, R.id.rvContactSuggestion, "field 'rvContactSuggestion'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.layoutNoContactList = Utils.findRequiredViewAsType(source, R.id.layout_no_list_suggestion, "field 'layoutNoContactList'", LinearLayout.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBackClick'");
    view7f0c0141 = view;
    // DebouncingOnClickListener ignores a click that comes right after one it has just handled, so
    // a quick double tap on a view calls its handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onAddClick'");
    view7f0c0083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onDialogClose'");
    view7f0c0159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local before the field is cleared. The clearing below can still reach
    // the activity, while a second unbind sees null and throws.
    ContactAddActivity target = this.target;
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
    target.rvContactSuggestion = null;
    target.progressBar = null;
    target.layoutNoContactList = null;
    target.tvMessage = null;
    target.etSearch = null;

    // Listeners are removed from the stored views so those views no longer hold references to the
    // activity.
    view7f0c0141.setOnClickListener(null);
    view7f0c0141 = null;
    view7f0c0083.setOnClickListener(null);
    view7f0c0083 = null;
    view7f0c0159.setOnClickListener(null);
    view7f0c0159 = null;
  }
}
