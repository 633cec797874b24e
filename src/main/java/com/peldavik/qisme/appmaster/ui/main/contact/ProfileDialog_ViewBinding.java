/*
 * Binds ProfileDialog's views. The constructor looks up the photo and name views in the inflated
 * source, assigns them to the dialog's fields, and attaches debounced click listeners that call
 * goToProfile and goToHome. unbind reverses all of this and may run only once per binding.
 * ButterKnife.bind returns this object, and ProfileDialog keeps it as its Unbinder.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class ProfileDialog_ViewBinding implements Unbinder {
    private ProfileDialog target;

    private View layoutProfile;

    private View layoutHome;

    @UiThread
    public ProfileDialog_ViewBinding(ProfileDialog target, View source) {
        this.target = target;

        // The quoted description names the field in the error raised when the required view is
        // missing from the layout.
        target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.layout_profile, "method 'goToProfile'");
        layoutProfile = view;
        // The debouncing listener drops a click that comes right after another, so a double tap
        // calls goToProfile once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToProfile();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_home, "method 'goToHome'");
        layoutHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToHome();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileDialog target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPhoto = null;
        target.tvName = null;

        // Removing the listeners stops the views from holding the dialog through the anonymous
        // listener classes.
        layoutProfile.setOnClickListener(null);
        layoutProfile = null;
        layoutHome.setOnClickListener(null);
        layoutHome = null;
    }
}
