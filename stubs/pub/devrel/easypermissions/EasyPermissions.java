// Stand-in for the EasyPermissions library (pub.devrel:easypermissions 1.x): checks and requests
// runtime permissions through the framework, and reports the outcome to PermissionCallbacks.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EasyPermissions {

    /**
     * Told of a request's outcome by onRequestPermissionsResult: the granted and the denied
     * permissions, each only when there is at least one.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the framework for the permissions, whose result comes back to the host's
     * onRequestPermissionsResult. When the system says a rationale should be shown, a dialog with
     * it comes first; its negative button denies them all.
     */
    public static void requestPermissions(final Activity host, String rationale, int positiveButton,
                                          int negativeButton, final int requestCode, final String... perms) {
        request(host, host, rationale, positiveButton, negativeButton, requestCode, perms,
                () -> ActivityCompat.requestPermissions(host, perms, requestCode));
    }

    public static void requestPermissions(final Fragment host, String rationale, int positiveButton,
                                          int negativeButton, final int requestCode, final String... perms) {
        request(host.getActivity(), host, rationale, positiveButton, negativeButton, requestCode, perms,
                () -> host.requestPermissions(perms, requestCode));
    }

    private static void request(Activity activity, final Object receiver, String rationale,
                                int positiveButton, int negativeButton, final int requestCode,
                                final String[] perms, final Runnable ask) {
        if (hasPermissions(activity, perms)) {
            onRequestPermissionsResult(requestCode, perms, results(perms, PackageManager.PERMISSION_GRANTED), receiver);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ask.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, (dialog, which) -> ask.run())
                .setNegativeButton(negativeButton, (dialog, which) -> onRequestPermissionsResult(requestCode,
                        perms, results(perms, PackageManager.PERMISSION_DENIED), receiver))
                .show();
    }

    private static int[] results(String[] perms, int result) {
        int[] results = new int[perms.length];
        Arrays.fill(results, result);
        return results;
    }

    /**
     * Splits a framework result into granted and denied permissions and calls each receiver that
     * implements PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
