/*
 * Holds one contact search row: the constructor binds the layout's views into the annotated
 * fields, and bind fills the name and avatar for a user and wires a tap on the whole row to the
 * listener.
 */
package com.peldavik.qisme.appmaster.ui.contactadd;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.User;

public class ContactAddViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    User user;

    ContactAddAdapter.ContactSearchListener listener;

    public ContactAddViewHolder(ContactAddAdapter.ContactSearchListener listener, View itemView) {
        super(itemView);
        this.listener = listener;
        // Must follow super so itemView exists; bind relies on tvName, llParent and ivPhoto being
        // set here.
        ButterKnife.bind(this, itemView);
    }

    public void bind(User user) {
        this.user = user;
        tvName.setText(user.getFullname());
        // Set again on every bind, so a recycled row reports the user it currently shows.
        llParent.setOnClickListener(view -> listener.onItemAddClicked(user));
        showAvatar(user);
    }

    public void showAvatar(User user) {
        // Loads the avatar URL into ivPhoto with a person icon placeholder, no animation and
        // center crop.
        Nirmana.getInstance()
                .get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(user.getAvatarUrl())
                .into(ivPhoto);
    }
}
