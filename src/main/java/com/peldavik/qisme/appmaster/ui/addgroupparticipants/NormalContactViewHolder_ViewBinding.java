/*
 * Binds the five views of a contact row into NormalContactViewHolder by id and clears them on
 * unbind. Each lookup requires the view to exist with the stated type. No click listeners are set
 * here, because the holder sets the row's own listener in bind.
 */
package com.peldavik.qisme.appmaster.ui.addgroupparticipants;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class NormalContactViewHolder_ViewBinding implements Unbinder {
  private NormalContactViewHolder target;

  @UiThread
  public NormalContactViewHolder_ViewBinding(NormalContactViewHolder target, View source) {
    this.target = target;

    // layout_header is required and bound even though the holder only ever hides it.
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", LinearLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'ivFavorite'", ImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalContactViewHolder target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutHeader = null;
    target.ivPhoto = null;
    target.tvName = null;
    target.ivFavorite = null;
    target.ivCheck = null;
  }
}
