/*
 * Shows the device's live battery state and places ads around two navigation tiles. onCreateView
 * finds the views, reads saved switch flags and registers one receiver for power connect,
 * disconnect and battery-change broadcasts. Each broadcast refreshes capacity, level, plug type
 * and picture; timeleftcharging then turns the instantaneous current into milliamperes, a
 * time-left estimate and a speed label. mah() runs a background thread that reposts the latest
 * current every three seconds through the main looper. onDestroyView unregisters the receiver and
 * stops that thread, while the fields batteryPct, plugged, finalcapacity and currentMa carry state
 * between these steps.
 */
package com.telvavel.batteryhealth.ui.home;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.telvavel.batteryhealth.R;
import com.telvavel.batteryhealth.ui.deviceInformation;
import com.telvavel.batteryhealth.ui.usageTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HomeFragment extends Fragment {
    Date date = new Date(System.currentTimeMillis());
    /**
     * Created in the constructor and registered on the hosting activity rather than the fragment,
     * so it must be unregistered by hand; onDestroyView does that.
     */
    private final BroadcastReceiver batteryInfoReceiver;
    public int retryAttempt;
    public static String GPS_PROVIDER;
    public static int CODE_WRITE_SETTINGS_PERMISSION = 42;
    Context context;
    BatteryManager batteryManager;
    /**
     * batteryPct is the level from the last broadcast, cut to a whole percent; it keeps its old
     * value when a broadcast lacks level or scale.
     */
    int checkVal, batteryPct, progpersentage;
    TextView iccue_nbr, curentmah;
    private TextView reminigHoursTV, reminigMinTV;
    boolean GpsStatus;
    String nat2;
    private ImageView imageView;
    TemplateView template;
    TextView ads_loading_txt;
    private InterstitialAd mInterstitialAd;
    LocationManager locationManager;
    private final String TAG = "MainActivity";
    /**
     * Request code for the usage-access settings screen; onActivityResult acts only on this code.
     */
    private static final int MY_PERMISSION_REQUEST_PACKAGE_USAGE_STATS = 100;
    int view = R.layout.activity_main;
    int curBrightnessValue = 0;

    List<String> apps;
    List<Drawable> icons;
    List<String> packName;
    LinearLayout cpu, usage, infobattery;

    private static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";
    // Brightness settings used for the automatic or manual mode
    private static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;
    @SuppressWarnings("unused")
    private static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;



    public HomeFragment() {
        // The receiver is called on the main thread for every battery broadcast. Each call reads
        // the capacity again and calls mah(), which starts its thread on the first call only.
        batteryInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getActivity() is non-null here because the receiver is registered only between
                // onCreateView and onDestroyView.
                batteryManager = (BatteryManager) getActivity().getSystemService(Context.BATTERY_SERVICE);
                // PowerProfile reports a fractional capacity; the cast drops the fraction, and a
                // failed lookup gives 0.
                finalcapacity = (int) getBatteryCapacity(context);
                // Order matters: updateBatteryData sets plugged and batteryPct, which
                // timeleftcharging reads next, and timeleftcharging sets currentMa, which the
                // mah() thread shows.
                updateBatteryData(intent);
                batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER);
                timeleftcharging();
                mah();
            }
        };
    }

    private TextView leveltv;
    TextView chargstatuTV;
    private TextView capacitytv;
    TextView capacitystatut;
    private TextView voltageTv;
    TextView voltagestatut;
    private TextView healthTv;
    TextView helthstatue;
    private TextView pluggedTv;
    private TextView plugedchargingtatus;
    private TextView plugedtv;
    private TextView technologyTv;
    private TextView tempTv;
    private HomeViewModel homeViewModel;
    private Button myButton;
    private int x;
    private ColorDrawable mainBackgroundColor;
    /**
     * EXTRA_PLUGGED from the last broadcast: 0 on battery, otherwise one of the BATTERY_PLUGGED_*
     * values. It stays 0 until the first broadcast arrives, which selects the on-battery formula
     * and dialog.
     */
    private int plugged;
    ShimmerFrameLayout shimmer;
    private TextView batteryPctTv;
    /**
     * Design capacity in mAh from the last broadcast, or 0 if PowerProfile could not be read; with
     * 0, every time-left estimate comes out as 0 hours 0 minutes.
     */
    int finalcapacity;
    private boolean autorotateOnOff;
    private boolean wifiOnOff;
    private boolean brightnessOnOff;
    private boolean autocyncOnOff;
    private boolean bleutoothOnOff;
    private boolean vibrateOnOff;
    private Intent intent1;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_home, container, false);



        leveltv = root.findViewById(R.id.leveldisplay);
        imageView = root.findViewById(R.id.img);
        pluggedTv = root.findViewById(R.id.plugedtatus);
        chargstatuTV = root.findViewById(R.id.charge_statu);
        // loadData and loadBatterySection use getActivity(), which is already set by the time
        // onCreateView runs.
        loadData();
        // Receiver callbacks are posted to the main thread, which is busy in this method, so no
        // broadcast is handled before the views below are found.
        loadBatterySection();
        reminigHoursTV = root.findViewById(R.id.reminigHours);
        reminigMinTV = root.findViewById(R.id.reminigMin);
        curentmah = root.findViewById(R.id.curentmah);
        shimmer = root.findViewById(R.id.shimmer_view_container);



        // The shimmer keeps running until a native ad loads; the listener in createNativeAd stops
        // it.
        shimmer.startShimmer();
        ads_loading_txt = root.findViewById(R.id.ads_loading_txt);
        template = root.findViewById(R.id.my_template);
        createNativeAd();
        createInterstitialAd();
        verifyInstallerId(requireActivity());

        ImageView openinfo = root.findViewById(R.id.TimeLeftInfo);
        // The dialog's layout depends on the plug state from the last broadcast.
        openinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });

        usage = root.findViewById(R.id.usages);
        usage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Usage access is granted by the user in system settings, not by a run-time
                // prompt, so without it the settings screen opens and onActivityResult checks
                // again on return.
                if (!hasPackageUsageStatsPermission()) {
                    Intent i = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivityForResult(i, MY_PERMISSION_REQUEST_PACKAGE_USAGE_STATS);
                } else {
                    Intent intent = new Intent(getActivity(), usageTracker.class);
                    startActivity(intent);
                    // Each loaded ad is shown once: the field is cleared and a new load begins. If
                    // no ad has loaded yet, the screen opens without one.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(getActivity());
                        mInterstitialAd = null;
                        createInterstitialAd();
                    }
                    verifyInstallerId(getActivity());


                }

            }
        });
        infobattery = root.findViewById(R.id.infobattery);
        infobattery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), deviceInformation.class);
                startActivity(intent);
                // Same show-once pattern as the usage tile, so both tiles share one loaded ad at a
                // time.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                    mInterstitialAd = null;
                    createInterstitialAd();
                }
                verifyInstallerId(getActivity());


            }
        });

        return root;


    }

    /**
     * Looks up which package installed this app and accepts only the two names in the list; a null
     * installer name gives false.
     */
    boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The outcome is judged by checking the permission again, not by resultCode.
        if (requestCode == MY_PERMISSION_REQUEST_PACKAGE_USAGE_STATS) {
            if (hasPackageUsageStatsPermission()) {
                startActivity(new Intent(getActivity(), usageTracker.class));
            } else {
                Toast.makeText(getContext(), "permission not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean hasPackageUsageStatsPermission() {
        AppOpsManager appOpsManager = (AppOpsManager) requireActivity().getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
        // MODE_DEFAULT, ignored and errored modes all read as not granted.
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getActivity().getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }


    private void loadBatterySection() {
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state soon after
        // registering, without waiting for a change.
        IntentFilter batteryInfo = new IntentFilter();
        batteryInfo.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryInfo.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryInfo.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registered with no handler, so onReceive runs on the main thread; each onCreateView
        // registers once, and onDestroyView unregisters.
        getActivity().registerReceiver(batteryInfoReceiver, batteryInfo);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in loadBatterySection(), which runs once in each
        // onCreateView. The next view's first broadcast starts mah()'s thread again.
        requireActivity().unregisterReceiver(batteryInfoReceiver);
        if (mahThread != null) {
            mahThread.interrupt();
            mahThread = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picks one of nine pictures in bands of twelve points: for example, 50 is below 51 and gets
     * battery3, 88 to 99 get battery7, and exactly 100 gets battery8. A value over 100 matches no
     * branch and leaves the background as it was.
     */
    public void batterystatutimage() {
        if (batteryPct < 15) {
            imageView.setBackgroundResource(R.drawable.battery0);
        } else if (batteryPct < 27) {
            imageView.setBackgroundResource(R.drawable.battery1);
        } else if (batteryPct < 39) {
            imageView.setBackgroundResource(R.drawable.battery2);
        } else if (batteryPct < 51) {
            imageView.setBackgroundResource(R.drawable.battery3);
        } else if (batteryPct < 63) {
            imageView.setBackgroundResource(R.drawable.battery4);
        } else if (batteryPct < 75) {
            imageView.setBackgroundResource(R.drawable.battery5);
        } else if (batteryPct <= 87) {
            imageView.setBackgroundResource(R.drawable.battery6);
        } else if (batteryPct <= 99) {
            imageView.setBackgroundResource(R.drawable.battery7);
        } else if (batteryPct == 100) {

            imageView.setBackgroundResource(R.drawable.battery8);
        }
    }

    int iccueNumbre = 0;
    int rawCurrent = 0;


    private AnimationDrawable flash;
    private AnimationDrawable batteryanimation;
    /**
     * The updater started by mah(), or null when none runs; only the main thread reads and writes
     * this field.
     */
    private Thread mahThread;

    /**
     * Replaces the level picture with the animation-list drawable and starts it. A missing
     * resource is thrown before the background changes, so the old picture stays. A later call to
     * batterystatutimage replaces the animation again.
     */
    public void batryanimation() {
        try {
            imageView.setBackgroundResource(R.drawable.animationbattery);
            // Get the background, which has been compiled to an AnimationDrawable object.
            batteryanimation = (AnimationDrawable) imageView.getBackground();
            // Start the animation (looped playback by default).
            batteryanimation.start();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every 3 seconds this posts the latest currentMa, set by timeleftcharging(), to the main
     * thread, because curentmah may only be touched there. One thread serves every broadcast until
     * onDestroyView interrupts it.
     */
    public void mah() {
        // A running thread is kept, so repeated broadcasts never start a second one; onDestroyView
        // resets the field to null.
        if (mahThread != null) {
            return;
        }
        final Handler mHandler = new Handler(Looper.getMainLooper());
        mahThread = new Thread() {

            public void run() {
                while (!isInterrupted()) {
                    try {
                        // The first value appears three seconds after the first broadcast, since
                        // the sleep comes before the post.
                        Thread.sleep(3000);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                curentmah.setText(currentMa + "mA");
                            }
                        });
                    } catch (InterruptedException e) {
                        // An interrupt during sleep lands here and ends the thread; one arriving
                        // between sleeps is caught by the loop test.
                        return;
                    }
                }
            }
        };
        mahThread.start();
    }

    private void updateBatteryData(Intent intent) {
        // A broadcast without EXTRA_PRESENT, or with it set to false, updates nothing.
        if (intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)) {
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level != -1 && maxLevel != -1) {
                // Scale is the maximum level, so level 1 with scale 4 gives 25; the cast drops any
                // fraction.
                batteryPct = (int) ((level / (float) maxLevel) * 100);
                leveltv.setText(batteryPct + "%");
                batterystatutimage();

            }
            // Kept in a field because timeleftcharging and openDialog choose their branch by it.
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int resId;
            switch (plugged) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    resId = R.string.battery_plugged_ac;
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    resId = R.string.battery_plugged_usb;
                    break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    resId = R.string.battery_plugged_wireless;
                    break;
                default:
                    resId = R.string.battery_plugged_none;
                    break;
            }
            pluggedTv.setText(getString(resId));
            int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Charging swaps in the animation. The other listed statuses redraw the static picture
            // already set above, and a code not listed, such as -1, leaves the picture as it is.
            switch (batteryStatus) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    batterystatutimage();
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    batryanimation();
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    batterystatutimage();
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    batterystatutimage();
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    batterystatutimage();
                    break;
            }


            String technology = intent.getExtras() != null ? intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY) : "";
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);


        }
    }

    public void settingPermission() {
        // Settings.System.canWrite exists from API 23 on; below that, this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getContext().getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 200);
                // checkVal is read right after the settings screen is launched, before the user
                // has acted there.
                checkVal = getActivity().getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_SETTINGS);
            }
        }

    }

    /**
     * Reads saved switch flags from the private "sharedPrefs" file; a missing key gives false for
     * wifiOnOff and true for the others.
     */
    public void loadData() {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        wifiOnOff = sharedPreferences.getBoolean("switch2", false);
        vibrateOnOff = sharedPreferences.getBoolean("switch3", true);
        brightnessOnOff = sharedPreferences.getBoolean("switch5", true);
        autocyncOnOff = sharedPreferences.getBoolean("switch7", true);
        autorotateOnOff = sharedPreferences.getBoolean("switch7", true);


    }

    /**
     * Latest current in milliamperes, set by timeleftcharging: positive while charging through the
     * scaled branches and negative on battery. The mah() thread reads it for display.
     */
    int currentMa = 0;

    void timeleftcharging() {
        // batteryManager must already be set; the receiver assigns it before calling here.
        rawCurrent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        // This counts digits, not the minus sign. Readings of five or more digits are treated as
        // microamperes and divided by 1000; shorter ones are used as they are.
        int digits = String.valueOf(Math.abs(rawCurrent)).length();
        // While plugged in, both scaled branches give a positive currentMa, whatever sign the
        // device reports. For example, 1500000 / 1000 and -1500000 / -1000 both give 1500.
        if (plugged != 0) {
            if (digits >= 5 && rawCurrent > 0) {
                currentMa = rawCurrent / 1000;
            } else {
                if (digits >= 5 && rawCurrent < 0) {
                    currentMa = rawCurrent / -1000;
                } else {
                    // A reading under five digits keeps its own sign; for example, 850 stays 850.
                    currentMa = rawCurrent;
                }
            }
            // Remaining charge over charge current gives hours. For example, capacity 4000 at 25%
            // leaves 4000 - 1000 = 3000; at currentMa = 2000 that is 1.5, shown as 1 hour and
            // round(90) - 60 = 30 minutes.
            double timeLeft = (finalcapacity - (int) (finalcapacity * (0.01 * batteryPct))) / (double) currentMa;
            int hours = (int) timeLeft;
            int mins = (int) Math.round(timeLeft * 60) - hours * 60;
            // With no current there is no estimate, and the last one stays.
            if (currentMa != 0) {
                reminigHoursTV.setText(hours + " ");
                reminigMinTV.setText(" " + mins + " ");
            }
        }
        // Unplugged, both scaled branches give a negative currentMa, so the time-left formula
        // below can divide by its negation.
        if (plugged == 0) {
            if (digits >= 5 && rawCurrent > 0) {
                currentMa = rawCurrent / -1000;
            } else {
                if (digits >= 5 && rawCurrent < 0) {
                    currentMa = rawCurrent / 1000;
                } else {
                    // Same rule on battery: a short reading such as -420 is used unchanged.
                    currentMa = rawCurrent;
                }
            }

            // On battery the stored charge is divided by the drain, and currentMa is negative
            // here, so it is negated to give positive hours. For example, 4000 at 50% is 2000; at
            // currentMa = -500 that gives 4 hours 0 minutes.
            double timeLeft = (finalcapacity * (0.01 * batteryPct)) / -currentMa;
            int hours = (int) timeLeft;
            int mins = (int) Math.round(timeLeft * 60) - hours * 60;
            // With no current there is no estimate, and the last one stays.
            if (currentMa != 0) {
                reminigHoursTV.setText(hours + " ");
                reminigMinTV.setText(" " + mins + " ");
            }
        }
        // These bands read currentMa, in milliamperes, and meet, so every value has a label.
        if (currentMa <= 0) {
            chargstatuTV.setText(R.string.not_Charging);
            chargstatuTV.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        }

        // For example, a charge of 1500 mA fails this test, and the next one labels it slow in
        // red1; an unplugged drain of 500000 becomes -500 and was labelled not charging above.
        if (currentMa > 0 && currentMa <= 600) {
            chargstatuTV.setText(R.string.very_slow);
            chargstatuTV.setTextColor(ContextCompat.getColor(getContext(), R.color.red));

        }
        if (currentMa > 600 && currentMa <= 1600) {
            chargstatuTV.setText(R.string.slow);
            chargstatuTV.setTextColor(ContextCompat.getColor(getContext(), R.color.red1));

        }

        if (currentMa > 1600 && currentMa <= 3000) {
            chargstatuTV.setText(R.string.avarage);
            chargstatuTV.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow));

        }
        if (currentMa > 3000 && currentMa <= 4600) {
            chargstatuTV.setText(R.string.fast);
            chargstatuTV.setTextColor(ContextCompat.getColor(getContext(), R.color.green));


        }
        if (currentMa > 4600) {
            chargstatuTV.setText(R.string.super_fast);
            chargstatuTV.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));

        }

    }

    /**
     * Reflects into the hidden PowerProfile class: it builds one from the context, then calls its
     * getBatteryCapacity, whose boxed double result the cast unboxes. Any failure, such as the
     * class or method being absent, is printed, and 0 is returned.
     */
    public double getBatteryCapacity(Context context) {
        Object powerProfile = null;
        double batteryCapacity = 0;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(context);

            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity")
                    .invoke(powerProfile);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;


    }


    /**
     * Does the same as tapping the info icon; the view argument is not read.
     */
    public void timeliftinfo(View view) {
        openDialog();
    }

    /**
     * Shows the info layout that matches the plug state. The two tests are opposites, so exactly
     * one layout is set, and before the first broadcast plugged is 0, which picks the on-battery
     * layout.
     */
    public void openDialog() {

        final Dialog dialog = new Dialog(getContext());
        if (plugged == 0) {
            dialog.setContentView(R.layout.timeleft_info_dialog);
        }

        if (plugged != 0) {
            dialog.setContentView(R.layout.full_charger_left);

        }
        dialog.show();


    }

    void createNativeAd() {
        MobileAds.initialize(getActivity());
        // The ad unit id comes from the native1 string resource.
        AdLoader adLoader = new AdLoader.Builder(getActivity(),
                getString(R.string.native1))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor(mainBackgroundColor).build();
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        ads_loading_txt.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                    }
                }).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    void createInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from the inter1 string resource; the callback fills
        // mInterstitialAd, which the two tile clicks show and clear.
        InterstitialAd.load(getActivity(), getString(R.string.inter1), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        // After a failure the field stays null. The tiles reload only after
                        // showing an ad, so the next load starts when onCreateView runs again.
                        mInterstitialAd = null;
                    }
                });

    }


}
