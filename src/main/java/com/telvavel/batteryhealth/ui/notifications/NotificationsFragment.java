/*
 * Builds a screen with a five-star rating row and a native ad slot. onCreateView inflates the
 * layout and binds the stars, the close button, the shimmer placeholder and the ad template into
 * fields, then requests the ad and wires the rating listeners, which read those fields. Touching a
 * star tints it and every lower star yellow and greys the rest; a short-lived thread then waits
 * half a second and opens either the app's store page (five stars) or an email compose screen (one
 * to four stars). The ad arrives asynchronously, and its callback fills the template and hides the
 * loading text and shimmer effect.
 */
package com.telvavel.batteryhealth.ui.notifications;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.telvavel.batteryhealth.R;

public class NotificationsFragment extends Fragment {

    private ColorDrawable mainBackgroundColor;

    /**
     * The five star images and the close button are bound in onCreateView. Every star listener
     * recolours all five stars, so ratingbar() must run only after each of these fields is
     * assigned.
     */
    ImageView _5star, _4star, _3star, _2star, _1star, closerating;
    /**
     * Holds the rating row. The close button hides it, and nothing in this class makes it visible
     * again.
     */
    CardView ratingcontainer;

    /**
     * SHARED_PREFS names a preferences file and the SWITCH constants name keys in it. Because they
     * are public and static, other classes can use them without an instance.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String SWITCH1 = "switch1";
    public static final String SWITCH2 = "switch2";
    public static final String SWITCH3 = "switch3";
    public static final String SWITCH4 = "switch4";
    public static final String SWITCH5 = "switch5";
    public static final String SWITCH6 = "switch6";
    public static final String SWITCH7 = "switch7";
    public static final String SWITCH8 = "switch7";

    String nat2;
    String id_adunit;
    private final String TAG = "MainActivity";

    private NotificationsViewModel notificationsViewModel;
    private Switch switchbluetooth, switchwifi, switchvibrate, switchbrightness,  switchautocync, switchautorotae;
    static int requestCode = 4350;
    FrameLayout nativeAdContainer;
    /**
     * Placeholder animation that onCreateView starts and only a successful ad load stops.
     */
    ShimmerFrameLayout shimmer;
    /**
     * Receives the loaded native ad together with its style.
     */
    TemplateView template;

