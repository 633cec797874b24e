/*
 * Drives the QAuth sign-in screens and its HTTP interceptor against a StubServer started on the
 * port of the peldavik_base_url string. start() initialises QAuth for email or phone sign-in,
 * whose callback stores the identity or error in fields, and then opens QismeAuthActivity.
 * requestPasscode() and enterPasscode() carry a test through the verification screen, reading
 * passcodes from server.auth. Requests finish on other threads, so waitUntil() alternates idling
 * the main looper with short sleeps. The interceptor test calls OkHttp directly, including two
 * calls in flight at once.
 */
package com.peldavik.qisme.auth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavik.qisme.auth.data.model.QIdentity;
import com.peldavik.qisme.auth.data.network.AuthInterceptor;
import com.peldavik.qisme.auth.ui.auth.QismeAuthActivity;
import com.peldavik.qisme.auth.ui.termsconditions.QismeAuthTermsConditionsActivity;
import com.peldavik.qisme.auth.ui.verification.QismeAuthVerificationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import stubserver.StubServer;

/**
 * The sign-in jobs, driven through the screens against the stand-in server, which listens where
 * the peldavik_base_url setting points. The manifest's QismeMasterApp is the app part's, so a
 * plain Application runs here and the test inits QAuth as the app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QismeAuthTest {
    /**
     * One server per start, stopped in stopServer. It stays null if a test fails before any server
     * starts.
     */
    private StubServer server;
    /**
     * Set by the verification callback on success. enterPasscode requires it to still be null.
     */
    private QIdentity signedIn;
    /**
     * Set by the verification callback on failure and read by the wrong-passcode test.
     */
    private Throwable verifyError;

    /**
     * Initialises QAuth, creates and resumes the sign-in activity, then idles the main looper so
     * the work it posts has run before the test touches views.
     */
    private QismeAuthActivity start(int authType) throws Exception {
        initAgainstServer(authType);
        QismeAuthActivity activity = Robolectric.buildActivity(QismeAuthActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private void initAgainstServer(int authType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Listens on the port of the base URL setting. The URL given to QAuth ends in "/", so the
        // API's relative paths join under it.
        server = new StubServer().start(Uri.parse(app.getString(R.string.peldavik_base_url)).getPort());
        QAuth.Companion.init(app, new QAuth.ConfigBuilder()
                .setBaseUrl(server.url() + "/")
                .setAuthType(authType)
                .setVerificationCallback(new QAuth.VerificationCallback() {
                    @Override
                    public void onSuccess(QIdentity identity, Context context) {
                        signedIn = identity;
                    }

                    @Override
                    public void onError(Throwable error) {
                        verifyError = error;
                    }
                })
                .setOnClickLogo(v -> { })
                .build());
        // Logging out right after init means each test starts signed out, whatever state the init
        // left.
        QAuth.Companion.getInstance().logout();
    }

    @After
    public void stopServer() {
        // Stops only the last server started. The test that starts two stops the first one itself.
        if (server != null) server.stop();
    }

    @Test
    public void signsInByEmail() throws Exception {
        QismeAuthActivity activity = start(QAuth.Config.Companion.getEMAIL());
        EditText email = activity.findViewById(R.id.etEmail);
        // The email field accepts text with the email-address variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType());
        email.setText("alice");

        Activity verification = requestPasscode(activity);
        assertEquals(activity.getString(R.string.msg_sent_to, "alice@gmail.com"), text(verification, R.id.tv_description));
        // server.auth.passcode returns the code the server issued for that address.
        enterPasscode(verification, server.auth.passcode("alice@gmail.com"));

        waitUntil(() -> signedIn != null);
        assertEquals("alice@gmail.com", signedIn.getEmail());
        assertTrue(QAuth.Companion.getInstance().isLoggedIn());
    }

    @Test
    public void signsInByPhoneNumberWithTheCountryPickedAfterTyping() throws Exception {
        QismeAuthActivity activity = start(QAuth.Config.Companion.getPHONE_NUMBER());
        ((EditText) activity.findViewById(R.id.etPhoneNumber)).setText("08123456");
        // Tapping the country picker's click area opens its search dialog.
        activity.findViewById(com.hbb20.R.id.rlClickConsumer).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(com.hbb20.R.id.editText_search)).setText("Singapore");
        // Idling lets the search filter the list, so row 0 is Singapore.
        shadowOf(getMainLooper()).idle();
        ((RecyclerView) picker.findViewById(com.hbb20.R.id.recycler_countryDialog)).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("+65", text(activity, R.id.tvCountryCode));

        Activity verification = requestPasscode(activity);
        // The leading 0 is dropped: 08123456 under +65 becomes +658123456.
        enterPasscode(verification, server.auth.passcode("+658123456"));

        waitUntil(() -> signedIn != null);
        assertEquals("+658123456", signedIn.getPhoneNumber());
        assertTrue(QAuth.Companion.getInstance().isLoggedIn());
    }

    @Test
    public void resendsThePasscode() throws Exception {
        QismeAuthActivity activity = start(QAuth.Config.Companion.getEMAIL());
        ((EditText) activity.findViewById(R.id.etEmail)).setText("bob");
        Activity verification = requestPasscode(activity);

        verification.findViewById(R.id.btnResendCode).performClick();
        // The resend runs off the main thread, and its success toast marks it done.
        waitUntil(() -> activity.getString(R.string.msg_send_again__success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.auth.passcode("bob@gmail.com"));
        assertTrue(verification.findViewById(R.id.btnResendCode).isEnabled());
    }

    @Test
    public void aWrongPasscodeReachesTheCallbackWithTheServersMessage() throws Exception {
        QismeAuthActivity activity = start(QAuth.Config.Companion.getEMAIL());
        ((EditText) activity.findViewById(R.id.etEmail)).setText("carol");
        Activity verification = requestPasscode(activity);
        String passcode = server.auth.passcode("carol@gmail.com");

        // Picks a code that cannot match the issued one: "1111" if the issued code is "0000",
        // otherwise "0000".
        enterPasscode(verification, passcode.equals("0000") ? "1111" : "0000");

        waitUntil(() -> verifyError != null);
        assertTrue(verifyError instanceof QAuth.AuthException);
        // The server's error text arrives unchanged as the AuthException message.
        assertEquals("Invalid passcode", verifyError.getMessage());
        assertFalse(QAuth.Companion.getInstance().isLoggedIn());
    }

    @Test
    public void refusesAnEmptyOrMalformedEmailOrNumber() throws Exception {
        QismeAuthActivity activity = start(QAuth.Config.Companion.getEMAIL());
        View button = activity.findViewById(R.id.btnAuth);
        EditText email = activity.findViewById(R.id.etEmail);
        // Continue stays disabled while the field is empty or holds text that does not validate,
        // and "dave" enables it.
        assertFalse(button.isEnabled());
        email.setText("not an address");
        assertFalse(button.isEnabled());
        email.setText("dave");
        assertTrue(button.isEnabled());
        email.setText("");
        assertFalse(button.isEnabled());
        // The first server is stopped here because start() replaces the field, and stopServer
        // would only stop the new one.
        server.stop();

        QismeAuthActivity phone = start(QAuth.Config.Companion.getPHONE_NUMBER());
        ((EditText) phone.findViewById(R.id.etPhoneNumber)).setText("081");
        // Three digits are too few to enable Continue, and the cancel icon stays hidden.
        assertFalse(phone.findViewById(R.id.btnAuth).isEnabled());
        assertEquals(View.GONE, phone.findViewById(R.id.ivCancel).getVisibility());
    }

    @Test
    public void opensTheTermsFromTheFootnote() throws Exception {
        QismeAuthActivity activity = start(QAuth.Config.Companion.getEMAIL());
        TextView footnote = activity.findViewById(R.id.tv_footnote);
        Spanned text = (Spanned) footnote.getText();
        // The footnote's first clickable span must cover exactly "Terms and Conditions". Calling
        // its onClick acts as a tap on that text.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Terms and Conditions", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(footnote);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QismeAuthTermsConditionsActivity.class.getName(), intent.getComponent().getClassName());
        Activity terms = Robolectric.buildActivity(QismeAuthTermsConditionsActivity.class, intent).setup().get();
        WebView page = terms.findViewById(R.id.wvTermsConditions);
        // The terms WebView loads the URL held in the peldavik_terms_conditions string.
        assertEquals(terms.getString(R.string.peldavik_terms_conditions), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void interceptorTurnsErrorBodiesIntoMessagesSendsTheUserAgentAndKeepsEachCallsResponse() throws Exception {
        initAgainstServer(QAuth.Config.Companion.getEMAIL());
        // A one-element array, so the route lambda can store the header it received.
        String[] userAgent = new String[1];
        // A 502 with an HTML body and a 400 with an empty body must both turn into the generic
        // server-error message.
        server.route("POST", "/html", r -> new StubServer.Reply(502, "text/html", "<html>Bad gateway</html>".getBytes()));
        server.route("POST", "/empty", r -> new StubServer.Reply(400, "application/json", new byte[0]));
        server.route("POST", "/ok", r -> {
            userAgent[0] = r.header("User-Agent");
            return StubServer.json();
        });
        // Only AuthInterceptor is in this client, so any message comes from it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor()).build();
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(context.getString(R.string.msg_server_error), failure(client, "/html"));
        assertEquals(context.getString(R.string.msg_server_error), failure(client, "/empty"));
        // The server's own nonce route rejects the email "x" that post() sends, and its message
        // "Invalid email" comes through.
        assertEquals("Invalid email", failure(client, "/api/v1/auth_email_nonce"));
        assertEquals("{}", client.newCall(post("/ok")).execute().body().string());
        // The User-Agent must begin with this fixed prefix; only the text after " / " may vary.
        assertTrue(userAgent[0].startsWith("com.peldavik.qisme.auth v1.0.0 b1 / "));

        // Two calls at once through one interceptor: each keeps its own response. The first call's
        // error body is held back until the second (a 502) has come back.
        CountDownLatch reading = new CountDownLatch(1), otherDone = new CountDownLatch(1);
        // Added after AuthInterceptor, this interceptor sits inside it, so it shapes the response
        // before AuthInterceptor reads it.
        OkHttpClient shared = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor()).addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            // Only the nonce call's body is held back; other paths pass through unchanged.
            if (!chain.request().url().encodedPath().endsWith("_nonce")) return response;
            // The body is copied into a Buffer and wrapped. A read first signals "reading", then
            // blocks until "otherDone" is released.
            Source held = new ForwardingSource(new Buffer().write(response.body().bytes())) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    reading.countDown();
                    try {
                        otherDone.await();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    return super.read(sink, byteCount);
                }
            };
            // A content length of -1 leaves the length unknown, so the reader must pull from the
            // held source.
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), -1, Okio.buffer(held))).build();
        }).build();
        FutureTask<String> slow = new FutureTask<>(() -> failure(shared, "/api/v1/auth_email_nonce"));
        new Thread(slow).start();
        // Waits until the slow call has started reading its error body.
        reading.await();
        // While the first call is parked mid-read, a second call on the same client must fail with
        // its own message.
        assertEquals(context.getString(R.string.msg_server_error), failure(shared, "/html"));
        otherDone.countDown();
        // Once released, the first call still reports "Invalid email", not the 502 message.
        assertEquals("Invalid email", slow.get());
    }

    private Request post(String path) {
        // Every request posts the same form with app id "qisme" and email "x".
        return new Request.Builder().url(server.url() + path)
                .post(new FormBody.Builder().add("user[app_id]", "qisme").add("user[email]", "x").build()).build();
    }

    /**
     * Returns the AuthException message of a call expected to fail. A call that succeeds fails the
     * test instead.
     */
    private String failure(OkHttpClient client, String path) throws Exception {
        try {
            client.newCall(post(path)).execute();
        } catch (QAuth.AuthException e) {
            return e.getMessage();
        }
        throw new AssertionError(path + " did not fail");
    }

    /** Taps Continue and opens the verification screen that the sign-in screen starts. */
    private Activity requestPasscode(QismeAuthActivity activity) throws Exception {
        // Continue must already be enabled; otherwise the tap would do nothing and the wait would
        // time out.
        assertTrue(activity.findViewById(R.id.btnAuth).isEnabled());
        activity.findViewById(R.id.btnAuth).performClick();
        // The verification screen is started only after the passcode request answers, so the test
        // waits for it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QismeAuthVerificationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QismeAuthVerificationActivity.class, intent).setup().get();
    }

    private void enterPasscode(Activity verification, String passcode) {
        // Makes sure no sign-in has completed before the code is entered.
        assertNull(signedIn);
        ((EditText) verification.findViewById(R.id.pinView)).setText(passcode);
        // Confirm must be visible once the pin field holds a code.
        assertEquals(View.VISIBLE, verification.findViewById(R.id.btnConfirm).getVisibility());
        verification.findViewById(R.id.btnConfirm).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (the requests run on Rx's io threads). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of an idle plus a 10 ms sleep, about 10 s, checking before each round.
        // The final assert fails the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
