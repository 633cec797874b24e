/*
 * Home screen with tabbed pages. onCreate builds a presenter over a DataManager and runs its
 * login, status and feature calls, then sets up the toolbar, requests the last announcement,
 * handles any push-notification extras and builds the pager with its tabs. A notification with a
 * PN_TYPE extra opens the timeline tab and, for like or comment types, shows a post dialog parsed
 * from the DATA extra as JSON. onStart asks the presenter to check for a required update and
 * requests contact access; once granted, the device's phone numbers are normalized and handed to
 * the presenter. The options menu follows the selected tab, and the presenter calls back to open
 * the forced-update, sign-in or announcement screens.
 */
package com.peldavik.qisme.appmaster.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.pojo.Announcement;
import com.peldavik.qisme.appmaster.model.pojo.PhoneContact;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.announcement.AnnouncementActivity;
import com.peldavik.qisme.appmaster.ui.contactadd.ContactAddActivity;
import com.peldavik.qisme.appmaster.ui.creategroupparticipants.CreateGroupAddParticipantsActivity;
import com.peldavik.qisme.appmaster.ui.forceupdate.ForceUpdateActivity;
import com.peldavik.qisme.appmaster.ui.searchchat.SearchChatActivity;
import com.peldavik.qisme.appmaster.ui.searchcontact.SearchContactActivity;
import com.peldavik.qisme.appmaster.ui.selectcontact.SelectContactActivity;
import com.peldavik.qisme.appmaster.ui.settings.SettingsActivity;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.qisme.appmaster.util.DataUtil;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;
import com.peldavik.qisme.timeline.data.model.Post;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.data.model.SingleMediaPost;
import com.peldavik.qisme.timeline.ui.commentList.CommentFragment;
import com.peldavik.qisme.timeline.ui.postdetail.PostDetailDialogFragment;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity implements MainMvpView, EasyPermissions.PermissionCallbacks {

    private MainPresenter presenter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private ActionBar actionBar;

    /**
     * Tab index the pager opens on; 3 when a push notification started the activity.
     */
    private int selectedTab = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Presenter setup and its login, status and feature calls run before super.onCreate and
        // setContentView, so the bound view fields are still null during them.
        initPresenter();
        presenter.checkLoggedInUser();
        presenter.setLoggedInStatusTrue();
        presenter.getMeFeatures();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        presenter.getLastAnnouncement();
        // Runs before setupViewPagerAndTabLayout because it may change selectedTab, which that
        // method reads.
        handleScreenFromPN(getIntent());
        setupViewPagerAndTabLayout();
    }

    private void handleScreenFromPN(Intent intent) {
        String type = intent.getStringExtra("PN_TYPE");
        // An intent without PN_TYPE leaves the default tab; an unknown type still selects tab 3
        // but opens no dialog.
        if (type != null) {
            // Push notifications open on the timeline tab
            selectedTab = 3;
            switch (type) {
                case "timeline_like_post":
                    pnLikePost(getIntent().getStringExtra("DATA"));
                    break;
                case "timeline_comment_post":
                    pnCommentPost(getIntent().getStringExtra("DATA"));
                    break;
                default:
                    break;
            }
        }
    }

    private void pnLikePost(String post) {
        // If parsing as Post throws, the payload is parsed again as SingleMediaPost and converted. A
        // failure in that second parse propagates out of onCreate.
        Post toPost = null;
        try {
            toPost = DataUtil.getGson().fromJson(post, Post.class);
        } catch (Exception e) {
            // Payload may come in the SingleMediaPost shape instead
            toPost = getPostFromSingleMediaPost(DataUtil.getGson().fromJson(post, SingleMediaPost.class));
        }
        // Shown under the tag postDetail, the same tag the comment dialog uses.
        PostDetailDialogFragment.newInstance(toPost)
                .show(getSupportFragmentManager(), "postDetail");
    }

    /**
     * Copies a SingleMediaPost into a Post. Its single media item is wrapped in a list, and a shared
     * post is converted recursively.
     */
    private Post getPostFromSingleMediaPost(SingleMediaPost post2) {
        Post post = new Post();
        post.setCommentCount(post2.getCommentCount());
        post.setContent(post2.getContent());
        post.setCreatedAt(post2.getCreatedAt());
        post.setCreator(post2.getCreator());
        post.setId(post2.getId());
        post.setLikeCount(post2.getLikeCount());
        post.setLikedPost(post2.isLikedPost());
        post.setPostId(post2.getPostId());
        // The single media item becomes a one-element list; a null item gives a list holding null.
        List<PostMedia> postMedias = new ArrayList<>();
        postMedias.add(post2.getPostMedia());
        post.setPostMedia(postMedias);
        post.setSharedCount(post2.getSharedCount());
        // Recursion ends at the first post with no shared post, one level per nested share.
        if (post2.getSharedPost() != null) {
            post.setSharedPost(getPostFromSingleMediaPost(post2.getSharedPost()));
        }
        return post;
    }

    private void pnCommentPost(String post) {
        // Comment notifications use their own Gson and have no SingleMediaPost fallback.
        CommentFragment.newInstance(DataUtil.getGsonForPnComment().fromJson(post, Post.class), null)
                .show(getSupportFragmentManager(), "postDetail");
    }

    private void initPresenter() {
        DataManager dataManager = new DataManager(RetrofitService.Creator.getInstance(),
                PreferencesHelper.getInstance(), RealmHelper.getInstance());
        presenter = new MainPresenter(dataManager);
        presenter.attachView(this);
    }

    private void setupViewPagerAndTabLayout() {
        // Order matters: setupWithViewPager creates the tabs from the adapter, then the pager
        // moves to selectedTab, and only then is the selected position read for the title.
        viewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(selectedTab);
        actionBar.setTitle(MainViewPagerAdapter.getStaticPageTitle(tabLayout.getSelectedTabPosition()));

        // Every tab icon is tinted colorPrimaryLight with SRC_IN, and the selected tab's tint is
        // then cleared so it shows its own colors; with selectedTab 3, tab 3 alone is untinted.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setIcon(MainViewPagerAdapter.getStaticPageIcon(i));
            tabLayout.getTabAt(i).getIcon()
                    .setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryLight),
                            PorterDuff.Mode.SRC_IN);
            if (i == tabLayout.getSelectedTabPosition()) {
                tabLayout.getTabAt(i).getIcon().clearColorFilter();
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the options menu so onCreateOptionsMenu picks the menu for the new tab.
                invalidateOptionsMenu();
                actionBar.setTitle(MainViewPagerAdapter.getStaticPageTitle(position));
                // Same tinting as on setup, keyed to the newly selected position.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    tabLayout.getTabAt(i).getIcon()
                            .setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryLight),
                                    PorterDuff.Mode.SRC_IN);
                    if (i == position) {
                        tabLayout.getTabAt(i).getIcon().clearColorFilter();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so both the update check and the
        // permission step run again then.
        presenter.checkForMustUpdateApp();
        showReadContactsPermission();
    }

    /**
     * Request code for the READ_CONTACTS request, passed back through the EasyPermissions
     * callbacks.
     */
    private static final int READ_CONTACT = 1;

    private void showReadContactsPermission() {
        // Runtime permissions exist from API 23; below that nothing is requested here. On newer
        // versions a request is made only while READ_CONTACTS is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                EasyPermissions.requestPermissions(this,
                        "Please grant permissions for this app, otherwise the app might not work properly",
                        android.R.string.ok, android.R.string.cancel,
                        READ_CONTACT, Manifest.permission.READ_CONTACTS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions inspects the results and calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, MainActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Timber.d("PermissionGranted...");
        // Contact numbers are read only after a grant; a denial does nothing.
        presenter.syncContacts(getContactPhoneNumbers());
        presenter.contactCount(AndroidUtil.getContactCount(this));
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    private List<PhoneContact> getContactPhoneNumbers() {
        // Holds one PhoneContact per phone row, so a number saved under two contacts appears
        // twice; a null cursor gives an empty list.
        List<PhoneContact> phoneContacts = new ArrayList<>();
        // Any exception while querying or reading ends the read silently and returns the contacts
        // gathered up to that point.
        try {
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            Timber.d("Contacts...");
            if (phones != null) {
                // On an empty cursor isAfterLast is true at once, so the loop body never runs.
                phones.moveToFirst();
                while (!phones.isAfterLast()) {
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Only the NUMBER column is queried; each value is normalized before it is
                    // stored.
                    phoneContacts.add(new PhoneContact(AndroidUtil.normalizePhoneNumber(phoneNumber)));
                    phones.moveToNext();
                }
                phones.close();
            }
        } catch (Exception ignored) {

        }

        return phoneContacts;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after super.onDestroy; a new presenter is built in each onCreate.
        presenter.detachView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Menu choice follows the selected tab's kind (the numbering above); a tab without a menu
        // of its own falls back to the general menu.
        switch (MainViewPagerAdapter.getStaticPageKind(tabLayout.getSelectedTabPosition())) {
            case 0:
                menuInflater.inflate(R.menu.menu_contacts, menu);
                break;
            case 1:
                menuInflater.inflate(R.menu.menu_chats, menu);
                break;
            case 2:
                menuInflater.inflate(R.menu.menu_calls, menu);
                break;
            case 3:
                menuInflater.inflate(R.menu.menu_timeline, menu);
                break;
            case 4:
                menuInflater.inflate(R.menu.menu_payment, menu);
                break;
            default:
                menuInflater.inflate(R.menu.menu_main_activity, menu);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starting a chat requires at least one saved contact; otherwise a toast is shown.
        if (item.getItemId() == R.id.menu_chat) {
            if (presenter.isEmptyContacts()) {
                AndroidUtil.toast(this, "Please add contact first");
            } else {
                Intent intent = new Intent(this, SelectContactActivity.class);
                startActivity(intent);
            }
        } else if (item.getItemId() == R.id.menu_search) {
            Intent intent = new Intent(this, ContactAddActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_search_room) {
            Intent intent = new Intent(this, SearchChatActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_search_contact) {
            Intent intent = new Intent(this, SearchContactActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_create_group) {
            Intent intent = new Intent(this, CreateGroupAddParticipantsActivity.class);
            startActivity(intent);
        }

        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startForceUpdateActivity() {
        Intent intent = new Intent(this, ForceUpdateActivity.class);
        // CLEAR_TASK with NEW_TASK empties the task, so Back cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void startSignInActivity() {
        Intent intent = new Intent(this, QismeAuthActivity.class);
        // Same flags as the forced-update screen: the sign-in screen becomes the only activity in
        // the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void showAnnouncement(Announcement announcement) {
        startActivity(AnnouncementActivity.generateIntent(this, announcement));
        // Replaces the default transition with a fade in and out.
        overridePendingTransition(R.anim.peldavik_fadein, R.anim.peldavik_fadeout);
    }
}
