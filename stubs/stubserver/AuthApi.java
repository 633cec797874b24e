/*
 * Stand-in (issue 4): the sign-in API of the stand-in server (the app's AuthService). A passcode
 * is made for each request and written to the log (no SMS or mail is sent); verify checks it and a
 * nonce from /api/v2/auth/nonce, creates the user on first sign-in and returns its tokens.
 *
 * JSON shapes:
 *   POST /api/v2/auth/nonce (header PELDAVIK_SDK_APP_ID)
 *        -> {"results":{"nonce":"<hex>","expired_at":"2024-01-01T10:05:00Z"}}
 *   POST /api/v1/auth_nonce, /api/v1/auth_nonce/resend_passcode (user[app_id], user[phone_number])
 *        -> {"data":{"phone_number":"+62812...","passcode_length":4}}
 *   POST /api/v1/auth_email_nonce, /api/v1/auth_email_nonce/resend_passcode (user[app_id], user[email])
 *        -> {"data":{"email":"a@b.c","passcode_length":4}}
 *   POST /api/v1/auth_nonce/verify, /api/v1/auth_email_nonce/verify
 *        (user[app_id], user[phone_number] or user[email], user[passcode], user[nonce])
 *        -> {"access_token":"<hex>","identity_token":"<hex>","data":<user>}
 *   <user> = StubState.userJson: {"id":12,"fullname":null until set,"email":"","phone_number":"",
 *        "peldavik_email":"qisme_12@peldavik.example","avatar_url":"","gender":"","date_of_birth":"",
 *        "description":"","is_public":true,"is_official":false,"country_code":"",
 *        "additional_infos":{"role":""}}
 *   Errors: 4xx {"error":{"message":"..."}} (what AuthInterceptor reads).
 *   GET /terms_conditions -> a plain HTML page for the terms screen (the stand-in holds no terms text).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Request;

import static stubserver.StubServer.json;

public class AuthApi {
    private static final long NONCE_LIFETIME = 10 * 60 * 1000;

    private final StubState state;
    /** The pending passcode of each phone number or email. */
    private final Map<String, String> passcodes = new HashMap<>();
    /** Nonces not used yet, with the time they expire. */
    private final Map<String, Long> nonces = new HashMap<>();

    public AuthApi(StubServer server) {
        state = server.state;
        server.route("POST", "/api/v2/auth/nonce", this::nonce);
        server.route("POST", "/api/v1/auth_nonce", r -> sendPasscode(r, "phone_number"));
        server.route("POST", "/api/v1/auth_nonce/resend_passcode", r -> sendPasscode(r, "phone_number"));
        server.route("POST", "/api/v1/auth_nonce/verify", r -> verify(r, "phone_number"));
        server.route("POST", "/api/v1/auth_email_nonce", r -> sendPasscode(r, "email"));
        server.route("POST", "/api/v1/auth_email_nonce/resend_passcode", r -> sendPasscode(r, "email"));
        server.route("POST", "/api/v1/auth_email_nonce/verify", r -> verify(r, "email"));
        server.route("GET", "/terms_conditions", r -> new StubServer.Reply(200, "text/html; charset=utf-8",
                "<html><body><h1>Terms and Conditions</h1><p>Served by the stand-in server, which holds no terms text.</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** The passcode last sent to a phone number or email and not used yet, or null. */
    public String passcode(String phoneNumberOrEmail) {
        synchronized (state) {
            return passcodes.get(phoneNumberOrEmail.contains("@") ? phoneNumberOrEmail.toLowerCase() : phoneNumberOrEmail);
        }
    }

    private Object nonce(Request request) {
        String appId = request.header("PELDAVIK_SDK_APP_ID");
        if (appId == null || appId.trim().isEmpty()) throw new HttpError(400, "PELDAVIK_SDK_APP_ID header is required");
        String nonce = state.token();
        long expiry = System.currentTimeMillis() + NONCE_LIFETIME;
        nonces.put(nonce, expiry);
        return json("results", json("nonce", nonce, "expired_at", StubState.time(expiry)));
    }

    private Object sendPasscode(Request request, String kind) {
        String identifier = identifier(request, kind);
        String passcode = String.format("%04d", state.random.nextInt(10000));
        passcodes.put(identifier, passcode);
        StubServer.log("passcode for " + identifier + ": " + passcode);
        return json("data", json(kind, identifier, "passcode_length", passcode.length()));
    }

    private Object verify(Request request, String kind) {
        String identifier = identifier(request, kind);
        String passcode = passcodes.get(identifier);
        if (passcode == null) throw new HttpError(422, "Request a passcode first");
        if (!passcode.equals(request.required("user[passcode]"))) throw new HttpError(422, "Invalid passcode");
        Long expiry = nonces.remove(request.required("user[nonce]"));
        if (expiry == null || expiry < System.currentTimeMillis()) throw new HttpError(422, "Invalid or expired nonce");
        passcodes.remove(identifier);

        StubState.User user = kind.equals("email") ? state.userByEmail(identifier) : state.userByPhone(identifier);
        if (user == null) {
            user = kind.equals("email") ? state.createUser(null, identifier, null) : state.createUser(identifier, null, null);
            StubServer.log("new user " + user.id + " for " + identifier);
        }
        JsonObject answer = json("access_token", state.issueAccessToken(user),
                "identity_token", state.issueIdentityToken(user));
        answer.add("data", state.userJson(user, null));
        return answer;
    }

    private static String identifier(Request request, String kind) {
        request.required("user[app_id]");
        String identifier = request.required("user[" + kind + "]");
        if (kind.equals("email") ? !identifier.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                : StubState.digits(identifier).length() < 4) {
            throw new HttpError(422, "Invalid " + kind.replace('_', ' '));
        }
        return kind.equals("email") ? identifier.toLowerCase() : identifier;
    }
}
