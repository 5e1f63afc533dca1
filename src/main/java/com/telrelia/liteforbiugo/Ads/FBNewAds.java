/*
 * Routes interstitial requests and keeps a Facebook interstitial with a loading dialog.
 * loadintertialads stores the caller's callback and either passes the request to AppnextAds.showad
 * or runs the callback at once, depending on isfbbanner and show. LoadIntertialadFirst loads a
 * Facebook interstitial, alternating between two placement ids. Its listener hides the dialog from
 * showprogress, runs any pending callback once, and on dismissal starts the 60-second block and
 * reloads.
 */
package com.telrelia.liteforbiugo.Ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telrelia.liteforbiugo.R;

public class FBNewAds {
    public String URl = "";
    private static FBNewAds mInstance = null;

    BannerCallBack bannerCallBack;

    public int counter = 3;
    boolean isloading = false;

    AlertDialog alertDialog;
    TextView tvTime;

    public static FBNewAds getInstance() {
        if (mInstance == null) {
            mInstance = new FBNewAds();
        }
        return mInstance;
    }

    public interface BannerCallBack {
        public void ViewBanner(View bannerView);
    }


    ProgressDialog progressDialog;

    /**
     * Builds a non-cancelable dialog from the adloader layout with a transparent window
     * background. tvTime is kept so the countdown text can be updated. A failure is only printed,
     * which leaves no dialog showing.
     */
    public void showprogress(Activity context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.adloader, null);

            tvTime = customView.findViewById(R.id.tvTime);
            builder.setView(customView);


            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    int  Ads=1;

    /**
     * Example: the first call uses fb_interstial1 and sets Ads to 2, and the second uses
     * fb_interstial2 and sets it back to 1.
     */
    public void LoadIntertialadFirst(Activity activity) {

        if (Ads==1){
            Ads=2;
            interstitial = new InterstitialAd(activity, activity.getString(R.string.fb_interstial1));

        }else {
            Ads=1;
            interstitial = new InterstitialAd(activity, activity.getString(R.string.fb_interstial2));

        }

        isloading = true;
        interstitial.setAdListener(new InterstitialAdListener() {


            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error also starts the 60-second block on show and releases any waiting
                // callback, so the caller is not left waiting.
                isloading = false;
                hideprogress();
                setdelay();
                if (myCallback1 != null) {
                    myCallback1.callbackCall1();
                    myCallback1 = null;
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {

                isloading = false;

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


            @Override
            public void onInterstitialDismissed(Ad ad) {
                hideprogress();
                try {
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;
                    }


                    // After a dismissal, blocks show for 60 seconds and reloads the same
                    // interstitial object for the next use.
                    setdelay();

                    isloading = true;
                    interstitial.loadAd();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                hideprogress();
            }


        });

        interstitial.loadAd();
    }

    private InterstitialAd interstitial;
    MyCallback1 myCallback1;


    /**
     * Trace from isfbbanner false: the first call takes the else branch, sets it true and calls
     * showad. The second call, with show true, sets it false and calls showad. Only when show is
     * false, within 60 seconds of a Facebook error or dismissal, does a call with the flag true
     * run the callback directly, leaving the flag true.
     */
    public void loadintertialads(Activity cnt, MyCallback1 callback) {
        myCallback1 = callback;
        counter = 3;
        if (isfbbanner) {
            if (show) {
                isfbbanner = false;

                AppnextAds.getInstance().showad(cnt, new AppnextAds.MyCallbackfinal() {
                    @Override
                    public void callbackCallfinal() {
                        if (myCallback1 != null) {
                            myCallback1.callbackCall1();
                            myCallback1 = null;
                        }

                    }
                });

            } else {
                if (myCallback1 != null) {
                    myCallback1.callbackCall1();
                    myCallback1 = null;
                }

            }
        } else {
            isfbbanner = true;

            AppnextAds.getInstance().showad(cnt, new AppnextAds.MyCallbackfinal() {
                @Override
                public void callbackCallfinal() {
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;

                    }

                }
            });

        }


    }

    /**
     * Does nothing when no dialog was created or it is already hidden. Exceptions from dismiss are
     * printed rather than thrown.
     */
    public void hideprogress() {
        try {
            if (alertDialog != null)
                if (alertDialog.isShowing()) {

                    alertDialog.dismiss();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    boolean isfbbanner = false;
    boolean show = true;

    /**
     * Uses a fresh 60-second timer on each call; an earlier timer can still restore show before a
     * later one ends.
     */
    private void setdelay() {
        show = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                show = true;
            }
        }, 60000);

    }

    public interface MyCallback1 {
        void callbackCall1();
    }
}
