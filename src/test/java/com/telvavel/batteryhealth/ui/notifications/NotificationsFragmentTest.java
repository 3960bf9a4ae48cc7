/*
 * Drives MainActivity's Notifications screen under Robolectric, checking the rating stars, the
 * rating card's close control and the native-ad placeholder. Star touches act off the main thread,
 * so started intents and toasts are polled through Phone.await rather than read at once. Shadows
 * of the application and package manager decide which intents resolve, and that picks the store,
 * web, email or toast path.
 */
package com.telvavel.batteryhealth.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telvavel.batteryhealth.MainActivity;
import com.telvavel.batteryhealth.Phone;
import com.telvavel.batteryhealth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9 and the Notifications half of job 8, through MainActivity's Notifications control. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    /**
     * Star n sits at index n - 1, and the tint test depends on this order.
     */
    private static final int[] STARS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.stars5};
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every test starts on the Notifications screen, whose views are then found through the
        // activity.
        Phone.tap(activity.findViewById(R.id.navigation_notifications));
    }

    /** A finger on star n (1 to 5): the stars are not clickable, so only the down event reaches one. */
    private void touchStar(int n) {
        Phone.touch(activity.findViewById(STARS[n - 1]), MotionEvent.ACTION_DOWN);
    }

    /** The star handlers act on a thread after 500 ms: waits for what it starts. */
    private Intent nextStarted() throws InterruptedException {
        // Each getNextStartedActivity call removes the intent it returns, so a later call sees
        // only newer starts or null.
        return Phone.await(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fiveStarsOpenTheStoreListing() throws InterruptedException {
        touchStar(5);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.telvavel.batteryhealth"), intent.getData());
        // The flags are compared as one exact value, so any extra or missing flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT,
                intent.getFlags());
    }

    @Test
    public void starCountTintsTheStarsAndFewerThanFiveOpenTheEmailComposer() throws InterruptedException {
        int yellow = activity.getColor(R.color.yellow);
        int grey = activity.getColor(R.color.grey_400);
        // For example, n = 3 expects stars 1 to 3 yellow and stars 4 and 5 grey.
        for (int n = 1; n <= 5; n++) {
            touchStar(n);
            for (int star = 1; star <= 5; star++) {
                ImageView view = activity.findViewById(STARS[star - 1]);
                assertEquals(n + " stars, star " + star, star <= n ? yellow : grey, view.getImageTintList().getDefaultColor());
            }
            // Reading the intent on every pass, five stars included, drains it before the next
            // touch, so the next pass sees only its own start.
            Intent intent = nextStarted();
            if (n < 5) {
                assertEquals(Intent.ACTION_SENDTO, intent.getAction());
                assertEquals(Uri.parse("mailto:support@mail.example"), intent.getData());
            }
        }
    }

    @Test
    public void leavingWithinHalfASecondOpensNothingAndDoesNotCrash() throws InterruptedException {
        // A one-element array lets the handler lambda record a throwable raised on another thread.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler catches crashes on the fragment's delayed threads and is restored in finally
        // so other tests keep the previous one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            touchStar(4);
            Phone.tap(activity.findViewById(R.id.navigation_home));
            // Joining each thread, at most 5 s apiece, makes the asserts run after the delayed
            // handlers have finished.
            for (Thread thread : Phone.threads(NotificationsFragment.class)) {
                thread.join(5000);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAStoreAppTheWebListingOpens() throws InterruptedException {
        // With activity checks on, an intent that no activity resolves fails to start, so only the
        // web intent registered below can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.telvavel.batteryhealth"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        touchStar(5);
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void withoutAnEmailAppAToastGivesTheAddress() throws InterruptedException {
        // No email activity is registered here, so the composer cannot start and the toast path
        // runs.
        shadowOf(activity.getApplication()).checkActivities(true);
        touchStar(3);
        assertEquals("please send us your feedback at team@mail.example", Phone.await(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void closeHidesTheRatingCard() {
        Phone.tap(activity.findViewById(R.id.closerating));
        assertEquals(View.GONE, activity.findViewById(R.id.ratingcontainer).getVisibility());
    }

    @Test
    public void nativeAdHidesShimmerAndLoadingText() {
        assertNotNull(activity.findViewById(R.id.ratingcontainer));
        assertEquals(View.GONE, activity.findViewById(R.id.ads_loading_txt).getVisibility());
        assertFalse(((ShimmerFrameLayout) activity.findViewById(R.id.shimmer_view_container)).isShimmerVisible());
    }
}
