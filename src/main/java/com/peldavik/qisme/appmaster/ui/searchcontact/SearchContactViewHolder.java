/*
 * Fills one contact row in the search list. It writes the name and hands it with the query to a
 * highlight helper, shows the description line only when there is one, and loads an avatar. It
 * also sets the star icon from the favored flag and sends row and star taps to a listener. The
 * view fields are filled in the constructor, so bind must only run after construction. bind runs
 * again each time the row is reused, and each time it replaces both click listeners.
 */
package com.peldavik.qisme.appmaster.ui.searchcontact;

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
import com.peldavik.qisme.appmaster.util.AndroidUtil;

public class SearchContactViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set on each bind to the contact this row currently shows.
     */
    private User user;
    private SearchContactActivity activity;
    private View itemView;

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

    public SearchContactViewHolder(SearchContactActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(User user, SearchContactAdapter.SearchContactListener listener, final String queryText) {
        this.user = user;
        tvName.setText(user.getFullname());
        // Runs after the plain setText, so the helper gets the same name together with the
        // caller's query and the target view.
        AndroidUtil.setSpannableHighlightText(user.getFullname(), queryText, tvName);
        showOrHideStatus(user);
        showAvatar(user);
        ivFavorite.setImageResource(user.isFavored() ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_border_white_24dp);
        // The header is hidden on every bind, so a recycled row never keeps one visible.
        layoutHeader.setVisibility(View.GONE);

        // Both listeners capture this bind's user, so a recycled row reports the contact it now
        // shows, not an earlier one.
        itemView.setOnClickListener(view -> {
            listener.onClickContact(user);
        });
        ivFavorite.setOnClickListener(view -> {
            listener.onClickFavorite(user);
        });
    }

    private void showOrHideStatus(User user) {
        // Only a null description hides the line; an empty string still leaves it visible but
        // blank.
        tvStatus.setVisibility(user.getDescription() == null ? View.GONE : View.VISIBLE);
        tvStatus.setText(user.getDescription());
    }

    private void showAvatar(User user) {
        // Category 3 rows always get the fixed official drawable and ignore any avatar URL. All
        // other rows load getAvatarUrl, with the person icon as placeholder while loading, without
        // a fade animation.
        if (user.getContactCategory() == 3) {
            Nirmana.getInstance().get()
                    .setDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.ic_official_account)
                            .centerCrop())
                    .load(R.drawable.ic_official_account)
                    .into(ivPhoto);
        } else {

            Nirmana.getInstance().get()
                    .setDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.ic_person_white_24dp)
                            .dontAnimate()
                            .centerCrop()
                    )
                    .load(user.getAvatarUrl())
                    .into(ivPhoto);

        }
    }


}
