/*
 * Builds a ViewPager whose pages are plain centred TextViews made in code, one for each entry of
 * PAGES, with no layout file per page. The pager adapter adds each page view to the container when
 * it is instantiated and removes it when it is destroyed. It returns the view itself as the page
 * key. The start button opens QismeAuthActivity and finishes this activity.
 */
package com.peldavik.qisme.appmaster.ui.pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;

/**
 * Onboarding shown before the first sign-in when SpecificAppConfig.ONBOARDING_FEATURE is on: a
 * few swipeable pages, then sign-in.
 */
public class PagerActivity extends AppCompatActivity {

    /**
     * Page count and order come only from this array: adding an entry adds a page, and an entry's
     * index is its position.
     */
    private static final String[] PAGES = {"Chat with your contacts", "Talk in groups",
            "Follow official accounts"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(PagerActivity.this);
                page.setGravity(Gravity.CENTER);
                // The single-argument setTextSize takes scaled pixels, so the text follows the
                // user's font-size setting.
                page.setTextSize(24);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Without this removal, pages the pager drops would stay in the container.
                container.removeView((View) object);
            }
        });
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            startActivity(new Intent(this, QismeAuthActivity.class));
            // Finishing means Back from sign-in leaves the app instead of returning to onboarding.
            finish();
        });
    }
}
