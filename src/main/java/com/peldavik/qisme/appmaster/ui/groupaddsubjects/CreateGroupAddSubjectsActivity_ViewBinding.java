/*
 * Connects the activity's view fields and click methods to the views found under a root view, and
 * releases them again in unbind. The avatar view fills groupAvatar and calls inputPhoto when
 * tapped, while the done button only calls createNewGroup. Both clicks go through
 * DebouncingOnClickListener, which drops rapid repeat clicks.
 */
package com.peldavik.qisme.appmaster.ui.groupaddsubjects;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreateGroupAddSubjectsActivity_ViewBinding implements Unbinder {
  private CreateGroupAddSubjectsActivity target;

  /**
   * The two view fields keep the clicked views so that unbind can remove their listeners.
   */
  private View view2131493123;

  private View view2131492975;

  @UiThread
  public CreateGroupAddSubjectsActivity_ViewBinding(CreateGroupAddSubjectsActivity target) {
    // With no root view given, the window's decor view is used, so the whole activity layout is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGroupAddSubjectsActivity_ViewBinding(final CreateGroupAddSubjectsActivity target,
      View source) {
    this.target = target;

    View view;
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
    target.rvTaggedContacts = Utils.findRequiredViewAsType(source, R.id.rv_tagged_contacts, "field 'rvTaggedContacts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.avatar, "field 'groupAvatar' and method 'inputPhoto'");
    target.groupAvatar = Utils.castView(view, R.id.avatar, "field 'groupAvatar'", CircleImageView.class);
    view2131492975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputPhoto();
      }
    });
    target.tvParticipant = Utils.findRequiredViewAsType(source, R.id.tv_participant, "field 'tvParticipant'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab_done, "method 'createNewGroup'");
    view2131493123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewGroup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupAddSubjectsActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etGroupName = null;
    target.rvTaggedContacts = null;
    target.groupAvatar = null;
    target.tvParticipant = null;

    // Removing the listeners stops clicks from reaching the activity after unbind.
    view2131492975.setOnClickListener(null);
    view2131492975 = null;
    view2131493123.setOnClickListener(null);
    view2131493123 = null;
  }
}
