package com.telvavel.batteryhealth.ui;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvavel.batteryhealth.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the apps used in the last day, each with its label and its time in the foreground, most
 * used first. HomeFragment opens it once usage access is granted.
 */
public class usageTracker extends Activity {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_tracker);

        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DAY, now);

        // A package can have several entries in the interval; their foreground times are summed.
        Map<String, Long> foreground = new LinkedHashMap<>();
        for (UsageStats usageStats : stats) {
            Long before = foreground.get(usageStats.getPackageName());
            foreground.put(usageStats.getPackageName(), (before == null ? 0 : before) + usageStats.getTotalTimeInForeground());
        }
        List<Map.Entry<String, Long>> used = new ArrayList<>();
        for (Map.Entry<String, Long> entry : foreground.entrySet()) {
            if (entry.getValue() > 0) {
                used.add(entry);
            }
        }
        Collections.sort(used, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });

        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, Long> entry : used) {
            long minutes = entry.getValue() / 60000;
            rows.add(label(entry.getKey()) + "\n" + (minutes / 60) + " h " + (minutes % 60) + " min");
        }
        ListView list = findViewById(R.id.usage_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** The app's label, or its package name where no such app is installed. */
    private String label(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
