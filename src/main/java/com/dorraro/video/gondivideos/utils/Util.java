/*
 * Reads and writes app settings in the private preferences file named by SHARED_PREFS: user id, a
 * stored API key, an ad-visibility decision and an app-open counter. It also loads fonts from
 * assets. Each method opens the file from the Context it is given.
 */
package com.dorraro.video.gondivideos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.dorraro.video.gondivideos.R;

public class Util {
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String USER_ID = "userid";
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String YOUTUBE_API_KEY = "youtubeApi";

    public static final String APP_OPEN_COUNT = "appOpencount";

    public static void saveUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns an empty string when no user id has been saved.
        return sharedPreferences.getString(USER_ID, "");
    }

    public static void saveYoutubeApiKey(Context context, String youtubeApiKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(YOUTUBE_API_KEY, youtubeApiKey);
        editor.apply();
    }

    public static String getYoutubeApiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Falls back to the devname string resource when no key has been saved.
        return sharedPreferences.getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.devname));
    }

    public static boolean shouldShowAds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        boolean adsVisibility;
        // The defaults 10 and 1 mean that, before any counts are stored, ads depend on the
        // visibility flag alone.
        int videoShareCount = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 10);
        int videoFbShareCount = sharedPreferences.getInt(VIDEO_FB_SHARE_COUNT, 1);

        adsVisibility = sharedPreferences.getBoolean(ADS_VISIBILITY, true);
        // Ads are off if the flag is false or both share counts are zero. For example, counts 0
        // and 3 with the flag true still show ads.
        return adsVisibility && !(videoShareCount == 0 && videoFbShareCount == 0);
    }

    public static Typeface getTypeface(Context context, String typeFace) {
        AssetManager assetManager = context.getAssets();
        // The name is a file under assets/fonts, e.g. "x.ttf" loads assets/fonts/x.ttf.
        return Typeface.createFromAsset(assetManager, "fonts/" + typeFace);
    }

    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int appOpenCount = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        // Starts from 0 when no count is stored, so the first call saves 1.
        appOpenCount++;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_OPEN_COUNT, appOpenCount);
        editor.apply();
    }
}
