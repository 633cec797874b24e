/*
 * Looks up the seven views of a ForwardViewHolder row in the given item view and assigns them to
 * its fields. findRequiredViewAsType throws if any id is missing or has a different widget type.
 * No click listeners are set here; the holder sets its own in bind. unbind nulls all seven fields
 * and may run once.
 */
package com.peldavik.qisme.appmaster.ui.forward;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ForwardViewHolder_ViewBinding implements Unbinder {
  private ForwardViewHolder target;

  @UiThread
  public ForwardViewHolder_ViewBinding(ForwardViewHolder target, View source) {
    this.target = target;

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
    ForwardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the null check above rejects any second call with
    // IllegalStateException.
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
