/*
 * Fills the view holder's photo and name fields from views found under the item view, and nulls
 * them in unbind.
 */
package com.peldavik.qisme.appmaster.ui.groupaddsubjects;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class CreateGroupAddSubjectsViewHolder_ViewBinding implements Unbinder {
  private CreateGroupAddSubjectsViewHolder target;

  @UiThread
  public CreateGroupAddSubjectsViewHolder_ViewBinding(CreateGroupAddSubjectsViewHolder target,
      View source) {
    this.target = target;

    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupAddSubjectsViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two fields are cleared, since this binding sets no listeners.
    target.ivPhoto = null;
    target.tvName = null;
  }
}
