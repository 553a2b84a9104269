/*
 * Checks that AppUtils.checkPaidFeature returns false in the free build and shows a snackbar with
 * an "Upgrade" action. Clicking that action opens the market page for the package name with ".pro"
 * appended. Colorify serves only as the host activity.
 */
package nitin.thecrazyprogrammer.core;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nitin.thecrazyprogrammer.colorify.Colorify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void paidFeatureIsRefusedWithUpgradeOfferInFreeBuild() {
        Colorify activity = Robolectric.buildActivity(Colorify.class).setup().get();
        assertFalse(AppUtils.checkPaidFeature(activity));
        // Idles the main looper so the snackbar's views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("This feature is available in the pro version", text.getText().toString());
        TextView upgrade = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Upgrade", upgrade.getText().toString());
        upgrade.performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName() + ".pro", market.getDataString());
    }
}
