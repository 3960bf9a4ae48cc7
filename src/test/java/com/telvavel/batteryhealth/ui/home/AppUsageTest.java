/*
 * Checks HomeFragment's usage-access flow, the usageTracker list, the installer check and the
 * write-settings request, each from a fresh MainActivity built in start(). usageAccess() sets the
 * app-op that grants or refuses access. clickUsagesWithoutAccess() taps the usages control while
 * access is not granted, checks that the usage-access settings screen was started for a result,
 * and returns that intent. The tests then answer that intent with receiveResult.
 */
package com.telvavel.batteryhealth.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.widget.ListView;

import com.telvavel.batteryhealth.MainActivity;
import com.telvavel.batteryhealth.Phone;
import com.telvavel.batteryhealth.R;
import com.telvavel.batteryhealth.ui.usageTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** Jobs 5, 6, 10 and 11, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppUsageTest {

    /**
     * Rebuilt before every test, so each test starts with its own fragment and its own record of
     * started intents.
     */
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * MODE_ALLOWED grants access; MODE_DEFAULT and MODE_IGNORED are the refused cases these tests
     * use.
     */
    private void usageAccess(int mode) {
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), mode);
    }

    private Intent clickUsagesWithoutAccess() {
        usageAccess(AppOpsManager.MODE_DEFAULT);
        Phone.tap(activity.findViewById(R.id.usages));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        // Clearing the record makes later getNextStartedActivity calls see only what the result
        // handling starts.
        shadowOf(activity).clearNextStartedActivities();
        return settings.intent;
    }

    @Test
    public void usageAccessGrantedInSettingsOpensTheTracker() {
        Intent settings = clickUsagesWithoutAccess();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Access is changed before the result arrives, as when the user comes back from settings.
        // The result code is RESULT_OK in both tests, so only the app-op decides the outcome.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(usageTracker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usageAccessRefusedInSettingsGivesTheToast() {
        Intent settings = clickUsagesWithoutAccess();
        usageAccess(AppOpsManager.MODE_IGNORED);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        // Lets any main-thread work triggered by the result run before the toast and the started
        // intents are checked.
        Phone.idle();
        assertEquals("permission not granted", ShadowToast.getTextOfLatestToast());
        // Refused access must start nothing, the tracker included.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withUsageAccessTheTrackerOpensAtOnce() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // With access already allowed, no settings screen comes first; the next started intent is
        // the tracker.
        Phone.tap(activity.findViewById(R.id.usages));
        assertEquals(usageTracker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trackerListsAppsUsedInTheLastDayMostUsedFirst() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        Phone.tap(activity.findViewById(R.id.usages));
        Intent intent = shadowOf(activity).getNextStartedActivity();

        long now = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        // Chat has two entries of 60 and 65 min, which the tracker sums to 125 min and shows as "2
        // h 5 min". Maps is 45 min and shows as "0 h 45 min". Idle has zero foreground time and is
        // dropped, which leaves two rows with chat first.
        Object[][] packageAndForeground = {{"com.example.maps", 45 * 60000L}, {"com.example.chat", 60 * 60000L},
                {"com.example.chat", 65 * 60000L}, {"com.example.idle", 0L}};
        for (Object[] row : packageAndForeground) {
            // Each entry runs from two hours ago to one hour ago, inside the last day that the
            // tracker queries.
            shadowOf(usageStatsManager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                    .setPackageName((String) row[0]).setFirstTimeStamp(now - 7200000).setLastTimeStamp(now - 3600000)
                    .setTotalTimeInForeground((Long) row[1]).build());
        }

        // Built only after the stats are added, because the tracker reads them once, in onCreate.
        usageTracker tracker = Robolectric.buildActivity(usageTracker.class, intent).setup().get();
        ListView list = tracker.findViewById(R.id.usage_list);
        assertEquals(2, list.getAdapter().getCount());
        // None of these packages is installed, so each label falls back to the package name.
        assertEquals("com.example.chat\n2 h 5 min", list.getAdapter().getItem(0));
        assertEquals("com.example.maps\n0 h 45 min", list.getAdapter().getItem(1));
    }

    @Test
    public void verifyInstallerIdAcceptsOnlyTheTwoStores() {
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // With no installer recorded, the check must return false.
        assertFalse(home.verifyInstallerId(activity));
        String[] installers = {"com.android.vending", "com.google.android.feedback", "com.example.otherstore"};
        // Only the two Google package names may pass; any other installer must be refused.
        boolean[] valid = {true, true, false};
        for (int i = 0; i < installers.length; i++) {
            activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), installers[i]);
            // The installer name is passed as the assertion message, so a failure names the case
            // that broke.
            assertEquals(installers[i], valid[i], home.verifyInstallerId(activity));
        }
    }

    @Test
    public void settingPermissionOpensWriteSettingsForThisPackage() {
        // Write-settings access is refused first, which is the case in which settingPermission()
        // is expected to open the settings screen.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        home.settingPermission();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // The data must name this app's package with the package: scheme so that settings opens
        // the page for this app.
        assertEquals(Uri.parse("package:com.telvavel.batteryhealth"), intent.getData());
    }
}
