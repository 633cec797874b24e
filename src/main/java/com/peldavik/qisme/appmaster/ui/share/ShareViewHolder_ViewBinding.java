/*
 * Connects the seven annotated fields of `ShareViewHolder` to views inside a row's root view,
 * found by id. Each lookup throws if its view is missing or has a different type, so the row
 * layout must contain all seven. `unbind` clears every field and may be called only once. After
 * that, `target` is null and any further call throws.
 */
package com.peldavik.qisme.appmaster.ui.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ShareViewHolder_ViewBinding implements Unbinder {
  private ShareViewHolder target;

  @UiThread
  public ShareViewHolder_ViewBinding(ShareViewHolder target, View source) {
    // Held until `unbind` so the fields can be cleared on the same holder.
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
    ShareViewHolder target = this.target;
    // Clearing `target` first makes any repeated `unbind` fail fast.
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
