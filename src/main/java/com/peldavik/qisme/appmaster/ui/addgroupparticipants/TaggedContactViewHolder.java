/*
 * Draws one chosen contact in the horizontal strip, showing name and avatar. A tap goes to
 * onTaggedContactClicked, which clears the search and untags the user through the presenter.
 */
package com.peldavik.qisme.appmaster.ui.addgroupparticipants;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.User;

public class TaggedContactViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    private AddGroupParticipantsActivity activity;
    private View itemView;

    public TaggedContactViewHolder(AddGroupParticipantsActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(User user) {
        tvName.setText(user.getFullname());
        // Uses the same loader settings and placeholder as the selectable rows, so an avatar looks
        // the same in both lists while loading.
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(user.getAvatarUrl())
                .into(ivPhoto);
        // The listener is replaced on each bind, so a recycled chip untags the user it currently
        // shows.
        itemView.setOnClickListener(v -> activity.onTaggedContactClicked(user));
    }
}
