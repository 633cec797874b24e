/*
 * Shows one contact's profile and lets the user open a chat with that contact. The contact arrives
 * as JSON in the "user_json" intent extra. onStart parses it with Gson and passes it to
 * ContactProfilePresenter, which calls back the show methods one field at a time. onCreate must
 * run first, because it binds the views and attaches this activity to the presenter. Tapping the
 * chat row parses the same extra again and opens a chat room with that user.
 */
package com.peldavik.qisme.appmaster.ui.contactprofile;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.config.SignInMethod;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.util.ChatRoomNavigator;

public class ContactProfileActivity extends AppCompatActivity implements ContactProfileMvpView {
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.layout_phone)
    LinearLayout layoutPhone;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    private ContactProfilePresenter presenter;

    private long mLastClickTime = 0;
    // The chat is opened only once from this screen
    private boolean firstClick = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_profile);
        // Binding must come after setContentView, because the views are looked up in the layout it
        // has just inflated.
        ButterKnife.bind(this);

        // Attaching here, before onStart, means the presenter already holds this view when
        // getInitialData pushes data into it.
        initPresenter();
        // The phone row stays visible only when SIGN_IN_METHOD is PHONE_NUMBER; any other value
        // hides it.
        if (SpecificAppConfig.SIGN_IN_METHOD != SignInMethod.PHONE_NUMBER) layoutPhone.setVisibility(View.GONE);

    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(), PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new ContactProfilePresenter(dataManager);
        presenter.attachView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The user is parsed and pushed again on every onStart, so all fields are refilled from
        // the intent each time the screen becomes visible.
        User user = getUserFromIntent();
        presenter.getInitialData(user);

    }

    /**
     * Each call builds a new User object from the extra, so onStart and openChat each work on
     * their own copy.
     */
    private User getUserFromIntent() {
        String userJson = getIntent().getStringExtra("user_json");
        Gson gson = new Gson();
        return gson.fromJson(userJson, User.class);
    }

    @OnClick(R.id.layout_chat)
    public void openChat() {
        // The debouncing listener only filters rapid repeat taps. This flag blocks every tap after
        // the first for the life of this activity instance, because nothing sets it back to true.
        if (firstClick) {
            mLastClickTime = SystemClock.elapsedRealtime();
            ChatRoomNavigator.startChatWith(this, getUserFromIntent())
                    .withParentClass(MainActivity.class)
                    .start();
            firstClick = false;
        }
    }

    @Override
    public void loadAvatar(String photoUrl) {
        // The placeholder icon is shown while the image loads. dontAnimate skips the fade-in, and
        // centerCrop fills ivPhoto without distortion.
        Nirmana.getInstance()
                .get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(photoUrl)
                .into(ivPhoto);
    }

    @Override
    public void showName(String name) {
        tvName.setText(name);
    }

    @Override
    public void showPhoneNumber(String phone) {
        tvPhone.setText(phone);
    }

    @Override
    public void showStatus(String status) {
        tvStatus.setText(status);
    }

    @Override
    public void showGender(String gender) {
        // Gender is compared with the localized txt_male and txt_female strings and mapped to
        // their tag strings. For example, a value equal to the txt_female text shows
        // txt_female_tag. A null or any other value leaves the field empty.
        String genderTag = "";
        if (gender != null) {
            if (gender.equals(getResources().getString(R.string.txt_male))) {
                genderTag = getResources().getString(R.string.txt_male_tag);
            } else if (gender.equals(getResources().getString(R.string.txt_female))) {
                genderTag = getResources().getString(R.string.txt_female_tag);
            }
        }
        tvGender.setText(genderTag);
    }

    @Override
    public void showAge(int age) {
        // The number is joined to a fixed English suffix, so an age of 25 shows "25 Years Old".
        tvAge.setText(age + " Years Old");
    }

    @Override
    public void showEmail(String email) {
        tvEmail.setText(email);
    }

    @Override
    public void showPosition(String role) {
        tvPosition.setText(role);
    }

}
