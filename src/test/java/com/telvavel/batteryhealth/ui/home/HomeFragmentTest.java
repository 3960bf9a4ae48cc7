/*
 * Checks what HomeFragment shows for simulated battery broadcasts: the level text, the band image
 * and the plug source. It also checks the time left, the charging-speed label and its colour, and
 * the current line that a background thread posts. The dialog behind TimeLeftInfo and the ad
 * placeholder are covered as well. Each test builds a fresh MainActivity. battery() feeds the
 * fragment a current reading together with a broadcast, so every check reads screen state that
 * follows from one known input.
 */
package com.telvavel.batteryhealth.ui.home;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_PLUGGED_WIRELESS;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telvavel.batteryhealth.MainActivity;
import com.telvavel.batteryhealth.Phone;
import com.telvavel.batteryhealth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 3, 4 and the Home half of 8, through MainActivity; PowerProfile gives 1000 mAh here. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The current has to be set first, because Phone.send idles the main looper and the fragment
     * handles the broadcast right then.
     */
    private void battery(int level, int plugged, int status, int microAmperes) {
        Phone.current(activity, microAmperes);
        Phone.send(activity, Phone.battery(level, plugged, status));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource the img background was built from, so band images can be
     * compared as resource ids.
     */
    private int image() {
        return shadowOf(activity.findViewById(R.id.img).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsLevelBandImagePlugSourceAndChargingAnimation() {
        // Discharging at 50% shows the battery3 band and no plug source.
        battery(50, 0, BATTERY_STATUS_DISCHARGING, -500);
        assertEquals("50%", text(R.id.leveldisplay));
        assertEquals(R.drawable.battery3, image());
        assertEquals("Not plugged", text(R.id.plugedtatus));

        battery(51, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, 1500);
        assertEquals("51%", text(R.id.leveldisplay));
        // While charging, the background is an AnimationDrawable that must be running, not a still
        // band image.
        AnimationDrawable animation = (AnimationDrawable) activity.findViewById(R.id.img).getBackground();
        assertTrue(animation.isRunning());
        assertEquals("AC", text(R.id.plugedtatus));

        battery(51, BATTERY_PLUGGED_USB, BATTERY_STATUS_CHARGING, 1500);
        assertEquals("USB", text(R.id.plugedtatus));
        battery(51, BATTERY_PLUGGED_WIRELESS, BATTERY_STATUS_CHARGING, 1500);
        assertEquals("Wireless", text(R.id.plugedtatus));
    }

    @Test
    public void bandImageEdges() {
        // Each pair gives a level and its expected image, on both sides of each band edge. 14 and
        // 15 split battery0 from battery1, 26 and 27 split battery1 from battery2, and 87 and 88
        // split battery6 from battery7. Only 100 gives battery8, and -1 checks that a level below
        // the range falls into the lowest band.
        int[][] levelAndImage = {{-1, R.drawable.battery0}, {14, R.drawable.battery0}, {15, R.drawable.battery1},
                {26, R.drawable.battery1}, {27, R.drawable.battery2}, {39, R.drawable.battery3},
                {51, R.drawable.battery4}, {63, R.drawable.battery5}, {75, R.drawable.battery6},
                {87, R.drawable.battery6}, {88, R.drawable.battery7}, {99, R.drawable.battery7},
                {100, R.drawable.battery8}};
        for (int[] row : levelAndImage) {
            battery(row[0], 0, BATTERY_STATUS_DISCHARGING, -500);
            assertEquals("level " + row[0], row[1], image());
        }
    }

    @Test
    public void chargeCurrentTimeLeftAndSpeedLabel() throws InterruptedException {
        // 1000 mAh at 50% charging at 1500 mA: 500 / 1500 h is 0 h 20 min.
        battery(50, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, 1500000);
        // The fragment pads the hour and minute texts with spaces, so the expected strings include
        // them.
        assertEquals("0 ", text(R.id.reminigHours));
        assertEquals(" 20 ", text(R.id.reminigMin));
        // 1500000 µA counts as 1500 mA, which lies in the Slow band of 601 to 1600.
        assertEquals("Slow", text(R.id.charge_statu));

        // On battery, 500 mAh left at a drain of 400 mA: 1 h 15 min.
        battery(50, 0, BATTERY_STATUS_DISCHARGING, -400000);
        assertEquals("1 ", text(R.id.reminigHours));
        assertEquals(" 15 ", text(R.id.reminigMin));
        // Discharging shows "Not charging" here even though the current is nonzero.
        assertEquals("Not charging", text(R.id.charge_statu));

        // The current is shown by a thread that posts every 3 s.
        assertEquals("-400mA", Phone.await(() -> text(R.id.curentmah).isEmpty() ? null : text(R.id.curentmah)));
    }

    @Test
    public void oneCurrentThreadServesEveryBroadcastAndEndsWithTheView() throws InterruptedException {
        // Threads left over from earlier tests are counted too, so the check compares against this
        // starting count.
        int before = currentThreads();
        for (int i = 0; i < 3; i++) {
            battery(50, 0, BATTERY_STATUS_DISCHARGING, -400000);
        }
        // Three broadcasts must add exactly one thread, not one per broadcast.
        assertEquals(before + 1, currentThreads());
        // Switching to Notifications replaces HomeFragment and ends its view, after which the
        // thread must stop; Phone.await polls for that for up to 10 s.
        Phone.tap(activity.findViewById(R.id.navigation_notifications));
        assertEquals(Boolean.TRUE, Phone.await(() -> currentThreads() == before ? true : null));
    }

    /** The live threads that mah() started, in this and earlier tests. */
    private static int currentThreads() {
        return Phone.threads(HomeFragment.class).size();
    }

    @Test
    public void speedBandsMeetAndTakeTheirColours() {
        // Each row gives a current, already in mA by its digit count, with its expected label and
        // colour. The rows sit on both sides of every band edge: 600/601, 1600/1601, 3000/3001 and
        // 4600/4601. 0 is the not-charging case and 5001 lies above the top edge.
        Object[][] currentLabelColour = {{0, "Not charging", R.color.white}, {1, "Very slow", R.color.red},
                {600, "Very slow", R.color.red}, {601, "Slow", R.color.red1}, {1600, "Slow", R.color.red1},
                {1601, "Average", R.color.yellow}, {3000, "Average", R.color.yellow},
                {3001, "Fast", R.color.green}, {4600, "Fast", R.color.green},
                {4601, "Super fast", R.color.blue}, {5001, "Super fast", R.color.blue}};
        for (Object[] row : currentLabelColour) {
            battery(50, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, (Integer) row[0]);
            TextView label = activity.findViewById(R.id.charge_statu);
            assertEquals("current " + row[0], row[1], label.getText().toString());
            // Compared as resolved colour ints, because getCurrentTextColor returns a colour value
            // and not a resource id.
            assertEquals("current " + row[0], ContextCompat.getColor(activity, (Integer) row[2]), label.getCurrentTextColor());
        }
    }

    @Test
    public void currentIsScaledByItsDigitsWhateverItsSign() {
        // At 50% of 1000 mAh, a current of 1500 mA either way gives 0 h 20 min.
        int[][] pluggedAndMicroAmperes = {{BATTERY_PLUGGED_AC, 1500000}, {BATTERY_PLUGGED_AC, -1500000},
                {BATTERY_PLUGGED_AC, 1500}, {0, 1500000}, {0, -1500000}, {0, -1500}};
        // The rows cover both units, micro and milli, and both signs, each with and without a
        // plug. So neither the sign nor the unit may change the time shown.
        for (int[] row : pluggedAndMicroAmperes) {
            battery(50, row[0], row[0] == 0 ? BATTERY_STATUS_DISCHARGING : BATTERY_STATUS_CHARGING, row[1]);
            assertEquals("plugged " + row[0] + ", current " + row[1], "0  20 ",
                    text(R.id.reminigHours) + text(R.id.reminigMin));
        }
    }

    @Test
    public void timeLeftInfoOpensTheDialogOfThePlugState() {
        battery(50, 0, BATTERY_STATUS_DISCHARGING, -400000);
        // The dialog chosen depends on the plug state of the last broadcast: not plugged gives the
        // text starting "On battery".
        Phone.tap(activity.findViewById(R.id.TimeLeftInfo));
        assertTrue(dialogText().startsWith("On battery"));

        battery(50, BATTERY_PLUGGED_USB, BATTERY_STATUS_CHARGING, 1500000);
        // Called directly with a null view, which the handler must accept.
        home().timeliftinfo(null);
        assertTrue(dialogText().startsWith("While charging"));
    }

    private HomeFragment home() {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String dialogText() {
        // Only the latest dialog is read, so each check has to follow right after the call that
        // opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString();
    }

    @Test
    public void nativeAdHidesShimmerAndLoadingText() {
        // Checked right after setup with no broadcast sent: the loading text must already be gone
        // and the shimmer not shown.
        assertEquals(View.GONE, activity.findViewById(R.id.ads_loading_txt).getVisibility());
        assertFalse(((ShimmerFrameLayout) activity.findViewById(R.id.shimmer_view_container)).isShimmerVisible());
    }
}
