package com.telvavel.batteryhealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, and does the system's part: battery broadcasts,
 * a finger's taps, building the app's own activities that a tap starts. Not a test; run it as
 * mvn -q test -Dtest=Launch [-Dlevel=50 -Dscale=100 -Dplugged=0 -Dstatus=3 -Dcurrent=-400000
 * -Dtaps=TimeLeftInfo,infobattery]. Prints the texts on screen and the intents started, and
 * writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
        battery(top);
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            View view = window(top).findViewById(top.getResources().getIdentifier(name, "id", top.getPackageName()));
            if (view == null) {
                System.out.println("no view " + name + " on screen");
                continue;
            }
            Phone.tap(view);
            top = started(top);
            battery(top);
        }
        // The charge current is shown by a thread that posts every 3 s; the stars act after 500 ms.
        Thread.sleep(3500);
        Phone.idle();
        top = started(top);
        print(top.getWindow().getDecorView());
        View window = window(top);
        if (window != top.getWindow().getDecorView()) {
            System.out.println("-- dialog --");
            print(window);
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/launch.png");
    }

    /** Prints the intents started, and builds the app's own activities among them as the system would. */
    private static Activity started(Activity top) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(top.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started: " + intent);
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(top.getPackageName())) {
                top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            }
        }
        return top;
    }

    private static void battery(Activity activity) {
        Phone.current(activity, Integer.getInteger("current", -400000));
        Phone.send(activity, Phone.battery(Integer.getInteger("level", 50), Integer.getInteger("plugged", 0),
                        Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING))
                .putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 100))
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900));
    }

    /** The top window: an open dialog's, else the activity's. */
    private static View window(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
