/*
 * Connects the row's views to a SearchContactViewHolder and later clears them. The constructor
 * looks up each id inside the row view and assigns it to the matching holder field. unbind sets
 * those same fields back to null.
 */
package com.peldavik.qisme.appmaster.ui.searchcontact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class SearchContactViewHolder_ViewBinding implements Unbinder {
  private SearchContactViewHolder target;

  @UiThread
  public SearchContactViewHolder_ViewBinding(SearchContactViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the description
    // string names the field in that error.
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", LinearLayout.class);
    target.ivHeaderIcon = Utils.findRequiredViewAsType(source, R.id.iv_header_icon, "field 'ivHeaderIcon'", ImageView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'ivFavorite'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchContactViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutHeader = null;
    target.ivHeaderIcon = null;
    target.tvHeader = null;
    target.ivPhoto = null;
    target.tvName = null;
    target.tvStatus = null;
    target.ivFavorite = null;
  }
}
