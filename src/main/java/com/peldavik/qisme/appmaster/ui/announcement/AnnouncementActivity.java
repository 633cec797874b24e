/*
 * Shows one announcement on its own screen. A caller builds the Intent with generateIntent, which
 * carries a serializable Announcement. onCreate finds the views, reads the announcement back and
 * shows its text and banner image. The close icon, the continue button and the back key each
 * finish the screen with the same fade transition.
 */
package com.peldavik.qisme.appmaster.ui.announcement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.pojo.Announcement;

public class AnnouncementActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Extra key shared by generateIntent and initData; both must use it or the announcement is not
     * found.
     */
    private static final String ANNOUNCEMENT_DATA = "announcement_data";

    private ImageView ivClose;
    private ImageView ivBanner;
    private TextView tvContent;
    private Button btnContinue;

    private Announcement announcement;

    /**
     * Stores the Announcement as a Serializable extra, so initData reads it back with
     * getSerializableExtra and a cast.
     */
    public static Intent generateIntent(Context context, Announcement announcement) {
        Intent intent = new Intent(context, AnnouncementActivity.class);
        intent.putExtra(ANNOUNCEMENT_DATA, announcement);
        return intent;
    }

        /**
         * The order matters: views must be found before showData writes to them, and initData must
         * set announcement before showData reads from it.
         */
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        initView();
        initData();
        showData();
        }

    private void initView() {
        ivClose = findViewById(R.id.ivClose);
        ivBanner = findViewById(R.id.ivBanner);
        tvContent = findViewById(R.id.tvContent);
        btnContinue = findViewById(R.id.btnContinue);

        ivClose.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
    }

    private void initData() {
        announcement = (Announcement) getIntent().getSerializableExtra(ANNOUNCEMENT_DATA);
    }
    private void showData() {
        tvContent.setText(announcement.getTextContent());
        // Loads the banner URL into ivBanner through the Nirmana image loader with Glide
        // RequestOptions. These show bg_broken_image as the placeholder, skip the fade-in
        // animation and center-crop the image to fill the view.
        Nirmana.getInstance()
                .get()
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.bg_broken_image)
                        .dontAnimate()
                        .centerCrop())
                .load(announcement.getAnnouncementImageUrl())
                .into(ivBanner);
    }

    /**
     * Replaces the default back behaviour so that leaving by the back key plays the same fade
     * animation as the close and continue buttons.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.peldavik_fadein, R.anim.peldavik_fadeout);
    }

    @Override
    public void onClick(View v) {
        // ivClose falls through to btnContinue, so both close the screen the same way;
        // overridePendingTransition comes right after finish so the fade applies to this exit.
        switch (v.getId()) {
            case R.id.ivClose:
            case R.id.btnContinue:
                finish();
                overridePendingTransition(R.anim.peldavik_fadein, R.anim.peldavik_fadeout);
                break;
        }
    }
}
