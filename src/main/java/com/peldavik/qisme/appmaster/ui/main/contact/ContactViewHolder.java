/*
 * Renders one contact row: name, optional status line, avatar, a category header and a star icon,
 * and passes taps to the adapter's listener. bind runs each time the row shows a user. It stores
 * that user for the star handler, which ButterKnife wires once, and resets every view that depends
 * on the user, because rows are reused. The contact category picks the header and star. Category 1
 * hides the star, 2 shows a filled star, 3 hides the star, and any other value shows a filled or
 * empty star depending on isFavored.
 */
package com.peldavik.qisme.appmaster.ui.main.contact;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.User;

public class ContactViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.layout_header)
    LinearLayout layoutHeader;
    @BindView(R.id.iv_header_icon)
    ImageView ivHeaderIcon;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.iv_favorite)
    ImageView ivFavorite;

    /**
     * Supplied by the adapter when it creates the row. It receives item, photo and star taps.
     */
    private ContactAdapter.ContactAdapterListener mListener;
    private User user;
    /**
     * The row's root view. It is passed to onPhotoClicked along with the user.
     */
    private View itemView;

    public ContactViewHolder(ContactAdapter.ContactAdapterListener listener, View itemView) {
        super(itemView);
        this.mListener = listener;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(User user) {
        this.user = user;
        tvName.setText(user.getFullname());
        showOrHideStatus(user);
        filterAssetsForSpecificCategory(user);
        showAvatar(user);
        showOrHideHeader(user);
        handleClick(user);
    }

    private void handleClick(User user) {
        // The lambdas capture the user passed in, and they are replaced on every bind, so a reused
        // row never reports the user it showed before.
        itemView.setOnClickListener(v -> mListener.onItemClicked(user));
        ivPhoto.setOnClickListener(v -> mListener.onPhotoClicked(user, itemView));
    }

    private boolean isProfile(User user) {
        return user.getContactCategory() == 1;
    }

    private boolean isOfficial(User user) {
        return user.getContactCategory() == 3;
    }

    private void showOrHideStatus(User user) {
        // Only a null description hides the line. An empty string keeps an empty, visible status
        // line.
        tvStatus.setVisibility((user.getDescription() == null) ? View.GONE : View.VISIBLE);
        tvStatus.setText(user.getDescription());
    }

    private void showAvatar(User user) {
        Nirmana.getInstance().get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .dontAnimate()
                        .centerCrop())
                .load(user.getAvatarUrl())
                .into(ivPhoto);
    }

    private void filterAssetsForSpecificCategory(User user) {
        // Worked example: category 2 sets the favorite header text and a star header icon, and
        // shows a filled star. Category 0 falls to the default branch, so its star is filled if
        // isFavored is true and an outline otherwise.
        switch (user.getContactCategory()) {
            case 1:
                tvHeader.setText(R.string.txt_profile);
                ivHeaderIcon.setImageResource(R.drawable.ic_person_white_24dp);
                ivFavorite.setVisibility(View.GONE);
                break;
            case 2:
                tvHeader.setText(R.string.txt_favorite);
                ivHeaderIcon.setImageResource(R.drawable.ic_star_white_24dp);
                ivFavorite.setImageResource(R.drawable.ic_star_white_24dp);
                ivFavorite.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvHeader.setText(R.string.txt_official_account);
                ivFavorite.setVisibility(View.GONE);
                ivHeaderIcon.setImageResource(R.drawable.ic_official_account_white);
                break;
            default:
                tvHeader.setText(R.string.txt_contact);
                ivFavorite.setImageResource(user.isFavored() ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_border_white_24dp);
                ivFavorite.setVisibility(View.VISIBLE);
                ivHeaderIcon.setImageResource(R.drawable.ic_person_white_24dp);
                break;
        }
    }

    private void showOrHideHeader(User user) {
        // The header appears only on rows whose user is flagged first in its category. Grouping
        // therefore depends on whoever builds the list setting that flag.
        if (user.isFirstInCategory()) {
            layoutHeader.setVisibility(View.VISIBLE);
        } else {
            layoutHeader.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_favorite)
    public void tagContactAsFavorite() {
        // Uses the user from the latest bind, so a reused row reports the contact it now shows.
        mListener.onFavoriteButtonClicked(user);
    }
}
