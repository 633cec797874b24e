/*
 * Connects GroupDetailActivity's view fields and click methods to views found by id in a root
 * view, and undoes that in unbind. The constructor looks up each required view, stores it on the
 * activity and gives four of them click listeners that call leaveGroup, pickGroupPicture,
 * editGroupName and addNewMember. The clicked views are also kept in this object's own fields so
 * that unbind can later remove their listeners.
 */
package com.peldavik.qisme.appmaster.ui.groupdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class GroupDetailActivity_ViewBinding implements Unbinder {
  private GroupDetailActivity target;

  private View view2131493025;
  private View view2131493024;
  private View view2131493018;
  private View view2131493028;

  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    // With no root given, the window's decor view is searched, so the views must be in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes the lookup fail, and the quoted text names
    // the field in that error.
    target.collapsingToolbar =
        Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'",
            CollapsingToolbarLayout.class);
    target.groupPicture = Utils.findRequiredViewAsType(source, R.id.group_photo, "field 'groupPicture'",
        ImageView.class);
    target.groupName =
        Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    target.membersTitle =
        Utils.findRequiredViewAsType(source, R.id.member_title, "field 'membersTitle'",
            TextView.class);
    target.memberContainer = Utils.findRequiredViewAsType(source, R.id.member_container,
        "field 'memberContainer'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The leave button is both a bound field and a click target, so it is found once, cast for the
    // field and then given the listener.
    view = Utils.findRequiredView(source, R.id.button_leave_group,
        "field 'buttonLeaveGroup' and method 'leaveGroup'");
    target.buttonLeaveGroup =
        Utils.castView(view, R.id.button_leave_group, "field 'buttonLeaveGroup'", LinearLayout.class);
    view2131493028 = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not, for example,
    // open the leave dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.leaveGroup();
      }
    });
    target.llAddParticipant =
        Utils.findRequiredViewAsType(source, R.id.llAddParticipant, "field 'llAddParticipant'",
            LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button_edit_picture, "method 'pickGroupPicture'");
    view2131493025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pickGroupPicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_edit_group_name, "method 'editGroupName'");
    view2131493024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editGroupName();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_member, "method 'addNewMember'");
    view2131493018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addNewMember();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    GroupDetailActivity target = this.target;
    // Because target is cleared first, a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbar = null;
    target.groupPicture = null;
    target.groupName = null;
    target.membersTitle = null;
    target.memberContainer = null;
    target.toolbar = null;
    target.buttonLeaveGroup = null;
    target.llAddParticipant = null;

    // Removing the listeners stops these views from keeping references to the activity through
    // them.
    view2131493028.setOnClickListener(null);
    view2131493028 = null;
    view2131493025.setOnClickListener(null);
    view2131493025 = null;
    view2131493024.setOnClickListener(null);
    view2131493024 = null;
    view2131493018.setOnClickListener(null);
    view2131493018 = null;
  }
}
