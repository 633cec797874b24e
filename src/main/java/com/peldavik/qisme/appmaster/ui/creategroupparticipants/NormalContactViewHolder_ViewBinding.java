/*
 * Finds the five row views by id in the item view and assigns them to NormalContactViewHolder's
 * fields. unbind nulls these fields and throws on a second call, because target is already
 * cleared.
 */
package com.peldavik.qisme.appmaster.ui.creategroupparticipants;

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

    // Each lookup throws if the item layout lacks the id or the view has another type, so the
    // layout must contain all five views.
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", LinearLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'ivFavorite'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutHeader = null;
    target.ivPhoto = null;
    target.ivCheck = null;
    target.tvName = null;
    target.ivFavorite = null;
  }
}
