package com.telvavel.batteryhealth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** The system's part for the tests and Launch: battery broadcasts, a finger's touches, the main thread. */
public final class Phone {

    private Phone() {
    }

    /** An ACTION_BATTERY_CHANGED broadcast as the system sends it, for scale 100. */
    public static Intent battery(int level, int plugged, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /** Sets the charge current the battery reports, in microamperes. */
    public static void current(Context context, int microAmperes) {
        shadowOf((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmperes);
    }

    /** Sends the broadcast, never sticky, and lets the main thread deliver it. */
    public static void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
        idle();
    }

    /** A finger down at the view's centre, dispatched to its window, then up. */
    public static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        idle();
    }

    public static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Lets the main thread run until found gives a value, which background threads post for, and
     * returns it; null after 10 s.
     */
    public static <T> T await(Supplier<T> found) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        T value;
        while ((value = found.get()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        return value;
    }

    /** The live threads that owner's code started, as its own anonymous Thread classes. */
    public static List<Thread> threads(Class<?> owner) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().startsWith(owner.getName() + "$"))
                .collect(Collectors.toList());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
