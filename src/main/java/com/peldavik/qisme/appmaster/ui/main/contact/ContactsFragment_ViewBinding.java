/*
 * Connects ContactsFragment to its layout by filling the contact list field and resolving the
 * photo transition string from the view's resources. unbind clears the list field and detaches the
 * target, and it can run only once.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'rvContacts'", RecyclerView.class);
    Context context = source.getContext();
    // The string is read once at bind time from the source view's context. unbind leaves it in
    // place because it holds no reference to a view.
    target.strTransitionPhotoContact = context.getResources().getString(R.string.transition_photo_contact);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContacts = null;
  }
}
