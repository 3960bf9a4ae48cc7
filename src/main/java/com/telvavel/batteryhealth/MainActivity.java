/*
 * Hosts the app's two screens in one container. On a fresh start it puts HomeFragment there, and
 * each tap on the bottom home or notifications control swaps in a new instance of the matching
 * fragment through show().
 */
package com.telvavel.batteryhealth;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telvavel.batteryhealth.ui.home.HomeFragment;
import com.telvavel.batteryhealth.ui.notifications.NotificationsFragment;

/**
 * The start: shows HomeFragment, and the two controls at the bottom switch between it and
 * NotificationsFragment.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A restored activity gets back the fragment that was on screen, so a new HomeFragment is
        // added only on a first start.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
        findViewById(R.id.navigation_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new HomeFragment());
            }
        });
        findViewById(R.id.navigation_notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new NotificationsFragment());
            }
        });
    }

    /**
     * replace removes whatever the container holds, so repeated taps never stack fragments; the
     * commit runs on the main looper after this call returns.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
