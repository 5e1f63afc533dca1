/*
 * Loads a Facebook Audience Network native ad and builds a view for it, and falls back to an
 * Appnext medium-rectangle banner when the native ad fails. NativeAds stores the caller's callback
 * and starts FacebookAds only for ad type 1; any other type reports failure at once. When the
 * native ad loads, inflateAd fills the native_new_ads layout and passes it to callbackCallSuccess.
 * On error, the Appnext banner goes to that same method once it loads. The callback and the
 * current ad are singleton fields, so a new request replaces both for any load still pending.
 */
package com.telrelia.liteforbiugo.Ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.telrelia.liteforbiugo.R;

import java.util.ArrayList;
import java.util.List;

public class AdsFacebookNative {
    private static AdsFacebookNative mInstance = null;

    private LinearLayout adView;
    private MyCallback myCallback;

    private NativeAd nativeAd;
    private NativeBannerAd nativeBannerAd;

    /**
     * Creates the shared instance lazily on the first call and returns it on every later call;
     * there is no locking around the check.
     */
    public static AdsFacebookNative getInstance() {
        if (mInstance == null) {
            mInstance = new AdsFacebookNative();
        }
        return mInstance;
    }

    /**
     * Only AdsType 1 loads anything. For example, AdsType 2 calls callbackCallFail with an empty
     * message and requests no ad. The callback given here replaces any earlier one, including one
     * still waiting on a load.
     */
    public void NativeAds(Activity activity, int AdsType, String NativeAdId, AdsFacebookNative.MyCallback MyCallback) {
        myCallback = MyCallback;
        if (AdsType == 1) {
            FacebookAds(activity, NativeAdId);
        } else {
            if (myCallback != null) {
                myCallback.callbackCallFail("");
            }

        }
    }

    private void FacebookAds(Activity activity, String NativeAdId) {
        // Overwrites the previous native ad. onAdLoaded compares its argument with this field, so
        // only the newest request gets inflated.
        nativeAd = new NativeAd(activity, NativeAdId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {


                // The fallback banner is reported through callbackCallSuccess, the same method as
                // the native ad. The caller therefore cannot tell which network filled the slot,
                // and callbackCallFail is not called on this path.
                BannerView banner = new BannerView(activity);
                banner.setPlacementId(activity.getString(R.string.app_next));
                banner.setBannerSize(BannerSize.MEDIUM_RECTANGLE);
                banner.setBannerListener(new BannerListener() {
                    @Override
                    public void onAdLoaded(String bannerPlacementID, AppnextAdCreativeType creativeType) {
                        super.onAdLoaded(bannerPlacementID, creativeType);
                        if (myCallback != null) {
                            myCallback.callbackCallSuccess(banner);
                        }
                    }

                    @Override
                    public void adImpression() {
                        super.adImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onError(AppnextError appnextError) {
                        super.onError(appnextError);
                        // An Appnext failure is only logged. The caller's callback is not invoked,
                        // so it receives neither success nor failure for this request.
                        Log.e("ErrorAppnextMedium", appnextError.getErrorMessage());
                    }
                });
                // The request is asynchronous; onAdLoaded above fires later, possibly after the
                // caller has moved on.
                banner.loadAd(new BannerAdRequest());

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // A load event for a replaced or cleared ad is ignored; the newer ad reports its
                // own load.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd, activity);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Returns before the ad arrives. The result reaches the caller only through the listener's
        // onAdLoaded or onError.
        nativeAd.loadAd();
    }

    private void inflateAd(NativeAd nativeAd, Activity activity) {
        // Clears any interaction registration from earlier views before registerViewForInteraction
        // binds the newly inflated ones.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        // Inflated without a parent. The caller gets nativeAdLayout through callbackCallSuccess
        // and attaches it.
        NativeAdLayout nativeAdLayout = (NativeAdLayout) inflater.inflate(R.layout.native_new_ads, null, false);
        // Passing nativeAdLayout as parent with attachToRoot false gives the view correct layout
        // params without attaching it. The next line then adds it explicitly.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_container, nativeAdLayout, false);

        nativeAdLayout.addView(adView);


        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

        // The options view is tied to this ad and its layout. It is placed at index 0 after
        // clearing the container, so it is the container's only child.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action; its text is still set.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action button are registered as click targets. Media and icon
        // views are passed separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        if (myCallback != null) {
            myCallback.callbackCallSuccess(nativeAdLayout);
        }
    }

    /**
     * Implemented by callers to receive either the ready ad view or a failure message.
     * callbackCallClose is not invoked anywhere in this class.
     */
    public interface MyCallback {
        void callbackCallSuccess(View bannerAd);

        void callbackCallClose();

        void callbackCallFail(String adError);
    }

}
