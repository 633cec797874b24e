/*
 * Wires RingtonePickerDialog to its layout: it assigns the recycler view and progress bar fields
 * and routes clicks on the cancel and select buttons to onCancelClicked and onSelectClicked
 * through debouncing listeners. The button views are kept only so that unbind can remove their
 * listeners.
 */
package com.peldavik.qisme.appmaster.ui.ringtonepicker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class RingtonePickerDialog_ViewBinding implements Unbinder {
  private RingtonePickerDialog target;

  private View view7f0c0084;
  private View view7f0c0088;

  @UiThread
  public RingtonePickerDialog_ViewBinding(final RingtonePickerDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the id to be present in the bound layout with the expected view type.
    target.rvRingtone = Utils.findRequiredViewAsType(source, R.id.rv_ringtone, "field 'rvRingtone'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClicked'");
    view7f0c0084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select, "method 'onSelectClicked'");
    view7f0c0088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RingtonePickerDialog target = this.target;
    // unbind may run only once; the cleared target marks a second call, which throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners drops every reference between the dialog and the bound
    // views.
    target.rvRingtone = null;
    target.progressBar = null;

    view7f0c0084.setOnClickListener(null);
    view7f0c0084 = null;
    view7f0c0088.setOnClickListener(null);
    view7f0c0088 = null;
  }
}
