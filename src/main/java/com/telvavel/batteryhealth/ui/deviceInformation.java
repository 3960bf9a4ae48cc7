/*
 * Fills the device lines once in onCreate from Build, then registers a receiver for
 * ACTION_BATTERY_CHANGED. Every delivery rewrites the health, technology, temperature and voltage
 * lines, and onDestroy unregisters the receiver. health() turns the broadcast's health code into a
 * word for the receiver.
 */
package com.telvavel.batteryhealth.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.telvavel.batteryhealth.R;

import java.util.Locale;

/**
 * Shows the device (manufacturer, model, Android version) and the battery values that
 * HomeFragment reads from the battery broadcast and does not show.
 */
public class deviceInformation extends Activity {

    /**
     * Assigned in onCreate before the receiver is registered, so onReceive always finds them set.
     */
    private TextView healthTv, technologyTv, tempTv, voltageTv;

    // Registered while the screen lives; the sticky battery broadcast fills the fields at once.
    private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        // Each delivery overwrites all four lines. A temperature of 312 shows as "31.2 °C" and -45
        // as "-4.5 °C", with Locale.US keeping the point as the decimal sign.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing health extra reads as 0, which health() reports as "unknown".
            healthTv.setText("Health: " + health(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)));
            technologyTv.setText("Technology: " + intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
            // EXTRA_TEMPERATURE is in tenths of a degree.
            tempTv.setText(String.format(Locale.US, "Temperature: %.1f °C",
                    intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f));
            // The voltage is shown as the raw integer, so 4012 gives "Voltage: 4012 mV".
            voltageTv.setText("Voltage: " + intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + " mV");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_information);
        ((TextView) findViewById(R.id.manufacturer)).setText("Manufacturer: " + Build.MANUFACTURER);
        ((TextView) findViewById(R.id.model)).setText("Model: " + Build.MODEL);
        ((TextView) findViewById(R.id.android_version)).setText("Android version: " + Build.VERSION.RELEASE);
        healthTv = findViewById(R.id.health);
        technologyTv = findViewById(R.id.technology);
        tempTv = findViewById(R.id.temperature);
        voltageTv = findViewById(R.id.voltage);
        // The receiver stays registered until onDestroy, so the lines keep updating for as long as
        // the activity exists.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryInfoReceiver);
    }

    /**
     * Static and package-visible, so it can be called without an instance. Any code not listed,
     * including 0 and BATTERY_HEALTH_UNKNOWN, falls to the default and gives "unknown".
     */
    static String health(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "over voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "failure";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "cold";
            default:
                return "unknown";
        }
    }
}
