/*
 * Loads and shows com.facebook.ads banner, interstitial and 300-high native ads through static
 * fields, so one ad of each kind is shared app-wide. Each kind is loaded ahead by a load method
 * and later displayed by a show method that acts only once the ad has loaded. Showing a banner or
 * interstitial starts loading a replacement. An Intent parked with openOnAdDismiss is started when
 * the interstitial is dismissed, or at once when none is ready. The time of the last dismissal is
 * kept in private preferences to space full-screen ads at least ten seconds apart.
 */
package com.dorraro.video.gondivideos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

public class AdUtils {
    /**
     * Holds the banner being loaded or shown. Its tag is null while loading, Boolean true once
     * loaded and false after an error.
     */
    public static AdView adView_Banner_FB;
    public static NativeAd nativeAd_FB;

    private static String TAG = "AdUtils";

    private static Intent intent;

    public static void loadBannerAdFB(final Context context, String AD_PLACEMENT_ID){
        // A new banner is requested unless the current one is tagged true, so a loaded banner
        // waits for showBannerAdFB. A call made while an earlier banner is still loading, with its
        // tag null, starts another one.
        if (adView_Banner_FB == null || adView_Banner_FB.getTag() == null ||
                !(adView_Banner_FB.getTag() instanceof Boolean) || !((Boolean)adView_Banner_FB.getTag())) {
            // The listener tags this banner, not whichever one the field holds when it reports.
            final AdView adView = new AdView(context, AD_PLACEMENT_ID, AdSize.BANNER_HEIGHT_50);
            adView_Banner_FB = adView;
            adView_Banner_FB.loadAd();
            adView_Banner_FB.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adView.setTag(false);
                    Log.e(TAG, "loadBannerAdFB-adError: ");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adView.setTag(true);
                    Log.e(TAG, "loadBannerAdFB-onAdLoaded: ");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(TAG, "loadBannerAdFB-onAdClicked: ");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e(TAG, "loadBannerAdFB-onLoggingImpression: ");
                }
            });
        }
    }

    public static void showBannerAdFB(Activity context, LinearLayout layoutFB, String AD_PLACEMENT_ID){
        // Only a banner tagged as loaded is shown. Otherwise nothing happens and no new load
        // starts.
        if (adView_Banner_FB != null && adView_Banner_FB.getTag() != null &&
                adView_Banner_FB.getTag() instanceof Boolean && ((Boolean) adView_Banner_FB.getTag())) {
            // A view can have only one parent, so the banner is detached from any earlier layout
            // before it is added here.
            if (adView_Banner_FB.getParent() != null)
                ((ViewGroup) adView_Banner_FB.getParent()).removeView(adView_Banner_FB);
            layoutFB.addView(adView_Banner_FB);

            // Puts a fresh banner in the field right after this one is placed, so the shown banner
            // stays in layoutFB while the next one loads.
            loadBannerAdFB(context.getApplicationContext(), AD_PLACEMENT_ID);
        }
    }

    /**
     * A single interstitial reused across loads. It is created on the first load call with that
     * call's placement id, and later ids are not applied.
     */
    public static InterstitialAd interstitialAd_FB;


    /*
     *
     * Load Interstitial Ads
     * */
    public static void loadIntertstitialAdFB(final Context context, String AD_PLACEMENT_ID){

        if (interstitialAd_FB == null)
            interstitialAd_FB = new InterstitialAd(context, AD_PLACEMENT_ID);
        // An ad that has already loaded is kept for showing rather than requested again.
        if (!interstitialAd_FB.isAdLoaded()) {
            interstitialAd_FB.loadAd();
        }
        // The listener is replaced on each call, so the dismiss handler uses the context from the
        // latest call; showIntertstitialAdFB hands it the application context.
        interstitialAd_FB.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "requestIntertstitialAdFB-onError: ");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "requestIntertstitialAdFB-onAdLoaded: ");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "requestIntertstitialAdFB-onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "requestIntertstitialAdFB-onLoggingImpression: ");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "requestIntertstitialAdFB-onInterstitialDisplayed: ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "requestIntertstitialAdFB-onInterstitialDismissed: ");
                // Dismissal opens the parked Intent and records the time that isFullAdsTimePassed
                // and showIntertstitialAdFB measure from.
                openActivity(context);
                setCurrentFullADsActionTime(context);
            }
        });
    }

    public static void showIntertstitialAdFB(Activity activity, String AD_PLACEMENT_ID){

        // Example: with the last dismissal stored at 1,000,000 ms and now at 1,008,000, the gap is
        // 8,000 and nothing is shown or loaded; at 1,012,000 the gap of 12,000 passes. With no
        // stored time the gap equals the current epoch time, so the first call passes.
        long millisSinceLastAd = System.currentTimeMillis() - getLastFullAdsTimeAction(activity);
        if (millisSinceLastAd > 10000) {
            if (interstitialAd_FB != null && interstitialAd_FB.isAdLoaded()) {
                System.out.println("LOG - :Show FB Ads Called and loaded");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd_FB.show();
                    }
                });
                // Re-registers the listener with the application context, so the dismiss handler
                // can still start the Intent after this activity is gone.
                loadIntertstitialAdFB(activity.getApplicationContext(), AD_PLACEMENT_ID);
            } else {
                // The pending intent is started at once and cleared, as openActivity does.
                if (intent != null) {
                    System.out.println("LOG - :Show FB Ads Called no ads loaded Start MainActivity");
                    activity.startActivity(intent);
                    openOnAdDismiss(null);
                }
                loadIntertstitialAdFB(activity.getApplicationContext(), AD_PLACEMENT_ID);
            }
        }
    }

    /**
     * Inside the ten-second gap, the given intent is started directly with no ad; outside it, the
     * interstitial path runs.
     */
    public static void showIntertstitialAdWithActivityFB(Activity activity,Intent intent,  String AD_PLACEMENT_ID){

        if (!isFullAdsTimePassed(activity)) {
            if (intent != null){
                activity.startActivity(intent);
            }
            return;
        }
        showIntertstitialAdFB(activity, AD_PLACEMENT_ID);
    }

    /*
     * Starts the pending intent, if any, and clears it.
     * */
    public static void openActivity(Context context) {
        // Clears the intent after starting it so a later dismissal does not open it again. The
        // context is the application's, which starts activities only in a new task.
        if (getMyIntent() != null && context != null) {
            context.startActivity(getMyIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            openOnAdDismiss(null);
        }
    }

    private static Intent getMyIntent() {
        return intent;
    }

    /**
     * Parks the Intent to open after the next interstitial; passing null clears it.
     */
    public static void openOnAdDismiss(Intent intent) {
        AdUtils.intent = intent;
    }

    /**
     * Minimum gap in seconds between full-screen ads, compared in milliseconds by
     * isFullAdsTimePassed.
     */
    public static int inTimeBetweenFullAds = 10;//10 Sec
    public static String LastFullAdsActionTime = "LastFULLAdsActionTime";


    /**
     * The test is strictly greater, so exactly 10,000 ms since the last dismissal still returns
     * false.
     */
    public static boolean isFullAdsTimePassed(Context context) {
        long millisSinceLastAd = System.currentTimeMillis() - getLastFullAdsTimeAction(context);
        if (millisSinceLastAd > inTimeBetweenFullAds * 1000) {
            return true;
        } else {
            int i = inTimeBetweenFullAds * 60 * 1000;
            System.out.println("LOG - :" + "" + "UTl TADS " + millisSinceLastAd + "  " + i);
        }

        return false;

    }

    /**
     * Returns 0 when nothing is stored or the read throws, which makes any gap test pass.
     */
    public static long getLastFullAdsTimeAction(Context context) {
        long l = 0;
        try {
            l = context.getSharedPreferences("intAddFB_V1", Context.MODE_PRIVATE).getLong(LastFullAdsActionTime, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return l;
    }

    public static void setCurrentFullADsActionTime(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("intAddFB_V1", Context.MODE_PRIVATE).edit();
            editor.putLong(LastFullAdsActionTime, System.currentTimeMillis());
            // commit writes synchronously, so the new time is on disk before the next gap check
            // reads it.
            editor.commit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /*************************************FB_Native_Ads_300*****************************************/

    /*
     * Load native ad
     * CustomAds_300
     * */
    public static void loadNative300AdFb(final Context context, String nativeAD3_FB_Ids) {
        // Only the first call creates and loads the native ad. Later calls do nothing, so the same
        // ad is reused and not reloaded here.
        if (nativeAd_FB == null) {
            nativeAd_FB = new NativeAd(context, nativeAD3_FB_Ids);

            if (!nativeAd_FB.isAdLoaded()) {
                // The ALL flag fetches the ad's media along with it.
                nativeAd_FB.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            }

            nativeAd_FB.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("AdUtils:Native", "adError: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("AdUtils:Native", "ad: " + ad.toString());
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("AdUtils:Native", "ad: " + ad.toString());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("AdUtils:Native", "ad: " + ad.toString());
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e("AdUtils:Native", "ad: " + ad.toString());
                }
            });
        }
    }

    /*
     * Show native ad
     * CustomAds_300  */

    public static void showNativeAdFB300(Activity context,LinearLayout adListContainer, ProgressBar progressBar, String nativeAD3_FB_Ids) {
        // If the ad has not loaded, the container and progress bar are left as they are.
        if (nativeAd_FB != null && nativeAd_FB.isAdLoaded()) {
            adListContainer.removeAllViews();
            // The SDK builds the whole ad view from its 300-height template. The container was
            // emptied just before, so it holds only this ad.
            View adcontainer = NativeAdView.render(context, nativeAd_FB, NativeAdView.Type.HEIGHT_300, null);
            adListContainer.addView(adcontainer);
            progressBar.setVisibility(View.GONE);
        }
    }
}
