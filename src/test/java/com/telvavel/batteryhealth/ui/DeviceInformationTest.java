/*
 * Drives deviceInformation the way a user reaches it. The test taps the infobattery control on
 * MainActivity, takes the intent that tap started, and builds the screen from that intent. It
 * checks the three device lines against Build, then sends two battery broadcasts and checks that
 * each one rewrites all four battery lines. battery() builds those broadcasts on top of
 * Phone.battery.
 */
package com.telvavel.batteryhealth.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.TextView;

import com.telvavel.batteryhealth.MainActivity;
import com.telvavel.batteryhealth.Phone;
import com.telvavel.batteryhealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {

    @Test
    public void deviceInfoShowsTheDeviceAndEachBatteryBroadcast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the started intent; the activity has to be built from it below.
        Phone.tap(activity.findViewById(R.id.infobattery));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(deviceInformation.class.getName(), intent.getComponent().getClassName());

        deviceInformation screen = Robolectric.buildActivity(deviceInformation.class, intent).setup().get();
        assertEquals("Manufacturer: " + Build.MANUFACTURER, text(screen, R.id.manufacturer));
        assertEquals("Model: " + Build.MODEL, text(screen, R.id.model));
        assertEquals("Android version: " + Build.VERSION.RELEASE, text(screen, R.id.android_version));

        // The temperature of 312 tenths must read as 31.2 °C.
        Phone.send(screen, battery(BatteryManager.BATTERY_HEALTH_OVERHEAT, "Li-ion", 312, 4012));
        assertEquals("Health: overheat", text(screen, R.id.health));
        assertEquals("Technology: Li-ion", text(screen, R.id.technology));
        assertEquals("Temperature: 31.2 °C", text(screen, R.id.temperature));
        assertEquals("Voltage: 4012 mV", text(screen, R.id.voltage));

        // The second broadcast shows that the receiver keeps updating. The value -45 checks that
        // the sign survives the division by ten and gives -4.5 °C.
        Phone.send(screen, battery(BatteryManager.BATTERY_HEALTH_COLD, "Li-poly", -45, 3700));
        assertEquals("Health: cold", text(screen, R.id.health));
        assertEquals("Technology: Li-poly", text(screen, R.id.technology));
        assertEquals("Temperature: -4.5 °C", text(screen, R.id.temperature));
        assertEquals("Voltage: 3700 mV", text(screen, R.id.voltage));
    }

    /**
     * The level of 80 and the discharging status are fixed because the screen reads only the
     * health, technology, temperature and voltage extras.
     */
    private static Intent battery(int health, String technology, int temperature, int voltage) {
        return Phone.battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
    }

    private static String text(deviceInformation screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
