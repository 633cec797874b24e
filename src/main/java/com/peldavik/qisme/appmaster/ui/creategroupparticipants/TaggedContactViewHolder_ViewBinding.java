/*
 * Assigns the photo and name views found in the item view to TaggedContactViewHolder's fields.
 * unbind nulls them and throws if called again after target was cleared.
 */
package com.peldavik.qisme.appmaster.ui.creategroupparticipants;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class TaggedContactViewHolder_ViewBinding implements Unbinder {
  private TaggedContactViewHolder target;

  @UiThread
  public TaggedContactViewHolder_ViewBinding(TaggedContactViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the item layout lacks the id or the view has another type.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaggedContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvName = null;
  }
}
