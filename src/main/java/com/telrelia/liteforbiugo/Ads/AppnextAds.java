/*
 * Keeps one Appnext interstitial and limits how often it is shown. loadintertialadsApp must run
 * first to create interstitial_Ad and its listeners; before that, displayInterstitialAppNext just
 * runs the callback. showad wraps the display in a 2-second progress dialog and skips it while
 * IsshowUnityAppNext is false. setdelay keeps that flag false for 20 seconds after each close or
 * load error. The pending callback lives in myCallback1, and each path that runs it nulls it
 * afterwards.
 */
package com.telrelia.liteforbiugo.Ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.InterstitialAd;
import com.telrelia.liteforbiugo.R;

public class AppnextAds {
    private static AppnextAds mInstance = null;

    public InterstitialAd interstitial;
    MyCallback1 myCallback1;
    AlertDialog alertDialog;


    Interstitial interstitial_Ad;

    public static AppnextAds getInstance() {
        if (mInstance == null) {
            mInstance = new AppnextAds();
        }
        return mInstance;
    }

    public void loadintertialadsApp(Activity activity) {
        // Replaces any previous interstitial. The listeners below belong to the new object only,
        // so a second call detaches earlier callbacks from future events.
        interstitial_Ad = new Interstitial(activity, activity.getString(R.string.app_next));

        interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                isloadingAppNext = false;

            }
        });

        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                // Reloading right after a close prepares the next show. setdelayLoad adds a retry
                // 10 seconds later if that load has not finished.
                interstitial_Ad.loadAd();
                setdelayLoad();
                try {
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;
                    }

                    // Marks a load as pending. In displayInterstitialAppNext both not-loaded
                    // branches request a load and run the callback; they differ only in logging
                    // and in setting this flag.
                    isloadingAppNext = true;
                    setdelay();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // A failed load also starts the 20-second block, so showad skips straight to its callback
        // in that window. A callback still waiting on showAd runs once and is cleared.
        interstitial_Ad.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                isloadingAppNext = false;
                setdelay();
                if (myCallback1 != null) {
                    myCallback1.callbackCall1();
                    myCallback1 = null;
                }
                Log.d("AdStatus", s + " " + s);
            }
        });

        interstitial_Ad.loadAd();
    }

    /**
     * The callback fires at most once, because it is cleared after use. If no ad is ready, a load
     * is requested and the callback runs immediately. It does not wait for the load. If showAd
     * runs, the callback waits for the close or error event.
     */
    public void displayInterstitialAppNext(Activity activity, MyCallback1 callback1) {
        myCallback1 = callback1;
        // If loadintertialadsApp never ran, interstitial_Ad is null and the callback runs
        // immediately without any ad.
        if (interstitial_Ad != null) {
            if (interstitial_Ad.isAdLoaded()) {
                interstitial_Ad.showAd();
            } else {
                if (!isloadingAppNext) {
                    interstitial_Ad.loadAd();
                    Log.d("AdStatus", "Ad Load");
                    isloadingAppNext = true;
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;
                    }
                } else {
                    interstitial_Ad.loadAd();
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;
                    }
                }
            }
        } else {
            if (myCallback1 != null) {
                myCallback1.callbackCall1();
                myCallback1 = null;
            }
        }
    }

    public boolean isfb = true;
    public boolean isfbInetrOne = true;
    public String AdsTimeFb = "1";



    public String AdsTime = "1";
    boolean isloading = false;

    public void showad(Activity context, MyCallbackfinal callbackfinal) {
        // A one-element array lets the anonymous callback null the reference it captured, so
        // callbackCallfinal runs at most once.
        final MyCallbackfinal[] final_callbackfinal = {callbackfinal};

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait Ads Loading");
        progressDialog.setCancelable(false);

        if (IsshowUnityAppNext) {
            progressDialog.show();
            // The dialog stays up for a fixed 2 seconds before the display attempt, whether or not
            // an ad is ready.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppnextAds.this.AdsTime = "1";
                    Log.e("Ads","App Next");
                    AppnextAds.getInstance().displayInterstitialAppNext(context, new MyCallback1() {
                        @Override
                        public void callbackCall1() {
                            // Dismissal is skipped for a destroyed activity, whose window is gone.
                            // The final callback is skipped while the activity is finishing, so
                            // the caller's continuation does not run then.
                            if (!context.isDestroyed()) {
                                progressDialog.dismiss();
                            }
                            if (!context.isFinishing()) {
                                if (final_callbackfinal[0] != null) {
                                    final_callbackfinal[0].callbackCallfinal();
                                    final_callbackfinal[0] = null;
                                }
                            }
                        }
                    });
                }
            }, 2000);
        } else {
            // During the 20-second block, the final callback runs at once with no dialog and no
            // ad.
            if (final_callbackfinal[0] != null) {
                final_callbackfinal[0].callbackCallfinal();
                final_callbackfinal[0] = null;
            }
        }
    }

    boolean IsshowUnityAppNext = true;


    /**
     * Example: a close at 0 s makes showad skip ads until 20 s. Each call posts its own reset, so
     * an error at 0 s followed by a close at 15 s restores the flag at 20 s, not 35 s.
     */
    void setdelay() {
        IsshowUnityAppNext = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("DelayEnd", String.valueOf(true));
                IsshowUnityAppNext = true;
            }
        }, 20000);
    }

    boolean isloadingAppNext = false;

    /**
     * Retries only when the ad still is not loaded after 10 seconds, so a load that already
     * succeeded is not repeated.
     */
    void setdelayLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitial_Ad != null) {
                    if (!interstitial_Ad.isAdLoaded()) {
                        interstitial_Ad.loadAd();
                    }
                }
            }
        }, 10000);
    }

    public interface MyCallback1 {
        void callbackCall1();
    }

    public interface MyCallbackfinal {
        void callbackCallfinal();
    }
}
