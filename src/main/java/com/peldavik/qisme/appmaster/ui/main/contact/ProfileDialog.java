/*
 * Shows a small profile card for a User as a dialog. newInstance serializes the user to JSON in
 * the fragment arguments; onCreateDialog parses it back, inflates the layout and binds views with
 * ButterKnife; onStart fills in the avatar and name. Because the user travels in the arguments
 * rather than in a field, it can be restored when the fragment is recreated. onDestroyView
 * releases the bindings made in onCreateDialog.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.profile.ProfileActivity;

public class ProfileDialog extends DialogFragment {

    /**
     * Set in onCreateDialog and read in onStart, which relies on the dialog lifecycle running
     * onCreateDialog first.
     */
    private User user;
    private Unbinder unbinder;

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;

    @BindView(R.id.tv_name)
    TextView tvName;

    public static ProfileDialog newInstance(User user) {
        ProfileDialog profileDialog = new ProfileDialog();
        Bundle arguments = new Bundle();
        // Stored under the "user" key that onCreateDialog reads; only fields that survive a Gson
        // round trip reappear on the other side.
        arguments.putString("user", new Gson().toJson(user));
        profileDialog.setArguments(arguments);
        return profileDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String userJson = getArguments().getString("user");
        user = new Gson().fromJson(userJson, User.class);
        View view = View.inflate(getContext(), R.layout.dialog_profile, null);
        unbinder = ButterKnife.bind(this, view);
        // The inflated view becomes the AlertDialog's content, so the bound fields point into the
        // dialog.
        return new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets default options on the request object from Nirmana and then loads the avatar: no
        // animation, a person icon while loading, and a center-cropped image.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .centerCrop())
                .load(user.getAvatarUrl())
                .into(ivPhoto);

        tvName.setText(user.getFullname());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.layout_profile)
    public void goToProfile() {
        // Opens ProfileActivity without extras, then closes the dialog.
        startActivity(new Intent(getContext(), ProfileActivity.class));
        dismiss();
    }

    @OnClick(R.id.layout_home)
    public void goToHome() {
        // Only shows a short toast; it does not navigate anywhere.
        Toast.makeText(getContext(), "Home...", Toast.LENGTH_SHORT).show();
    }
}
