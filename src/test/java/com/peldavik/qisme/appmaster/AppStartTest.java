package com.peldavik.qisme.appmaster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.ui.announcement.AnnouncementActivity;
import com.peldavik.qisme.appmaster.ui.contactsync.ContactSyncActivity;
import com.peldavik.qisme.appmaster.ui.main.MainActivity;
import com.peldavik.qisme.appmaster.ui.splash.SplashActivity;
import com.peldavik.qisme.auth.QAuth;
import com.peldavik.qisme.auth.data.local.QAuthCache;
import com.peldavik.qisme.auth.data.network.AuthClient;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;
import com.peldavik.qisme.auth.ui.verification.QismeAuthVerificationActivity;
import com.peldavik.sdk.Peldavik;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start (README: mvn -B test -Dtest=AppStartTest#launch): the stand-in server, then the app
 * as Android launches it, QismeMasterApp and then the launcher intent's activity, following the
 * activities it starts until it rests. It prints the screen it rests on and saves a screenshot
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.HostApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /** The screens started, in order; the last one is on top. */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * QismeMasterApp with its servers set to a stand-in server. The sign-in's nonce call reads the
     * fixed peldavik_base_url resource, so the server listens on that port; the engine and chat SDK
     * URLs are settings and point there too.
     */
    public static class HostApp extends QismeMasterApp {
        static StubServer server;

        @Override
        public void onCreate() {
            try {
                server = new StubServer().seed().start(Uri.parse(getString(R.string.peldavik_base_url)).getPort());
                SpecificAppConfig.QISME_ENGINE_BASE_URL_PRODUCTION = server.url() + "/";
                SpecificAppConfig.PELDAVIK_SDK_BASE_URL = server.url();
                // The engine's service is made once per process: made again for this server.
                Field service = RetrofitService.Creator.class.getDeclaredField("INSTANCE");
                service.setAccessible(true);
                service.set(null, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            StubServer.log("listening on " + server.url() + " (the port of the peldavik_base_url resource)");
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        if (Peldavik.hasSetupUser()) Peldavik.clearUser();
        HostApp.server.stop();
    }

    /** The start from a clean state: the splash, then the sign-in screen. */
    @Test
    public void launch() throws Exception {
        Activity screen = launch("target/app-start.png");
        assertEquals(QismeAuthActivity.class, screen.getClass());
        assertEquals(SplashActivity.class, started.get(0).get().getClass());
        assertEquals(2, started.size());
    }

    /** Signed in before (through the app's own sign-in calls): the main screen, with the announcement on it. */
    @Test
    public void signedInUserReachesMainScreen() throws Exception {
        QAuth auth = QAuth.Companion.getInstance();
        String appId = auth.getConfig().getAppId();
        String email = "ayu@example.com";
        auth.getAuthRepository().authEmail(AuthClient.Companion.requestAuthEmail(appId, email)).blockingFirst();
        String nonce = auth.getPeldavikRepository().getNonce().blockingFirst();
        auth.getAuthRepository().verifyEmail(AuthClient.Companion.requestVerificationEmail(appId, email,
                HostApp.server.auth.passcode(email), nonce)).blockingFirst();
        Peldavik.setUserWithIdentityToken(QAuthCache.Companion.getIdentityToken()).toBlocking().first();

        Activity screen = launch("target/app-start-signed-in.png");
        assertEquals(AnnouncementActivity.class, screen.getClass());
        Activity main = started.get(1).get();
        assertEquals(MainActivity.class, main.getClass());
        assertFalse(main.isFinishing());
        assertEquals(3, started.size());
    }

    /** A new user's sign-in through the app: a wrong passcode shows the engine's message; the right one then signs in. */
    @Test
    public void wrongPasscodeIsShownAndTheRightOneStillSignsIn() throws Exception {
        Activity auth = Robolectric.buildActivity(QismeAuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.etEmail)).setText("eka");
        auth.findViewById(R.id.btnAuth).performClick();
        Activity verification = Robolectric.buildActivity(QismeAuthVerificationActivity.class, nextStarted(auth)).setup().get();
        String passcode = HostApp.server.auth.passcode("eka@gmail.com");

        confirm(verification, passcode.equals("0000") ? "1111" : "0000");
        for (int i = 0; i < 500 && !"Invalid passcode".equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals("Invalid passcode", ShadowToast.getTextOfLatestToast());

        confirm(verification, passcode);
        assertEquals(ContactSyncActivity.class.getName(), nextStarted(verification).getComponent().getClassName());
    }

    private static void confirm(Activity verification, String passcode) {
        ((EditText) verification.findViewById(R.id.pinView)).setText(passcode);
        verification.findViewById(R.id.btnConfirm).performClick();
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Starts the launcher intent's activity, then each of the app's activities started, until no
     * new one comes in 3 s of the app's time; prints the screen on top and saves its screenshot.
     */
    private Activity launch(String screenshot) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int quiet = 0; quiet < 30; quiet++) {
            if (intent != null) {
                start(intent);
                quiet = 0;
            }
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(started.get(started.size() - 1).get()).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) { // a system screen, e.g. a permission request
                System.out.println("Asked of the system: " + intent.getAction());
                intent = null;
            }
        }
        Activity top = started.get(started.size() - 1).get();
        View view = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screenshot);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> names = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : started) names.add(controller.get().getClass().getSimpleName());
        System.out.println("Screens started: " + String.join(" -> ", names));
        System.out.println("On screen: " + top.getClass().getName() + "; screenshot: " + file.getAbsolutePath());
        return top;
    }

    /** Starts an activity over the one on top, which is stopped, and destroyed if it finished. */
    private void start(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> previous = started.isEmpty() ? null : started.get(started.size() - 1);
        if (previous != null) previous.pause();
        started.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup());
        if (previous != null) previous.stop();
        if (previous != null && previous.get().isFinishing()) previous.destroy();
    }
}