    /**
     * Inflates the layout without attaching it to container, because the fragment manager attaches
     * the returned view. Order matters here: the shimmer, loading text and template are assigned
     * before createNativeAd, since the ad callback uses them. The stars are assigned before
     * ratingbar, whose listeners read them.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        _5star = view.findViewById(R.id.stars5);
        _4star = view.findViewById(R.id.star4);
        _3star = view.findViewById(R.id.star3);
        _2star = view.findViewById(R.id.star2);
        _1star = view.findViewById(R.id.star1);
        closerating = view.findViewById(R.id.closerating);
        ratingcontainer = view.findViewById(R.id.ratingcontainer);

        shimmer = view.findViewById(R.id.shimmer_view_container);
        shimmer.startShimmer();

        ads_loading_txt = view.findViewById(R.id.ads_loading_txt);
        template =  view.findViewById(R.id.my_template);
        createNativeAd();
        ratingbar();
        return view;

    }

    /**
     * Attaches a touch listener to each star and a click listener to the close button. Each star
     * listener paints stars one through its own number yellow and the rest grey_400. For example,
     * touching the third star greys the fifth and fourth and colours the third, second and first.
     * The tint is applied on every touch event, while only ACTION_DOWN starts the delayed action,
     * so a press, drag and release recolour several times but launch once per press.
     */
    public void ratingbar() {

        _5star.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                _5star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                _4star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                _3star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                _2star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                _1star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));


                // A new Thread object is built on every touch event delivered to the star, but
                // only the one created for ACTION_DOWN is started; the others are dropped without
                // running.
                Thread thread = new Thread() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @SuppressLint("NewApi")
                    public void run() {
                        try {
                            // The 500 ms pause lets the new tint show before another app comes to
                            // the front. If the thread is interrupted here, or the fragment has left
                            // its activity meanwhile, nothing is opened.
                            sleep(500);
                            if (!isAdded()) {
                                return;
                            }

                            // The market scheme asks an installed store app to open this package's
                            // listing. getPackageName() makes the link follow whatever application
                            // id the build uses.
                            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NO_HISTORY drops the store screen from the back stack once the user
                            // leaves it. NEW_DOCUMENT with MULTIPLE_TASK opens it as its own entry
                            // in recents rather than inside this app's task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // When no app handles the market scheme, the same listing is
                                // opened over http, which a browser can handle.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                            }


                        } catch (InterruptedException e) {
                            // An interrupted sleep only logs the stack trace, and nothing is
                            // opened.
                            e.printStackTrace();
                        }

                    }
                };

                // Two quick presses start two threads, and each one opens the store after its own
                // delay.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    thread.start();
                }
                // Returning false leaves the event unconsumed, so the star's own touch handling
                // still runs. The listener fires for every touch event delivered to the star, not
                // only a finished tap, so only the down event starts the thread.
                return false;


            }
        });

        // Four stars and below ask for feedback by email instead of sending the user to the store.
        _4star.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Four stars: only the fifth star is grey.
                _5star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                _4star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                _3star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                _2star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                _1star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));




                Thread newthread = new Thread() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @SuppressLint("NewApi")
                    public void run() {
                        try {
                            sleep(500);
                            if (!isAdded()) {
                                return;
                            }

                            // ACTION_SENDTO with a mailto URI resolves only to apps registered for
                            // the mailto scheme, so email clients are offered rather than every
                            // sharing target.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:" + "support@mail.example"));
                            try {
                                startActivity(emailIntent);
                            } catch (ActivityNotFoundException ex) {
                                // Toasts must be shown on the UI thread
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fallback message gives the user an address to write
                                        // to by hand when no email app is installed.
                                        Toast.makeText(getActivity(), "please send us your feedback at team@mail.example", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }


                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                };



                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    newthread.start();
                }

                return false;


            }
        });



        // Three stars: the same delayed email action as four stars; only the tint pattern differs.
        _3star.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The fifth and fourth stars turn grey, and the lower three turn yellow.
                _5star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                _4star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                _3star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                _2star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                _1star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));





                Thread newthread = new Thread() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @SuppressLint("NewApi")
                    public void run() {
                        try {
                            sleep(500);
                            if (!isAdded()) {
                                return;
                            }

                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:" + "support@mail.example"));
                            try {
                                startActivity(emailIntent);
                            } catch (ActivityNotFoundException ex) {
                                // Posting to the touched star runs the toast on the main thread,
                                // as in the four-star handler.
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "please send us your feedback at team@mail.example", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }


                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                };



                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    newthread.start();
                }

                return false;


            }
        });




        // Two stars: the fifth, fourth and third turn grey, and the first two stay yellow.
        _2star.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                _5star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                _4star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                _3star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                _2star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                _1star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));

                // Each handler builds its own thread; this one is started only on ACTION_DOWN,
                // like the others.
                Thread newthread = new Thread() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @SuppressLint("NewApi")
                    public void run() {
                        try {
                            sleep(500);
                            if (!isAdded()) {
                                return;
                            }

                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:" + "support@mail.example"));
                            try {
                                startActivity(emailIntent);
                            } catch (ActivityNotFoundException ex) {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "please send us your feedback at team@mail.example", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }


                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                };



                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    newthread.start();
                }


                return false;


            }
        });


        // One star: the thread is created and started before the tint is applied, unlike the other
        // listeners. Both steps happen within the same touch callback, well before the 500 ms
        // sleep ends, so the tint still shows before the email screen opens.
        _1star.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                Thread newthread = new Thread() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @SuppressLint("NewApi")
                    public void run() {
                        try {
                            sleep(500);
                            if (!isAdded()) {
                                return;
                            }

                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:" + "support@mail.example"));
                            try {
                                startActivity(emailIntent);
                            } catch (ActivityNotFoundException ex) {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "please send us your feedback at team@mail.example", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }


                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                };



                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    newthread.start();
                }


                // Only the first star stays yellow.
                _5star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                _4star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                _3star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                _2star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                _1star.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));

                return false;


            }


        });

        // Hides the rating row with GONE, so it also stops taking layout space.
        closerating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingcontainer.setVisibility(View.GONE);
            }
        });




    }





    /**
     * These lifecycle overrides only call through to Fragment. The rating threads check isAdded()
     * themselves rather than being cancelled here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    /**
     * Declared beside createNativeAd but assigned in onCreateView; the ad callback hides it once
     * an ad arrives.
     */
    TextView ads_loading_txt;
    /**
     * Initialises the Mobile Ads SDK, then requests one native ad for the unit id held in the
     * native3 string resource. No failure listener is set, so if the request fails, the loading
     * text stays visible and the shimmer keeps running. It is called from onCreateView, so every
     * newly created view issues a fresh request.
     */
    void createNativeAd() {
        MobileAds.initialize(getActivity());
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.native3))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(null).build();
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        // Once the ad is shown, the loading text is removed from the layout and
                        // the shimmer effect is hidden; the shimmer layout itself stays in place.
                        ads_loading_txt.setVisibility(View.GONE);
                        shimmer.hideShimmer();

                    }
                }).build();
        // loadAd returns at once, and the result arrives later through onNativeAdLoaded.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

}
