/*
 * Holds one row of the message-info list. A row can show a section header (a title and a tinted
 * icon for read or delivered), a user entry with avatar, name and description, and a
 * remaining-count label. bind fills the header and the user entry from a UserStateViewModel.
 * showSection and showRemaining are separate calls that toggle the header and the count. The two
 * tint colors are resolved once per holder in the constructor.
 */
package com.peldavik.qisme.appmaster.ui.messageinfo;

import android.support.v4.content.ContextCompat;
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

class UserStateViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.user_container)
    View userContainer;

    @BindView(R.id.divider)
    View divider;

    @BindView(R.id.section)
    View section;

    @BindView(R.id.section_title)
    TextView sectionTitle;

    @BindView(R.id.section_icon)
    ImageView sectionIcon;

    @BindView(R.id.avatar)
    ImageView profilePicture;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.status)
    TextView status;

    @BindView(R.id.remaining)
    TextView remaining;

    /**
     * Resolved once in the constructor so that bind does not look up colors for every row.
     */
    private int readColor;
    private int deliveredColor;

    UserStateViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        readColor = ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary);
        deliveredColor = ContextCompat.getColor(itemView.getContext(), R.color.peldavik_secondary_text);
    }

    void bind(UserStateViewModel userState) {
        // Any state other than READ gets the delivered title and the delivered color.
        sectionTitle.setText(userState.getState() == UserStateViewModel.State.READ ? "Read by" : "Delivered to");
        sectionIcon.setColorFilter(userState.getState() == UserStateViewModel.State.READ ? readColor : deliveredColor);

        // A null user hides only the user container; the header's visibility stays whatever
        // showSection last set.
        if (userState.getUser() != null) {
            showUserState(userState.getUser());
        } else {
            showEmptyState();
        }
    }

    private void showUserState(User user) {
        // Shows the person icon while loading and again on error, with no animation.
        Nirmana.getInstance()
                .get()
                .setDefaultRequestOptions(new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_person_white_24dp)
                        .error(R.drawable.ic_person_white_24dp))
                .load(user.getAvatarUrl())
                .into(profilePicture);

        name.setText(user.getFullname());
        // The status line shows the user's description text.
        status.setText(user.getDescription());
        userContainer.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        userContainer.setVisibility(View.GONE);
    }

    void showSection(boolean shown) {
        if (shown) {
            section.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            section.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    void showRemaining(boolean shown, int remainingCount) {
        // The label is hidden unless it is requested and the count is positive, so a count of 0 or
        // below hides it; for example, (true, 3) shows "3 remaining".
        if (shown && remainingCount > 0) {
            remaining.setVisibility(View.VISIBLE);
            // String.format uses the default locale to format the number.
            remaining.setText(String.format("%d remaining", remainingCount));
        } else {
            remaining.setVisibility(View.GONE);
        }
    }

}
