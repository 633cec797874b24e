/*
 * Pager adapter for the main screen's tabs, built from the feature switches in SpecificAppConfig.
 * Each enabled feature takes the next free position in a fixed order: contacts, chats, official
 * account, timeline, payment. getFragments writes that tab's icon, title and kind into the static
 * arrays at the same position, and the static getters read from there. getCount and getItem each
 * rebuild the whole table with new fragments.
 */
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

public class MainViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by tab position and rewritten by getFragments like pageIcons, so each position holds
     * the title of the tab actually shown there.
     */
    private static String[] tabTitles = new String[]{"Contacts", "Chats", "Official Account", "Timeline", "Payment"};
    /**
     * Indexed by tab position: the tab's kind in MainActivity's menu numbering (0 contacts, 1
     * chats, 2 calls, 3 timeline, 4 payment; -1 has no menu of its own).
     */
    private static int[] pageKinds = new int[]{0, 1, -1, 3, 4};
    /**
     * Shares its indexing with tabTitles and pageKinds. The initial values match the case where
     * all five features are enabled.
     */
    @DrawableRes
    private static int pageIcons[] = new int[]{R.drawable.ic_person_white_24dp,
            R.drawable.ic_chat_white_24dp, R.drawable.ic_official_full,
            R.drawable.ic_access_time_white_24dp, R.drawable.ic_credit_card_white_24dp};

    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public static String getStaticPageTitle(int position) {
        return tabTitles[position];
    }

    public static int getStaticPageIcon(int position) {
        return pageIcons[position];
    }

    /**
     * A negative position yields -1, the same value as a tab without its own menu.
     */
    public static int getStaticPageKind(int position) {
        return position < 0 ? -1 : pageKinds[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Builds new fragments for every enabled tab and returns the one at this position. A
        // position beyond the enabled count finds no key in the table and gives null.
        return getFragments().get(position);
    }

    /**
     * Example: with contacts disabled and the other four enabled, chats lands at position 0 with
     * kind 1, official account at 1 with kind -1, timeline at 2 and payment at 3. Array entries
     * past the last enabled position keep their earlier values.
     */
    private Hashtable<Integer, Fragment> getFragments() {
        Hashtable<Integer, Fragment> fragments = new Hashtable<>();
        int currentPage = 0;

        if (SpecificAppConfig.CONTACTS_FEATURE) {
            fragments.put(currentPage, new ContactsFragment());
            pageIcons[0] = R.drawable.ic_person_white_24dp;
            tabTitles[0] = "Contacts";
            pageKinds[0] = 0;
            currentPage++;
        }
        if (SpecificAppConfig.CHATS_FEATURE) {
            fragments.put(currentPage, new ChatsFragment());
            pageIcons[currentPage] = R.drawable.ic_chat_white_24dp;
            tabTitles[currentPage] = "Chats";
            pageKinds[currentPage] = 1;
            currentPage++;
        }
        if (SpecificAppConfig.OFFICIAL_FEATURE) {
            fragments.put(currentPage, new OfficialAccountFragment());
            pageIcons[currentPage] = R.drawable.ic_official_full;
            tabTitles[currentPage] = "Official Account";
            pageKinds[currentPage] = -1;
            currentPage++;
        }
        if (SpecificAppConfig.TIMELINE_FEATURE) {
            // The timeline tab uses PostListFragment when the "timeline" feature flag is present,
            // and TimelineFragment otherwise.
            fragments.put(currentPage, FeatureFlagUtil.contain("timeline") ? new PostListFragment() : new TimelineFragment());
            pageIcons[currentPage] = R.drawable.ic_access_time_white_24dp;
            tabTitles[currentPage] = "Timeline";
            pageKinds[currentPage] = 3;
            currentPage++;
        }
        if (SpecificAppConfig.PAYMENT_FEATURE) {
            fragments.put(currentPage, new PaymentFragment());
            pageIcons[currentPage] = R.drawable.ic_credit_card_white_24dp;
            tabTitles[currentPage] = "Payment";
            // No increment is needed after the last tab, because currentPage is not read again.
            pageKinds[currentPage] = 4;
        }

        return fragments;
    }

    @Override
    public int getCount() {
        return getFragments().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as removed on a
        // data-set change, so pages are requested again through getItem.
        return POSITION_NONE;
    }
}
