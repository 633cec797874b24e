/*
 * Holds static helpers, mainly for pinning a chat room shortcut to the home screen, plus contacts,
 * phone numbers, toasts, network state and the soft keyboard. The public createShortcut loads the
 * room avatar as a bitmap through Nirmana. On success it makes the bitmap circular, and on failure
 * it uses the launcher icon. Either way it continues in the private overload. That overload builds
 * a ShortcutActivity intent and then either requests a pinned shortcut through ShortcutManager on
 * API 26+ or sends the legacy install broadcast below that. Phone normalization takes the country
 * prefix stored in PreferencesHelper.
 */
package com.peldavik.qisme.appmaster.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.peldavik.nirmana.Nirmana;
import com.peldavik.qisme.appmaster.QismeMasterApp;
import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.pojo.User;
import com.peldavik.qisme.appmaster.ui.shortcut.ShortcutActivity;
import com.peldavik.sdk.Peldavik;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.util.PeldavikImageUtil;

public final class AndroidUtil {
    /**
     * The last toast shown by toast(); it is kept so the next call can cancel it instead of
     * queuing behind it.
     */
    private static Toast mToast;

    /**
     * The shortcut is made asynchronously, only after the image load finishes. A failed load still
     * produces a shortcut, using the app icon.
     */
    public static void createShortcut(PeldavikChatRoom peldavikChatRoom) {
        Nirmana.getInstance().get()
                .asBitmap()
                .load(peldavikChatRoom.getAvatarUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        createShortcut(peldavikChatRoom, PeldavikImageUtil.getCircularBitmap(resource));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        createShortcut(peldavikChatRoom, BitmapFactory.decodeResource(Peldavik.getApps().getResources(), R.drawable.ic_launcher));
                    }
                });
    }

    private static void createShortcut(PeldavikChatRoom peldavikChatRoom, Bitmap icon) {
        // The logged-in user's id is stored as the creator, so ShortcutActivity refuses the
        // shortcut if someone else is logged in later.
        long currentUserId = PreferencesHelper.getInstance().getLoggedInUser().getId();
        Intent shortcutIntent = ShortcutActivity.generateIntent(QismeMasterApp.getInstance().getApplicationContext(), peldavikChatRoom.getId(), currentUserId);
        // NEW_TASK is needed because the launcher starts this intent from outside any app task.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // ShortcutInfo.Builder.setIntent rejects an intent without an action, so ACTION_MAIN is
        // set for the Oreo path.
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        String shortcutLabel = peldavikChatRoom.getName();

        // A null or empty room name falls back to the app's name as the label.
        if (TextUtils.isEmpty(shortcutLabel)) {
            shortcutLabel = Peldavik.getAppsName();
        }

        // Below API 26 the legacy launcher broadcast is used; from API 26 on, ShortcutManager pin
        // requests are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            createShortcutPreOreo(peldavikChatRoom, icon, shortcutIntent, shortcutLabel);
        } else {
            createShortcutOreo(peldavikChatRoom, icon, shortcutIntent, shortcutLabel);
            // A launcher that cannot pin gets no shortcut, so no toast says one was added.
            if (!QismeMasterApp.getInstance().getSystemService(ShortcutManager.class).isRequestPinShortcutSupported()) {
                return;
            }
        }
        // The toast shows as soon as the request is sent. The broadcast returns no result, and the
        // pin request does not wait for the launcher's confirmation.
        Toast.makeText(QismeMasterApp.getInstance(), "Chat shortcut added to your home screen", Toast.LENGTH_SHORT).show();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createShortcutOreo(PeldavikChatRoom peldavikChatRoom, Bitmap icon, Intent shortcutIntent, String shortcutLabel) {
        ShortcutManager shortcutManager = QismeMasterApp.getInstance().getApplicationContext().getSystemService(ShortcutManager.class);
        if (shortcutManager.isRequestPinShortcutSupported()) {
            // The room id is the shortcut id, so a repeated request for the same room uses the
            // same id.
            ShortcutInfo shortcut = new ShortcutInfo.Builder(QismeMasterApp.getInstance().getApplicationContext(), String.valueOf(peldavikChatRoom.getId()))
                    .setIntent(shortcutIntent)
                    .setIcon(Icon.createWithBitmap(icon))
                    .setShortLabel(shortcutLabel)
                    .build();

            // No IntentSender is passed, so the app gets no callback when the user accepts the
            // pin.
            shortcutManager.requestPinShortcut(shortcut, null);
        }
    }

    private static void createShortcutPreOreo(PeldavikChatRoom peldavikChatRoom, Bitmap icon, Intent shortcutIntent, String shortcutLabel) {
        // The icon is scaled to the platform launcher icon size without filtering before it goes
        // into the broadcast.
        int iconSize = (int) Peldavik.getApps()
                .getResources().getDimension(android.R.dimen.app_icon_size);
        Intent setIntent = new Intent();
        setIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        setIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutLabel);
        setIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(icon, iconSize, iconSize, false));
        setIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        QismeMasterApp.getInstance().getApplicationContext().sendBroadcast(setIntent);
    }

    /**
     * Starts from the count cached in preferences and replaces it with the live count only when
     * the query returns a cursor. Any exception, such as a denied contacts permission, keeps the
     * cached value. The query counts phone-number rows, so a contact with two numbers counts
     * twice.
     */
    public static int getContactCount(Context context) {
        int count = PreferencesHelper.getInstance().getContactCount();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            null,
                            null,
                            null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception ignored) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    public static String normalizePhoneNumber(String target, String phoneCode) {
        // Only '+' and digits are kept, so "0812-345 6" becomes "08123456". With phoneCode "62",
        // the single leading zero becomes "+62", giving "+628123456".
        String phoneIds = target.replaceAll("[^+0-9]", "");
        // isNumberWithZeroFirst needs at least two characters, so the cleaned string must not be
        // shorter than that.
        if (isNumberWithZeroFirst(phoneIds))
            phoneIds = "+" + phoneCode + phoneIds.substring(1);
        // One to four leading zeros become '+'. "0062812" fails the single-zero test above and
        // turns into "+62812" here.
        return phoneIds.replaceAll("^[0]{1,4}", "+");
    }

    public static String normalizePhoneNumber(String target) {
        return normalizePhoneNumber(target, getCountryCode());
    }

    /**
     * The stored prefix may or may not carry '+'; "+62" and "62" both yield "62".
     */
    private static String getCountryCode() {
        String phonePrefix = PreferencesHelper.getInstance().getPhonePrefix();
        return phonePrefix.startsWith("+") ? phonePrefix.substring(1) : phonePrefix;
    }

    /**
     * True only for exactly one leading zero: "0812" gives true, and "0081" gives false.
     */
    public static boolean isNumberWithZeroFirst(String target) {
        return (target.substring(0, 1).compareTo("0") == 0 && target.substring(1, 2).compareTo("0") != 0);
    }

    public static void toast(Context context, String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * Joins "KW", the other user's email, the current user's email and the current time in
     * milliseconds. Repeated calls for the same pair therefore differ by time.
     */
    public static String generateRoomCall(User user) {
        return "KW" + user.getPeldavikEmail() +
                PreferencesHelper.getInstance().getLoggedInUser().getPeldavikEmail() +
                String.valueOf(System.currentTimeMillis());
    }

    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, such as missing or outdated services, returns false.
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Only the message is lowercased, so key must already be lowercase to match. The offsets are
     * found in message but applied to the view's current text, so the view must already show
     * message. The whole text turns gray and only the first match turns black. A null message or
     * no match leaves the view unchanged.
     */
    public static void setSpannableHighlightText(String message, String key, TextView textView) {
        if (message == null) return;
        if (message.toLowerCase().contains(key)) {
            textView.setTextColor(Color.GRAY);
            int start = message.toLowerCase().indexOf(key);
            int end = start + key.length();

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(textView.getText());
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.BLACK);

            spannable.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                QismeMasterApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager or no active network counts as disconnected, while a
        // network that is still connecting counts as connected.
        final NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static void showKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested only if the view actually took focus.
        if (v.requestFocus() && imm != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding works through the view's window token, so the view must be attached to a
            // window for this to act.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
