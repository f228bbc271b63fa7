/*
 * Checks SplashActivity's start-up: it requires a network, fetches a user id, the ad config
 * carrying the YouTube key, and the category list, stores them, and opens MainActivity. The
 * failure tests point one base URL at a closed port, or at a server that answers HTML, to show
 * that MainActivity still opens. Each finally block restores the URLs so later tests reach the
 * shared server again.
 */
package com.dorraro.video.gondivideos.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.dorraro.video.gondivideos.AppTest;
import com.dorraro.video.gondivideos.model.Category;
import com.dorraro.video.gondivideos.utils.SFUtils;
import com.dorraro.video.gondivideos.utils.Util;
import com.dorraro.video.gondivideos.webcalls.AdService;
import com.dorraro.video.gondivideos.webcalls.SimpleService;
import com.dorraro.video.gondivideos.webcalls.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class SplashActivityTest extends AppTest {

    @Test
    public void offlineLaunchAsksForInternetAndOpensNothing() throws Exception {
        // Clearing the active network makes NetworkManager report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Half a second of running shows that nothing starts later either.
        runFor(500);
        assertEquals("Please turn on your internet and reopen the app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstLaunchStoresUserKeyAndCategoriesThenLaterLaunchCallsNothing() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        String user = Util.getUserId(app);
        // The user id is stored as digits only, and the YouTube key comes from the ad answer.
        assertTrue(user.matches("\\d+"));
        assertEquals("stand-in-youtube-key", Util.getYoutubeApiKey(app));
        // Built but not set up, this activity serves only as a Context for reading what SFUtils
        // stored.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        ArrayList<Category> categories = SFUtils.getArrayList(splash, "Categories");
        StringBuilder entries = new StringBuilder();
        for (Category c : categories) entries.append(c.getId()).append(' ').append(c.getTitle()).append(',');
        // The six four-digit ids come first, in this order, followed by the API's ids 11, 12 and
        // 13.
        assertEquals("1000 Home,2002 Trending,2009 Latest,1099 Favourite,2003 History,2001 HD,11 Songs,12 Dance,13 Stories,", entries.toString());

        // a later launch, even from another device id, keeps all and opens MainActivity without a call
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other-device");
        // calls("") counts every logged GET, so an unchanged total proves that the later launch
        // sent no request.
        long before = calls("");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(before, calls(""));
        // The stored user id survives the change of device id.
        assertEquals(user, Util.getUserId(app));
    }

    @Test
    public void failedUserIdCallGoesOnWithZeroAndFailedCategoriesStillOpenMain() throws Exception {
        String api = Urls.BASE_URL;
        try {
            // Port 1 refuses the connection, so the user-id and category calls fail.
            Urls.BASE_URL = "http://127.0.0.1:1/appapi/";
            SimpleService.main();
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
            // The ad request is still sent once, with uid=0 in place of the missing user id.
            assertEquals(1, calls("getAdsForVideoApp.php?uid=0&"));
            assertEquals("stand-in-youtube-key", Util.getYoutubeApiKey(app));
            assertEquals(1, calls("getCategories.php"));
            // Nothing is stored under Categories when their call fails.
            assertNull(SFUtils.getCategoris(Robolectric.buildActivity(SplashActivity.class).get(), "Categories"));
        } finally {
            Urls.BASE_URL = api;
            SimpleService.main();
        }
    }

    /**
     * With only the ad base unreachable, the YouTube key falls back to "developer" and all nine
     * categories are still stored.
     */
    @Test
    public void failedAdCallStillLoadsCategories() throws Exception {
        String ads = Urls.BASE_URL_AD;
        try {
            Urls.BASE_URL_AD = "http://127.0.0.1:1/adstack/";
            AdService.main();
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
            assertEquals("developer", Util.getYoutubeApiKey(app));
            assertEquals(9, SFUtils.getArrayList(Robolectric.buildActivity(SplashActivity.class).get(), "Categories").size());
        } finally {
            Urls.BASE_URL_AD = ads;
            AdService.main();
        }
    }

    /**
     * The HTML body from serving() cannot be read as JSON. MainActivity still opens, the category
     * call is made exactly once, and the key again falls back to "developer".
     */
    @Test
    public void unreadableAdAndCategoryAnswersStillOpenMain() throws Exception {
        String api = Urls.BASE_URL, ads = Urls.BASE_URL_AD;
        try {
            Urls.BASE_URL = Urls.BASE_URL_AD = serving("<html>busy</html>");
            SimpleService.main();
            AdService.main();
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
            assertEquals(1, calls("getCategories.php"));
            assertEquals("developer", Util.getYoutubeApiKey(app));
        } finally {
            Urls.BASE_URL = api;
            Urls.BASE_URL_AD = ads;
            SimpleService.main();
            AdService.main();
        }
    }
}
