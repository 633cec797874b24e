/*
 * Robolectric tests of the main screen, run against the stub server after signing in. The first
 * test pages through the tabs and checks each one's toolbar title and menu items, and that the
 * settings item opens settings. The second test supplies a one-number phone book through a content
 * provider. It then grants the contacts permission and expects the number to be matched to a
 * server user, with that user stored as a contact on both sides.
 */
package com.peldavik.qisme.appmaster.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.ui.ScreenTest;
import com.peldavik.qisme.appmaster.ui.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubState;

public class MainActivityTest extends ScreenTest {

    @Test
    public void tabsShowTheirTitlesIconsAndMenus() throws Exception {
        signIn("ayu@example.com");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu is not filled at once, so its items are awaited before anything is
        // asserted.
        await(() -> toolbar.getMenu().size() > 0);

        assertEquals(4, tabs.getTabCount());
        // The screen opens on the second tab, Chats, rather than the first.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Chats", toolbar.getTitle().toString());
        for (int i = 0; i < tabs.getTabCount(); i++) assertNotNull(tabs.getTabAt(i).getIcon());
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_create_group));

        this.<ViewPager>view(activity, R.id.view_pager).setCurrentItem(0);
        Menu menu = toolbar.getMenu();
        // Switching pages swaps the menu later, not during setCurrentItem, so the new item is
        // awaited.
        await(() -> menu.findItem(R.id.menu_search_contact) != null);
        assertEquals("Contacts", toolbar.getTitle().toString());
        assertNull(menu.findItem(R.id.menu_create_group));

        this.<ViewPager>view(activity, R.id.view_pager).setCurrentItem(2);
        // The Official Account page has no contact search item, so the wait is for its removal.
        await(() -> menu.findItem(R.id.menu_search_contact) == null);
        assertEquals("Official Account", toolbar.getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        started(SettingsActivity.class);
    }

    @Test
    public void grantedContactsPermissionSyncsThePhoneBook() throws Exception {
        signIn("ayu@example.com");
        // Registering PhoneBook under the contacts authority makes any contacts query from the
        // activity read its single row.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The activity asks for READ_CONTACTS while it starts up.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The grant is recorded first so that a permission check made inside the callback
        // succeeds.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The result is delivered by hand, reusing the recorded request code so that it matches
        // the activity's own request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        StubState.User ayu = server.state.userByEmail("ayu@example.com"), citra = server.state.userByEmail("citra@example.com");
        // The sync succeeds only if the phone book's number resolves to Citra on the stub server,
        // so the test waits for her id among the local contacts.
        await(() -> RealmHelper.getInstance().getAllContacts().stream().anyMatch(contact -> contact.getId() == citra.id));
        // The server side must also have added Citra to Ayu's contacts.
        assertTrue(ayu.contacts.contains(citra.id));
    }

    /** The phone book: one number, written as people write it. */
    public static class PhoneBook extends OneRowProvider {
        /**
         * Hands OneRowProvider the phone-number column and its single value.
         */
        public PhoneBook() {
            super(ContactsContract.CommonDataKinds.Phone.NUMBER, "+62 812-0000-0003");
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T view(MainActivity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
