/*
 * Connects SelectContactViewHolder's four view fields to the row view and clears them again. The
 * constructor finds each id under source and casts it, failing through Utils if a view is missing
 * or of the wrong type. unbind nulls the fields and can succeed only once.
 */
package com.peldavik.qisme.appmaster.ui.selectcontact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class SelectContactViewHolder_ViewBinding implements Unbinder {
  private SelectContactViewHolder target;

  @UiThread
  public SelectContactViewHolder_ViewBinding(SelectContactViewHolder target, View source) {
    this.target = target;

    // All four lookups need a row layout that contains every one of these ids.
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", LinearLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'ivFavorite'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContactViewHolder target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutHeader = null;
    target.ivPhoto = null;
    target.tvName = null;
    target.ivFavorite = null;
  }
}
