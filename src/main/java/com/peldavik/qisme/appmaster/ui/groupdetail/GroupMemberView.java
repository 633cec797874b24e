/*
 * Shows one group member as a row: the member item layout is inflated into this FrameLayout, and
 * the avatar, name, description and admin badge are filled from the User given to the constructor.
 * The constructor taking only a User makes a non-admin row with no click listener. The
 * AttributeSet constructor only inflates, leaving the layout's own contents because no user is
 * set.
 */
package com.peldavik.qisme.appmaster.ui.groupdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.sdk.ui.view.PeldavikCircularImageView;

public class GroupMemberView extends FrameLayout {

    private PeldavikCircularImageView imageViewAvatar;
    private TextView textViewName;
    private TextView textViewStatus;
    private TextView tvIsAdmin;

    private User user;
    private boolean isAdmin = false;

    public GroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectViews();
    }

    public GroupMemberView(Context context, User user) {
        this(context, user, false, null);
    }

    public GroupMemberView(Context context, User user, boolean isAdmin, View.OnClickListener onClickListener) {
        super(context);
        this.user = user;
        this.isAdmin = isAdmin;
        injectViews();
        initLayout();
        setOnClickListener(onClickListener);
    }

    /**
     * Must run before initLayout, which uses the four fields looked up here.
     */
    protected void injectViews() {
        inflate(getContext(), R.layout.item_group_member, this);
        imageViewAvatar = findViewById(R.id.profile_picture);
        textViewName = findViewById(R.id.name);
        textViewStatus = findViewById(R.id.status);
        tvIsAdmin = findViewById(R.id.tvIsAdmin);
    }

    protected void initLayout() {
        // The person icon serves as both placeholder and error image, so it shows while loading
        // and when the URL fails.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .error(R.drawable.ic_person_white_24dp)
                                .placeholder(R.drawable.ic_person_white_24dp))
                .load(user.getAvatarUrl())
                .into(imageViewAvatar);

        textViewName.setText(user.getFullname());
        textViewStatus.setText(user.getDescription());
        // GONE rather than INVISIBLE, so non-admin rows keep no space for the badge.
        tvIsAdmin.setVisibility(isAdmin ? VISIBLE : GONE);
    }
}
