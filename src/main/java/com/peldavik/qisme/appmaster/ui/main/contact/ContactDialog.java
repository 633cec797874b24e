/*
 * Shows a small dialog for one contact, with the contact's avatar and name, and lets the user open
 * a chat with them or open their profile screen. The contact is carried as JSON in the fragment
 * arguments. newInstance serializes it with Gson, and onCreateDialog parses it back, inflates the
 * layout and binds its views. onStart then loads the avatar, sets the name and plays a
 * scale-and-fade entrance. onDestroyView releases the bindings that onCreateDialog made.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.contactprofile.ContactProfileActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;

public class ContactDialog extends DialogFragment {
    private ContactsPresenter presenter;

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;

    @BindView(R.id.tv_name)
    TextView tvName;

    private User user;
    private Unbinder unbinder;
    private long mLastClickTime = 0;
    /**
     * Guards goToChat so that only the first tap starts a chat during this dialog's lifetime.
     * Nothing in this class sets it back to true.
     */
    private boolean firstClick = true;


    /**
     * The user is stored as a JSON string under "user" because the arguments bundle holds only
     * such simple values, and it is kept when the fragment is recreated.
     */
    public static ContactDialog newInstance(User user) {
        ContactDialog dialogFragment = new ContactDialog();
        Bundle args = new Bundle();
        args.putString("user", new Gson().toJson(user));
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the dialog to have been built through newInstance. Without arguments,
        // getArguments returns null and this call fails.
        String userJson = getArguments().getString("user");
        user = new Gson().fromJson(userJson, User.class);
        View view = View.inflate(getContext(), R.layout.dialog_contact, null);
        // Binding here sets ivPhoto and tvName before onStart reads them. The returned unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();

        return dialog;
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new ContactsPresenter(dataManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment shows its dialog in super.onStart, so the window and decor view exist by
        // this point. The entrance animation replays on every onStart, for example when the app
        // returns from the background.
        setupAnimationTransition();
        // A new presenter is built on every onStart, replacing any earlier one.
        initPresenter();

        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(user.getAvatarUrl())
                .into(ivPhoto);

        tvName.setText(user.getFullname());
    }

    private void setupAnimationTransition() {
        // Animates the window's decor view from zero to full width, height and opacity together
        // over 500 ms, so the dialog grows in from nothing.
        ObjectAnimator dialogAnimObjectAnim = ObjectAnimator.ofPropertyValuesHolder(getDialog().getWindow().getDecorView(),
                PropertyValuesHolder.ofFloat("scaleX", 0, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0, 1f));
        dialogAnimObjectAnim.setDuration(500);
        dialogAnimObjectAnim.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.layout_chat)
    public void goToChat() {
        // mLastClickTime is recorded, but only firstClick decides whether a chat starts. A second
        // tap after the first does nothing.
        if (firstClick) {
            mLastClickTime = SystemClock.elapsedRealtime();
            ChatRoomNavigator.startChatWith(getActivity(), user)
                    .withParentClass(MainActivity.class)
                    .start();
            firstClick = false;
        }
    }

    @OnClick(R.id.layout_profile)
    public void goToContactProfile() {
        Intent intent = new Intent(getContext(), ContactProfileActivity.class);
        intent.putExtra("user_json", new Gson().toJson(user));
        startActivity(intent);
        // The dialog is dismissed after launching the profile so it is gone when the user comes
        // back. goToChat leaves the dialog open.
        dismiss();
    }
}
