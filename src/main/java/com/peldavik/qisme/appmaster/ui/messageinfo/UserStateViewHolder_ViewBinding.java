/*
 * Butter Knife binding for UserStateViewHolder. The constructor fills the holder's view fields
 * from the item view, and unbind clears them so the holder drops its views. Unbind must be called
 * at most once per binding.
 */
package com.peldavik.qisme.appmaster.ui.messageinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

/**
 * Binds the holder's view fields by id; each id must exist in the item view with the expected
 * type.
 */
public class UserStateViewHolder_ViewBinding implements Unbinder {
  private UserStateViewHolder target;

  @UiThread
  public UserStateViewHolder_ViewBinding(UserStateViewHolder target, View source) {
    // Kept so unbind can clear the same holder later.
    this.target = target;

    // Throws if the id is missing; the string names the field in that error.
    target.userContainer = Utils.findRequiredView(source, R.id.user_container, "field 'userContainer'");
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.section = Utils.findRequiredView(source, R.id.section, "field 'section'");
    // The typed lookup also casts the view, so a view of another type fails here and not later in
    // the holder.
    target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'sectionTitle'", TextView.class);
    target.sectionIcon = Utils.findRequiredViewAsType(source, R.id.section_icon, "field 'sectionIcon'", ImageView.class);
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'profilePicture'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.remaining = Utils.findRequiredViewAsType(source, R.id.remaining, "field 'remaining'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserStateViewHolder target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call is refused by the check above.
    this.target = null;

    target.userContainer = null;
    target.divider = null;
    target.section = null;
    target.sectionTitle = null;
    target.sectionIcon = null;
    target.profilePicture = null;
    target.name = null;
    target.status = null;
    target.remaining = null;
  }
}
