package com.dorraro.video.gondivideos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dorraro.video.gondivideos.acts.SplashActivity;
import com.dorraro.video.gondivideos.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void facebookInterstitialShowsAtMostOncePer10SecondsAndOpensThePendingIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Looper main = Looper.getMainLooper();
        AdUtils.loadIntertstitialAdFB(activity, "placement");
        shadowOf(main).idle();
        Intent first = new Intent("first");
        AdUtils.openOnAdDismiss(first);
        AdUtils.showIntertstitialAdFB(activity, "placement");
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(main).idle();
        assertSame(first, shadowOf(app).getNextStartedActivity());

        Intent second = new Intent("second");
        AdUtils.openOnAdDismiss(second);
        shadowOf(main).idle();
        assertTrue(AdUtils.interstitialAd_FB.isAdLoaded());
        AdUtils.showIntertstitialAdFB(activity, "placement");
        shadowOf(main).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // 11 s after the last ad: it shows; a show before the next ad has loaded opens the intent at once
        app.getSharedPreferences("intAddFB_V1", 0).edit().putLong(AdUtils.LastFullAdsActionTime, System.currentTimeMillis() - 11000).commit();
        AdUtils.showIntertstitialAdFB(activity, "placement");
        AdUtils.showIntertstitialAdFB(activity, "placement");
        assertSame(second, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void adsStopOnlyWhenTheFlagIsOffOrBothShareCountsAreZero() {
        SharedPreferences prefs = app.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);
        assertTrue(Util.shouldShowAds(app));
        prefs.edit().putInt(Util.VIDEO_SHARE_COUNT, 0).commit();
        assertTrue(Util.shouldShowAds(app));
        prefs.edit().putInt(Util.VIDEO_FB_SHARE_COUNT, 0).commit();
        assertFalse(Util.shouldShowAds(app));
        prefs.edit().clear().putBoolean(Util.ADS_VISIBILITY, false).commit();
        assertFalse(Util.shouldShowAds(app));
    }

    @Test
    public void storedValuesReadBack() {
        assertEquals("", Util.getUserId(app));
        assertEquals("developer", Util.getYoutubeApiKey(app));
        Util.updateAppOpenCount(app);
        Util.updateAppOpenCount(app);
        assertEquals(2, app.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE).getInt(Util.APP_OPEN_COUNT, 0));

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).get();
        assertNull(SFUtils.getArrayList(activity, "Categories"));
        ArrayList<Category> list = new ArrayList<>();
        list.add(new Category(11, "Songs", null));
        SFUtils.saveArrayList(activity, list, "Categories");
        assertEquals("Songs", SFUtils.getArrayList(activity, "Categories").get(0).getTitle());
        assertEquals("[{\"id\":11,\"title\":\"Songs\"}]", SFUtils.getCategoris(activity, "Categories"));
        assertNull(SFUtils.getArrayList(activity, "Other"));
    }
}
