package com.peldavik.qisme.appmaster.ui.main;

import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.ui.main.chat.ChatsFragment;
import com.peldavik.qisme.appmaster.ui.main.contact.ContactsFragment;
import com.peldavik.qisme.appmaster.ui.main.payment.PaymentFragment;
import com.peldavik.qisme.appmaster.ui.main.timeline.TimelineFragment;
import com.peldavik.qisme.appmaster.ui.official.OfficialAccountFragment;
import com.peldavik.qisme.appmaster.util.FeatureFlagUtil;
import com.peldavik.qisme.timeline.ui.postlist.PostListFragment;

import java.util.Hashtable;

/**
 * Tabs come from the SpecificAppConfig feature switches, so a tab's position shifts when an
 * earlier feature is off.
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    private static String[] tabTitles = new String[]{"Contacts", "Chats", "Official Account", "Timeline"};
    /**
     * Indexed by tab position; getFragments rewrites entries so each position holds the icon of
     * the tab actually shown there.
     */
    @DrawableRes
    private static int pageIcons[] = new int[]{R.drawable.ic_person_white_24dp,
            R.drawable.ic_chat_white_24dp, R.drawable.ic_official_full,
            R.drawable.ic_access_time_white_24dp, R.drawable.ic_credit_card_white_24dp};

    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The position must be inside the array, or ArrayIndexOutOfBoundsException is thrown.
     */
    public static String getStaticPageTitle(int position) {
        return tabTitles[position];
    }

    public static int getStaticPageIcon(int position) {
        return pageIcons[position];
    }

    @Override
    public Fragment getItem(int position) {
        return getFragments().get(position);
    }

    /**
     * Builds new fragment instances on every call, and enabled features take consecutive positions
     * from 0. Example: with contacts off, chats lands at 0 and its icon goes into pageIcons[0].
     */
    private Hashtable<Integer, Fragment> getFragments() {
        Hashtable<Integer, Fragment> fragments = new Hashtable<>();
        int currentPage = 0;

        if (SpecificAppConfig.CONTACTS_FEATURE) {
            fragments.put(currentPage, new ContactsFragment());
            pageIcons[0] = R.drawable.ic_person_white_24dp;
            currentPage++;
        }
        if (SpecificAppConfig.CHATS_FEATURE) {
            fragments.put(currentPage, new ChatsFragment());
            pageIcons[currentPage] = R.drawable.ic_chat_white_24dp;
            currentPage++;
        }
        if (SpecificAppConfig.OFFICIAL_FEATURE) {
            fragments.put(currentPage, new OfficialAccountFragment());
            pageIcons[currentPage] = R.drawable.ic_official_full;
            currentPage++;
        }
        if (SpecificAppConfig.TIMELINE_FEATURE) {
            // The "timeline" feature flag selects PostListFragment over TimelineFragment.
            fragments.put(currentPage, FeatureFlagUtil.contain("timeline") ? new PostListFragment() : new TimelineFragment());
            pageIcons[currentPage] = R.drawable.ic_access_time_white_24dp;
            currentPage++;
        }
        if (SpecificAppConfig.PAYMENT_FEATURE) {
            fragments.put(4, new PaymentFragment());
            pageIcons[currentPage] = R.drawable.ic_credit_card_white_24dp;
        }

        return fragments;
    }

    @Override
    public int getCount() {
        // The count equals the number of enabled features and is found by building the fragments
        // again.
        return getFragments().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No title is returned here; titles are available through getStaticPageTitle.
        return null;
    }

    /**
     * POSITION_NONE makes the pager recreate every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
