/*
 * Exercises the timeline library's screens (PostListFragment, its dialogs and
 * TimelineProfileActivity) against a StubServer seeded with Mira, the signed-in user, and her
 * contact Ayu. setUp configures PeldavikTimeline with the server URL, Mira's token and user JSON,
 * plus host callbacks that record their calls in hostCalls. It also clears the cached Retrofit
 * service so the service is rebuilt for this server. Tests seed posts, likes and comments over the
 * server's HTTP API, open a screen, drive it by clicks and fragment tags, then check both the
 * views and the server's replies.
 */
package com.peldavik.qisme.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.timeline.data.model.User;
import com.peldavik.qisme.timeline.data.network.RetrofitService;
import com.peldavik.qisme.timeline.ui.postlist.PostListFragment;
import com.peldavik.qisme.timeline.ui.timelineprofile.TimelineProfileActivity;
import com.peldavik.qisme.timeline_lib.R;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.one.EmojiOneProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;
import stubserver.StubState;

/**
 * The timeline's jobs through its fragments and activities, against the stand-in server, with
 * PeldavikTimeline set up as the app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineTest {

    /**
     * Started fresh in setUp and stopped in tearDown.
     */
    private StubServer server;
    private StubState.User me;
    private StubState.User ayu;
    /**
     * The Config reads this field on each getAccessToken call, so a test can change it before
     * opening a screen, as the refused-token test does with "expired".
     */
    private String myToken;
    private String ayuToken;
    /**
     * Records host calls as "chat <id>", "edit profile" or "updated <description>".
     */
    private final List<String> hostCalls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds the current screen, set by openList or openProfile. dialog() looks up fragments in it.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        // Users are created and tokens issued under the state's lock.
        synchronized (server.state) {
            me = server.state.createUser("+6281200000009", "me@example.com", "Mira");
            me.description = "Hello";
            ayu = server.state.createUser("+6281200000001", "ayu@example.com", "Ayu Lestari");
            ayu.description = "Coffee first";
            me.contacts.add(ayu.id);
            myToken = server.state.issueAccessToken(me);
            ayuToken = server.state.issueAccessToken(ayu);
        }
        // The app's user as it keeps it (field names of its User).
        JsonObject userMe = StubServer.json("id", me.id, "fullname", me.fullname, "description", me.description);
        Application app = RuntimeEnvironment.getApplication();
        PeldavikTimeline.init(app, new PeldavikTimeline.Config() {
            @Override
            public String getBaseUrl() {
                // The base URL ends in "/" so that relative API paths join under it.
                return server.url() + "/";
            }

            @Override
            public String getAccessToken() {
                return myToken;
            }

            @Override
            public String getUserMe() {
                return userMe.toString();
            }
        }, new PeldavikTimeline.Callbacks() {
            @Override
            public void startChat(Activity activity, User user) {
                hostCalls.add("chat " + user.getId());
            }

            @Override
            public void startEditProfile(Activity activity) {
                hostCalls.add("edit profile");
            }

            @Override
            public void updateProfile(String userJson) {
                // Records only the description field of the user JSON the library passes back.
                hostCalls.add("updated " + new JsonParser().parse(userJson).getAsJsonObject().get("description").getAsString());
            }
        });
        // Nirmana and EmojiManager are initialised before any timeline view is inflated.
        Nirmana.init(app);
        EmojiManager.install(new EmojiOneProvider());
        // The service is built once per process with the first base URL; each test has its server.
        Field service = RetrofitService.Creator.class.getDeclaredField("INSTANCE");
        service.setAccessible(true);
        // Nulling the cached instance makes the next use build a new service.
        service.set(null, null);
    }

    @After
    public void tearDown() {
        // Removes the crash handler that one test installs on this thread, so later tests do not
        // inherit it.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        server.stop();
    }

    @Test
    public void listsPostsPagedAndRefreshes() throws Exception {
        // Twelve posts, more than one page, with Post 12 the newest and listed first.
        for (int i = 1; i <= 12; i++) addPost(ayuToken, "Post " + i);
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        int firstPage = list.getAdapter().getItemCount();
        // The first page holds fewer than 12 posts, so paging is exercised.
        assertTrue(firstPage < 12);
        assertEquals("Post 12", text(row(list, 0), R.id.tvItemPostStatusBody));

        // Scrolling to the last loaded row must load the next page until all 12 are listed.
        list.scrollToPosition(firstPage - 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        assertEquals("Post 1", text(row(list, 11), R.id.tvItemPostStatusBody));
        list.scrollToPosition(0);

        addPost(ayuToken, "Post 13");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The listener sits in the private field mListener. Calling its onRefresh runs the same
        // refresh as a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After the refresh, the newer Post 13 must be at the top and the spinner stopped.
        waitUntil(() -> "Post 13".equals(text(row(list, 0), R.id.tvItemPostStatusBody)));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void addsPostWithTextAndImageFromGallery() throws Exception {
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        // All three permissions are granted so the image chooser can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new android.content.pm.ActivityInfo();
        galleryApp.activityInfo.packageName = "gallery";
        galleryApp.activityInfo.name = "Gallery";
        // Registers a gallery app so the ACTION_GET_CONTENT intent has a handler.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);

        click(activity.findViewById(R.id.ivAddStatus));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Choice 1 is the gallery option, as the action of the started intent confirms.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        idle();
        Intent picked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picked.getAction());
        // The picked image is returned as the URI of a freshly written PNG.
        shadowOf(activity).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        idle();

        DialogFragment add = dialog("postAdd");
        RecyclerView photos = add.getDialog().findViewById(R.id.rvPhotoPost);
        assertEquals(1, photos.getAdapter().getItemCount());
        ((EditText) add.getDialog().findViewById(R.id.etPost)).setText("  Sunset at the beach ");
        menu(add, R.id.menu_post);
        waitUntil(() -> "Sunset at the beach".equals(text(row(list, 0), R.id.tvItemPostStatusBody)));

        // The newest post on the server is Mira's, with one media item.
        JsonObject post = posts(myToken, "/api/v1/posts").get(0).getAsJsonObject();
        assertEquals(me.id, post.getAsJsonObject("creator").get("id").getAsLong());
        assertEquals(1, post.getAsJsonArray("post_media").size());
    }

    @Test
    public void opensTheImageChooserOnlyWithCameraAndStorageGranted() throws Exception {
        PostListFragment list = openList();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by hand: camera denied, both storage permissions
        // granted.
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] cameraDenied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};

        click(activity.findViewById(R.id.ivAddStatus));
        list.onRequestPermissionsResult(1, asked, cameraDenied);
        idle();
        // With the camera denied, no chooser dialog appears from the list.
        assertNull(ShadowDialog.getLatestDialog());

        click(activity.findViewById(R.id.cardAddStatus));
        DialogFragment add = dialog("postAdd");
        click(add.getDialog().findViewById(R.id.ivAddPhoto));
        add.onRequestPermissionsResult(1, asked, cameraDenied);
        idle();
        // In the add dialog too, the denial leaves that dialog as the latest one, so no chooser
        // opened.
        assertEquals(add.getDialog(), ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectsEmptyAndOverlongPosts() throws Exception {
        openList();
        click(activity.findViewById(R.id.cardAddStatus));
        DialogFragment add = dialog("postAdd");
        EditText text = add.getDialog().findViewById(R.id.etPost);

        text.setText("   ");
        menu(add, R.id.menu_post);
        assertEquals("Momment or Image should not empty", ShadowToast.getTextOfLatestToast());

        // 1001 "a" characters, one more than the 1000 allowed: new char[1001] is all '\0', and
        // each is replaced by 'a'.
        text.setText(new String(new char[1001]).replace('\0', 'a'));
        menu(add, R.id.menu_post);
        assertEquals("Maximum length is 1000 characters", ShadowToast.getTextOfLatestToast());
        idle();
        // The dialog stays open after both refusals, and the server holds no posts.
        assertTrue(add.isAdded());
        assertEquals(0, posts(myToken, "/api/v1/posts").size());
    }

    @Test
    public void editsAndDeletesOwnPost() throws Exception {
        addPost(ayuToken, "Ayu's post");
        addPost(myToken, "First draft");
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Mira's post is newer, so it is row 0. Ayu's post at row 1 has no options button.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ivItemPostOptions).getVisibility());

        click(row(list, 0).findViewById(R.id.ivItemPostOptions));
        // The options dialog's edit entry reopens the add dialog filled with the post's text.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvEdit));
        DialogFragment edit = dialog("postAdd");
        EditText text = edit.getDialog().findViewById(R.id.etPost);
        assertEquals("First draft", text.getText().toString());
        text.setText("Final words");
        menu(edit, R.id.menu_post);
        waitUntil(() -> "Final words".equals(text(row(list, 0), R.id.tvItemPostStatusBody)));
        assertEquals("Final words", posts(myToken, "/api/v1/posts").get(0).getAsJsonObject().get("content").getAsString());

        click(row(list, 0).findViewById(R.id.ivItemPostOptions));
        // Tapping delete removes the post without a further step, as the count drops straight
        // after.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ivDelete));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Your post deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, posts(myToken, "/api/v1/posts").size());
    }

    @Test
    public void likesAndUnlikesFromTheList() throws Exception {
        long id = addPost(ayuToken, "Like me");
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        click(row(list, 0).findViewById(R.id.rlBtnItemPostLike));
        // The count shows 1 right after the tap, before the server is checked.
        assertEquals("1", text(row(list, 0), R.id.tvItemPostLike));
        waitUntil(() -> likeCount(id) == 1);
        assertTrue(post(id).get("liked_post").getAsBoolean());

        click(row(list, 0).findViewById(R.id.rlBtnItemPostLike));
        waitUntil(() -> likeCount(id) == 0);
        // With zero likes, the count view is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvItemPostLike).getVisibility());
    }

    @Test
    public void showsWhoLiked() throws Exception {
        long id = addPost(myToken, "Liked twice");
        // Both users like the post through the API before the list loads.
        form(ayuToken, "/api/v1/posts/" + id + "/likes");
        form(myToken, "/api/v1/posts/" + id + "/likes");
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        click(row(list, 0).findViewById(R.id.tvItemPostLike));
        DialogFragment likers = dialog("postLikeList");
        RecyclerView people = likers.getDialog().findViewById(R.id.rvPostLikeList);
        waitUntil(() -> people.getAdapter().getItemCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) names.add(text(row(people, i), R.id.tvName));
        assertTrue(names.contains("Ayu Lestari") && names.contains("Mira"));
        // The toolbar subtitle counts the likers: "2 people".
        assertEquals("2 people", ((Toolbar) likers.getDialog().findViewById(R.id.toolbar)).getSubtitle());
    }

    @Test
    public void listsAndAddsComments() throws Exception {
        long id = addPost(ayuToken, "Talk to me");
        // One comment exists before the dialog opens.
        multipart(ayuToken, "/api/v1/posts/" + id + "/comments", "content", "First!");
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        click(row(list, 0).findViewById(R.id.rlBtnItemPostComment));
        DialogFragment comments = dialog("postDetail");
        RecyclerView rows = comments.getDialog().findViewById(R.id.rvComments);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("First!", text(row(rows, 0), R.id.tvComment));
        // tvCountComment is read from the dialog's decor view.
        assertEquals("1 comments", text(comments.getDialog().getWindow().getDecorView(), R.id.tvCountComment));

        ((EditText) comments.getDialog().findViewById(R.id.etPost)).setText("Hi Ayu");
        click(comments.getDialog().findViewById(R.id.buttonSend));
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("2 comments", text(comments.getDialog().getWindow().getDecorView(), R.id.tvCountComment));
        // The server counts both comments.
        assertEquals(2, post(id).get("comment_count").getAsLong());
    }

    @Test
    public void sharesAPost() throws Exception {
        long id = addPost(ayuToken, "Worth sharing");
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        click(row(list, 0).findViewById(R.id.rlBtnItemPostShare));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Sharing adds a post by Mira at the top that names both users and shows the original
        // text.
        assertEquals("Mira shared Ayu Lestari's post", text(row(list, 0), R.id.tvItemPostName));
        assertEquals("Worth sharing", text(row(list, 0), R.id.tvItemPostStatusBodyShare));
        JsonObject share = posts(myToken, "/api/v1/posts").get(0).getAsJsonObject();
        // The share refers to the original post by its id.
        assertEquals(id, share.getAsJsonObject("shared_post").get("id").getAsLong());
    }

    @Test
    public void closingADialogWhileItsRequestRunsLeavesTheAppRunning() throws Exception {
        // A callback that throws on the main thread reaches its uncaught handler (a crash).
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        long id = addPost(ayuToken, "Worth sharing");
        // A share of Ayu's post by Mira exists beforehand, so the list has two rows and row 0 is
        // the share.
        multipart(myToken, "/api/v1/posts", "share_post_id", String.valueOf(id));
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // The share dialog's share, closed before the server answers (it waits on its lock).
        click(row(list, 0).findViewById(R.id.cvItemPostShare));
        DialogFragment share = dialog("share");
        // The request cannot be answered until this block ends, so the dialog fragment has left
        // its activity before its callback runs.
        synchronized (server.state) {
            share.getDialog().findViewById(R.id.rlBtnItemPostShare).performClick();
            share.dismiss();
            waitUntil(() -> share.getActivity() == null);
        }
        // The original then counts two shares: the earlier one and this one.
        waitUntil(() -> count(id, "shared_count") == 2);

        // A post whose upload fails (the token is revoked), its dialog closed before the answer.
        click(activity.findViewById(R.id.cardAddStatus));
        DialogFragment add = dialog("postAdd");
        ((EditText) add.getDialog().findViewById(R.id.etPost)).setText("Gone too soon");
        synchronized (server.state) {
            // Removing Mira's token makes the upload fail once the lock is released.
            server.state.accessTokens.remove(myToken);
            ((Toolbar) add.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_post, 0);
            add.dismiss();
            waitUntil(() -> add.getActivity() == null);
        }
        // Up to 50 rounds of 10 ms for a late callback to crash, stopping at the first crash.
        for (int i = 0; i < 50 && crashes.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void showsPostDetailAndLikesFromItsRow() throws Exception {
        long id = addPost(ayuToken, "All the details");
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        // Tapping the card opens the detail dialog for that post.
        click(row(list, 0).findViewById(R.id.cvItemPost));
        DialogFragment detail = dialog("postDetail");
        View body = detail.getDialog().getWindow().getDecorView();
        assertEquals("All the details", text(body, R.id.tvItemPostStatusBody));
        // The toolbar title is the post's author.
        assertEquals("Ayu Lestari", ((Toolbar) body.findViewById(R.id.toolbar)).getTitle());

        click(body.findViewById(R.id.rlBtnItemPostLike));
        assertEquals("1", text(body, R.id.tvItemPostLike));
        waitUntil(() -> likeCount(id) == 1);
    }

    @Test
    public void showsImagesFullScreenFromTheTappedOne() throws Exception {
        // Two images are sent as repeated media[] parts.
        multipart(ayuToken, "/api/v1/posts", "content", "Two photos", "media[]", image(), "media[]", image());
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        RecyclerView images = row(list, 0).findViewById(R.id.rvItemPostStatusImage);
        assertEquals(2, images.getAdapter().getItemCount());
        // Scrolling to image 1 gives it a view holder that row() can find.
        images.scrollToPosition(1);
        idle();

        click(row(images, 1).findViewById(R.id.llParent));
        ViewPager pager = dialog("postDetail").getDialog().findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager holds both images and opens on the tapped one, index 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void showsAnotherUsersProfileWithTheirPostsAndStartsAChat() throws Exception {
        addPost(ayuToken, "Ayu's only post");
        addPost(myToken, "Not on Ayu's profile");
        // As the app's contact list opens an official account: its own user as JSON.
        TimelineProfileActivity profile = openProfile(StubServer.json(
                "id", ayu.id, "fullname", ayu.fullname, "description", ayu.description).toString());
        RecyclerView list = profile.findViewById(R.id.rvProfileTimeline);
        // Only Ayu's own post is listed; Mira's is left out.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Ayu's only post", text(row(list, 0), R.id.tvItemPostStatusBody));
        assertEquals("Coffee first", ((TextView) profile.findViewById(R.id.tvContentDescription)).getText().toString());
        // On another user's profile, editing is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.tvTimelineProfileEdit).getVisibility());

        click(profile.findViewById(R.id.tvTimelineProfileChat));
        // The chat button calls the host's startChat with Ayu's id.
        assertEquals("chat " + ayu.id, hostCalls.get(0));
    }

    @Test
    public void editsOwnDescriptionAndProfileFromOwnProfile() throws Exception {
        TimelineProfileActivity profile = openProfile(StubServer.json(
                "id", me.id, "fullname", me.fullname, "description", me.description).toString());
        // On the own profile, the chat button is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.tvTimelineProfileChat).getVisibility());

        click(profile.findViewById(R.id.tvContentDescriptionEdit));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the dialog's view tree takes the new description.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Painter");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> "Painter".equals(((TextView) profile.findViewById(R.id.tvContentDescription)).getText().toString()));
        // The host's updateProfile receives user JSON with the new description.
        assertTrue(hostCalls.contains("updated Painter"));
        synchronized (server.state) {
            // me is the server's own user object, so it is read under the lock.
            assertEquals("Painter", me.description);
        }

        click(profile.findViewById(R.id.tvTimelineProfileEdit));
        assertTrue(hostCalls.contains("edit profile"));
    }

    @Test
    public void showsTheErrorPanelForARefusedTokenAndRetries() throws Exception {
        addPost(ayuToken, "Visible after retry");
        // The list loads with a token the server does not know, so the error panel must show.
        myToken = "expired";
        PostListFragment fragment = openList();
        View error = fragment.getView().findViewById(R.id.layError);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);

        synchronized (server.state) {
            // Mapping "expired" to Mira makes the same token valid for the retry.
            server.state.accessTokens.put("expired", me.id);
        }
        click(fragment.getView().findViewById(R.id.btnError));
        RecyclerView list = fragment.getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // A successful load hides the error panel.
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void readMoreExpandsALongPostAndTheRestOfItsTextOpensIt() throws Exception {
        StringBuilder content = new StringBuilder();
        while (content.length() < 500) content.append("A long story. ");
        addPost(ayuToken, content.toString());
        RecyclerView list = openList().getView().findViewById(R.id.rvTimeline);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        TextView body = row(list, 0).findViewById(R.id.tvItemPostStatusBody);
        assertTrue(body.getText().toString().endsWith("... Read more"));

        // A tap on the link, as LinkMovementMethod hands it on: the span's click, then the view's.
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) body.getText();
        // The span at the last character is the "Read more" link.
        text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(body);
        // The link's click plus the view's own click only expand the text; neither opens the
        // detail dialog.
        click(body);
        assertTrue(body.getText().toString().endsWith("... Less"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("postDetail"));

        // A tap on the body alone opens the detail dialog, and dialog() waits for it.
        click(body);
        dialog("postDetail");
    }

    // --- the screens

    private PostListFragment openList() {
        // A plain AppCompatActivity hosts the fragment in its content view.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PostListFragment fragment = new PostListFragment();
        // commitNow adds the fragment at once, so getView() is ready when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private TimelineProfileActivity openProfile(String userJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimelineProfileActivity.class)
                .putExtra("user", userJson);
        TimelineProfileActivity profile = Robolectric.buildActivity(TimelineProfileActivity.class, intent).setup().get();
        activity = profile;
        idle();
        return profile;
    }

    /**
     * Waits for a fragment with this tag, then idles so its dialog's views are ready. The cast
     * fails if the tag names a fragment that is not a dialog.
     */
    private DialogFragment dialog(String tag) throws Exception {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        idle();
        return (DialogFragment) fragment;
    }

    private void menu(DialogFragment dialog, int item) {
        ((Toolbar) dialog.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static View row(RecyclerView list, int position) {
        idle();
        // Null when the position has no view holder, for example when it is off screen. text()
        // then returns null as well.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first view of the given type, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within the next 50 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of idle, check and 10 ms sleep before the test fails with "timed out".
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    // --- the server, over its HTTP API

    private final OkHttpClient http = new OkHttpClient();

    private JsonObject call(Request.Builder request) throws Exception {
        // The reply is parsed as a JSON object, and try-with-resources closes the response.
        try (okhttp3.Response response = http.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    private long addPost(String token, String content) throws Exception {
        // Returns the new post's id from the reply's data object.
        return multipart(token, "/api/v1/posts", "content", content).getAsJsonObject("data").get("id").getAsLong();
    }

    /** Text fields, or a File for a file field. */
    private JsonObject multipart(String token, String path, Object... fields) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", token);
        // fields alternate between name and value. A File value becomes a file part named after
        // the file, with no media type.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof File) {
                File file = (File) fields[i + 1];
                body.addFormDataPart((String) fields[i], file.getName(), RequestBody.create(null, file));
            } else {
                body.addFormDataPart((String) fields[i], (String) fields[i + 1]);
            }
        }
        return call(new Request.Builder().url(server.url() + path).post(body.build()));
    }

    private JsonObject form(String token, String path) throws Exception {
        return call(new Request.Builder().url(server.url() + path)
                .post(new FormBody.Builder().add("access_token", token).build()));
    }

    private JsonArray posts(String token, String path) throws Exception {
        // This GET sends the token in the query. The tests treat element 0 of the data array as
        // the newest post.
        return call(new Request.Builder().url(server.url() + path + "?show_media_list_as=array&access_token=" + token))
                .getAsJsonArray("data");
    }

    private JsonObject post(long id) throws Exception {
        // Searches the posts Mira can see. Returns null if none has the id, which makes count()
        // fail with an AssertionError.
        for (JsonElement post : posts(myToken, "/api/v1/posts")) {
            if (post.getAsJsonObject().get("id").getAsLong() == id) return post.getAsJsonObject();
        }
        return null;
    }

    private long likeCount(long id) {
        return count(id, "like_count");
    }

    private long count(long id, String name) {
        try {
            // A missing post or field throws here, and the exception is wrapped so waitUntil fails
            // at once.
            return post(id).get(name).getAsLong();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private File image() throws Exception {
        // A new 8x8 PNG in the cache directory on each call.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
