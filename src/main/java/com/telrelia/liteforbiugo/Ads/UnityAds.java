/*
 * Wraps Unity Ads interstitials with an Appnext fallback and builds Appnext banner views, through
 * one lazily created shared instance. loadunityads registers a listener and initializes the SDK.
 * displayInterstitial later either shows a Unity ad, whose finish event reaches that listener, or
 * hands off to AppnextAds. Both paths end by running the stored MyCallback1 and clearing it, so
 * the caller's continuation fires a single time per display request.
 */
package com.telrelia.liteforbiugo.Ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.telrelia.liteforbiugo.R;
import com.unity3d.ads.IUnityAdsListener;

public class UnityAds {
    /**
     * Continuation for the current display request. displayInterstitial sets it and it is nulled
     * after it runs, so a later finish event with no pending request does nothing.
     */
    MyCallback1 myCallback1;
    boolean isUnityShow = false;
    private static UnityAds mInstance;

    /**
     * Created on first call and reused after that. displayInterstitial and the listener share
     * myCallback1 only when both are reached through this one instance.
     */
    public static UnityAds getInstance() {
        if (mInstance == null) {
            mInstance = new UnityAds();
        }

        return mInstance;
    }

    public void loadunityads(Activity mActivity) {
        com.unity3d.ads.UnityAds.addListener(new UnityAdsListener());
        // The listener is added before initializing, so the finish event of the first shown ad is
        // not missed. The game id comes from R.string.unity, and the third argument turns test
        // mode off.
        com.unity3d.ads.UnityAds.initialize(mActivity, mActivity.getString(R.string.unity), false);
    }
    public interface MyCallback1 {
        void callbackCall1();
    }



    public void displayInterstitial(Activity mActivity, MyCallback1 mycallback) {
        myCallback1 = mycallback;
        // When Unity has no ad ready, AppnextAds.showad runs instead, and its completion callback
        // invokes the same stored continuation.
        if (com.unity3d.ads.UnityAds.isReady()) {
            isUnityShow = true;
            com.unity3d.ads.UnityAds.show(mActivity);
        } else {

            AppnextAds.getInstance().showad(mActivity, new AppnextAds.MyCallbackfinal() {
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
    public View BannerUnity(Activity mActivity){
        BannerView bnv = new BannerView(mActivity);
        bnv.setPlacementId( mActivity.getString(R.string.app_next) );
        bnv.setBannerSize( BannerSize.BANNER );
        bnv.setBannerListener( new BannerListener() {

            // called when an Ad is loaded and ready to be displayed
            @Override
            public void onAdLoaded(String placementId, AppnextAdCreativeType adCretaiveType ) {
                super.onAdLoaded(placementId, adCretaiveType);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onError(AppnextError error){
                super.onError(error);
                // Only errors produce output; the other overrides just defer to the base listener.
                Log.e("ErrorAppnextMedium",error.getErrorMessage());
            }

            @Override
            public void adImpression() {
                super.adImpression();
            }
        } );
        // Uses the placement id from R.string.app_next. The view is returned as soon as loading
        // starts, so callers add it to the screen while the ad may still be loading.
        bnv.loadAd(new BannerAdRequest());
        return bnv;
    }



    private class UnityAdsListener implements IUnityAdsListener {


        @Override
        public void onUnityAdsReady(String s) {
        }

        @Override
        public void onUnityAdsStart(String s) {
        }

        @Override
        public void onUnityAdsFinish(String s, com.unity3d.ads.UnityAds.FinishState finishState) {
            // Runs for every finish state, including skipped or failed display, so the caller
            // continues whatever happened to the ad.
            if (myCallback1 != null) {
                myCallback1.callbackCall1();
                myCallback1 = null;

            }
        }

        @Override
        public void onUnityAdsError(com.unity3d.ads.UnityAds.UnityAdsError unityAdsError, String s) {

        }

        private void toast(String title, String message) {
        }
    }
}
