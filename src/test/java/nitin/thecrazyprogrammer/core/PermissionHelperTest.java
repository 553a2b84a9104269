/*
 * Tests PermissionHelper's request flow for READ_EXTERNAL_STORAGE on a plain Activity. The helper
 * gets a dialog theme, a colour, a callback that counts grants in `granted`, the permissions and
 * the rationale text. requestPermissions calls back at once when the permission is already held
 * and otherwise asks the system; onRequestPermissionsResult acts on code 7 and ignores code 8.
 * After a denial, the dialog depends on the shouldShowRequestPermissionRationale flag. With the
 * flag set, it shows the rationale with a Grant button that asks again and a negative button that
 * toasts and finishes. Without it, a settings message opens the app's details settings and
 * finishes.
 */
package nitin.thecrazyprogrammer.core;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nitin.thecrazyprogrammer.videoplayer.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Fields initialise in order, so the activity exists before the helper is built with it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts grant callbacks; JUnit builds a new instance per test, so each test starts at 0.
     */
    private int granted;
    private final PermissionHelper helper = new PermissionHelper(activity, R.style.AppTheme_AlertDialog,
            0xFF00FF00, () -> granted++, STORAGE, "Storage lets the player find your files");

    /** Requests the permission, and the user answers the system prompt with a denial. */
    private AlertDialog deny(boolean showRationale) {
        // Only the request is recorded here; the denial is delivered by calling
        // onRequestPermissionsResult directly.
        helper.requestPermissions(STORAGE, 7, false, null);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The rationale flag is set between request and result, the point where the two denial
        // dialogs differ.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], showRationale);
        helper.onRequestPermissionsResult(7, STORAGE, new int[]{DENIED});
        assertEquals(0, granted);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper so work posted by the button's handler runs before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void grantedAtOnceOrAfterThePrompt() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        helper.requestPermissions(STORAGE, 7, false, null);
        assertEquals(1, granted);
        // No system prompt is recorded when the permission is already held.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        helper.requestPermissions(STORAGE, 7, false, null);
        // A result under a code other than 7 leaves the count at 1.
        helper.onRequestPermissionsResult(8, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, granted);
        helper.onRequestPermissionsResult(7, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, granted);
    }

    @Test
    public void deniedShowsRationaleThatAsksAgainOrExits() {
        AlertDialog dialog = deny(true);
        assertEquals("Storage lets the player find your files", message(dialog));
        assertEquals("Grant", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // A new recorded request, again with code 7, shows that Grant asked again.
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());

        // A second denial; the negative button toasts and finishes the activity.
        click(deny(true), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Permission required", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedForGoodSendsToAppSettingsAndExits() {
        AlertDialog dialog = deny(false);
        assertEquals(activity.getString(R.string.msg_how_to_give_permission_from_settings), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings;
        // Walks the intents started for a result until it reaches the app-details settings one,
        // skipping any started before it.
        do {
            settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        // The settings screen is aimed at this app through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
        assertEquals("Permission required", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
