/*
 * Checks MainActivity's fragment switching under Robolectric. After setup the container holds
 * HomeFragment, a simulated tap on the notifications control swaps in NotificationsFragment, and a
 * tap on home swaps it back. shown() reads whatever the container holds at that moment.
 */
package com.telvavel.batteryhealth;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.telvavel.batteryhealth.ui.home.HomeFragment;
import com.telvavel.batteryhealth.ui.notifications.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeAndSwitchesToNotificationsAndBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);

        // Phone.tap idles the main looper, so the committed replace transaction has already run
        // when the container is read.
        Phone.tap(activity.findViewById(R.id.navigation_notifications));
        assertTrue(shown(activity) instanceof NotificationsFragment);

        Phone.tap(activity.findViewById(R.id.navigation_home));
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
