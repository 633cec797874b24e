package com.peldavik.qisme.appmaster.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.TaskStackBuilder;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.ui.chatroom.ChatRoomActivityTest;
import com.peldavik.qisme.appmaster.util.DataUtil;
import com.peldavik.qisme.auth.data.local.QAuthCache;
import com.peldavik.qisme.auth.data.model.QIdentity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/** The screens' tests: the app pointed at a new stand-in server, as ChatRoomActivityTest points it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatRoomActivityTest.TestApp.class)
public abstract class ScreenTest {
    protected StubServer server;

    /** Robolectric records no activities started as a task stack: this starts each on its own. */
    @Implements(TaskStackBuilder.class)
    public static class TaskStacks {
        @RealObject
        private TaskStackBuilder builder;

        @Implementation
        public void startActivities() {
            for (Intent intent : builder.getIntents()) {
                RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /** A provider that answers every query with one row of one column (a phone book, a gallery...). */
    public abstract static class OneRowProvider extends ContentProvider {
        private final String column, value;

        protected OneRowProvider(String column, String value) {
            this.column = column;
            this.value = value;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{column});
            cursor.addRow(new Object[]{value});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void takeServer() {
        server = ChatRoomActivityTest.TestApp.server;
    }

    @After
    public void stopServer() {
        // Lets ButterKnife take clicks again in the next test.
        shadowOf(Looper.getMainLooper()).idle();
        // The stores are made once per process, so they outlive the test's app: wiped as the app does.
        QismeMasterApp.getInstance().getDataManager().signOut(true);
        server.stop();
    }

    /** Signs in as the app does after a good passcode: engine token and user, then the chat SDK. */
    protected void signIn(String email) throws Exception {
        JsonObject identity = verify(email);
        QAuthCache.Companion.putAccessToken(identity.get("access_token").getAsString());
        QAuthCache.Companion.putLoggedInUser(DataUtil.getGson().fromJson(identity.get("data"), QIdentity.class));
        Peldavik.setUserWithIdentityToken(identity.get("identity_token").getAsString()).toBlocking().first();
    }

    /** The tokens the engine gives for the passcode it "sent". */
    protected JsonObject verify(String email) throws Exception {
        String nonce = PeldavikApi.getInstance().requestNonce().toBlocking().first();
        call(post("/api/v1/auth_email_nonce", new FormBody.Builder().add("user[app_id]", "qisme").add("user[email]", email).build()));
        return call(post("/api/v1/auth_email_nonce/verify", new FormBody.Builder().add("user[app_id]", "qisme")
                .add("user[email]", email).add("user[passcode]", server.auth.passcode(email)).add("user[nonce]", nonce).build()));
    }

    /** Another account's chat SDK token, got as the SDK gets it. */
    protected String sdkToken(String email) throws Exception {
        return call(post("/api/v2/auth/verify_identity_token", RequestBody.create(MediaType.parse("application/json"),
                "{\"identity_token\":\"" + verify(email).get("identity_token").getAsString() + "\"}")))
                .getAsJsonObject("results").getAsJsonObject("user").get("token").getAsString();
    }

    protected Request.Builder post(String path, RequestBody body) {
        return new Request.Builder().url(server.url() + path).post(body).header("PELDAVIK_SDK_APP_ID", "qisme");
    }

    protected static JsonObject call(Request.Builder request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** The next activity the app started, waiting for background work to start it. */
    protected static Intent nextStartedActivity() throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextStartedClass() throws Exception {
        return nextStartedActivity().getComponent().getClassName();
    }

    /** The next start of the activity, passing over the others started before it. */
    protected static Intent started(Class<?> activity) throws Exception {
        Intent intent = nextStartedActivity();
        while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(activity.getName())) intent = nextStartedActivity();
        return intent;
    }

    /** Runs the main looper until the value is there (true or non-null), as background requests finish; gives it. */
    protected static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
