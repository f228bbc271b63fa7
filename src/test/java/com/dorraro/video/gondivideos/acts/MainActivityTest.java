/*
 * Drives MainActivity against the local API server that AppTest starts, launching through
 * SplashActivity each time. The tests cover the first page and its grid, drawer picks, paging and
 * its end, pull-to-refresh, tapping videos with and without an interstitial, the overflow menu,
 * back handling and the Facebook banner. The helpers poll videoArraylist on the main looper, so
 * assertions follow network answers rather than fixed delays.
 */
package com.dorraro.video.gondivideos.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorraro.video.gondivideos.AppTest;
import com.dorraro.video.gondivideos.R;
import com.dorraro.video.gondivideos.model.Video;
import com.dorraro.video.gondivideos.utils.AdUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MainActivityTest extends AppTest {
    /**
     * The Play Store link that shared text must end with; VideoPlayActivityTest reuses it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.dorraro.video.gondivideos";

    static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    /**
     * Taps a drawer row by list position, checks that the list empties at once before any answer
     * arrives, then waits for the picked feed's first page.
     */
    static void pick(MainActivity main, int position) throws InterruptedException {
        ((ListView) main.findViewById(R.id.lvNavMenu)).performItemClick(null, position, position);
        assertEquals(0, main.videoArraylist.size());
        waitFor(() -> main.videoArraylist.size() > 0);
    }

    /**
     * Idles one second of looper clock so the slide can run, calls computeScroll to finish
     * settling, and idles again before reading the drawer state.
     */
    static boolean settledOpen(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /**
     * The first page holds 10 videos in a two-column grid. A row shows the title, the publish date
     * in the views field, and the loading drawable until its image arrives.
     */
    @Test
    public void opensOnHomeWithFirstPageInTwoColumns() throws Exception {
        MainActivity main = launch();
        assertEquals("Home", title(main));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(10, list.getAdapter().getItemCount());
        View first = row(list, 0).itemView;
        assertEquals("Wedding song 1", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("2025-03-11", ((TextView) first.findViewById(R.id.views)).getText().toString());
        assertEquals(R.drawable.loading, shadowOf(((ImageView) first.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void drawerListsCategoriesAndEachPickLoadsItsVideos() throws Exception {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The toolbar's left icon toggles the drawer: the first click opens it and the second
        // closes it.
        main.findViewById(R.id.iv_toolbar_l_actionimageback).performClick();
        assertTrue(settledOpen(drawer));
        main.findViewById(R.id.iv_toolbar_l_actionimageback).performClick();
        assertFalse(settledOpen(drawer));
        // Nine rows match the nine categories that the splash test shows SplashActivity storing.
        assertEquals(9, ((ListView) main.findViewById(R.id.lvNavMenu)).getAdapter().getCount());

        // watch and mark the fifth video in the player
        Video watched = main.videoArraylist.get(4);
        // Playing and favouriting the fifth video, Wedding song 5, gives History and Favourite the
        // first entry that the picks below expect. The progress bar going away marks the favourite
        // answer.
        VideoPlayActivity player = open(play(watched));
        waitFor(() -> player.arrVideoList.size() > 0);
        player.findViewById(R.id.iv_videoplayer_favourite).performClick();
        waitFor(() -> player.findViewById(R.id.pb_videoplayer_progress).getVisibility() == View.GONE);

        // Each row holds a drawer position, the expected toolbar title and the expected first
        // video title; the order ends on Home.
        String[][] picks = {{"6", "Songs", "Wedding song 1"}, {"1", "Trending", "Festival song 3"}, {"2", "Latest", "Story 1"},
                {"4", "History", "Wedding song 5"}, {"3", "Favourite", "Wedding song 5"}, {"5", "HD", "Wedding song 4"},
                {"7", "Dance", "Dance 1"}, {"0", "Home", "Wedding song 1"}};
        for (String[] p : picks) {
            pick(main, Integer.parseInt(p[0]));
            assertEquals(p[1], title(main));
            assertEquals(p[1], p[2], main.videoArraylist.get(0).getTitle());
        }
        // after Favourite switched paging off, Home pages again
        row(main.findViewById(R.id.recyclerView), 9);
        // Binding row 9 loads the second page, so the list grows from 10 to 20.
        waitFor(() -> main.videoArraylist.size() == 20);
    }

    /**
     * The list grows 10, 20, 25, and the request at offset 25 adds nothing; after that, binding
     * the last row again sends no further request.
     */
    @Test
    public void lastRowLoadsNextPageOnceAndAnEmptyPageEndsPaging() throws Exception {
        MainActivity main = launch();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder last = row(list, 9);
        // Binding the last row a second time while its request is pending must not send another;
        // the single offset=10 call counted at the end proves it.
        list.getAdapter().onBindViewHolder(last, 9);
        waitFor(() -> main.videoArraylist.size() == 20);
        assertEquals("Festival song 3", main.videoArraylist.get(10).getTitle());
        row(list, 19);
        waitFor(() -> main.videoArraylist.size() == 25);
        row(list, 24);
        // Reaching row 24 asks for offset 25, which adds no videos.
        waitFor(() -> calls("offset=25") == 1);
        // The 300 ms waits give any duplicate request time to be sent and logged before the counts
        // are checked.
        runFor(300);
        list.getAdapter().onBindViewHolder(row(list, 24), 24);
        runFor(300);
        assertEquals(1, calls("offset=25"));
        assertEquals(1, calls("offset=10"));
        assertEquals(25, main.videoArraylist.size());
    }

    @Test
    public void pullToRefreshShowsTheFirstPageAgain() throws Exception {
        MainActivity main = launch();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        row(list, 9);
        waitFor(() -> main.videoArraylist.size() == 20);
        // a pull starts at the top of the list, where the first page's last row is off screen
        row(list, 0);
        pull(main.findViewById(R.id.storef_searchview_products_refresh));
        // Refresh replaces the 20 loaded videos with the first page alone and resets offset to the
        // page size of 10.
        waitFor(() -> main.videoArraylist.size() == 10);
        assertEquals("Wedding song 1", main.videoArraylist.get(0).getTitle());
        assertEquals(10, main.offset);
    }

    /**
     * Tapping row 2 shows an interstitial first, so nothing starts until the ad closes. Running
     * one task at a time stops as soon as the player intent appears, before a new ad loads, so
     * tapping row 3 starts the player at once.
     */
    @Test
    public void tappingAVideoOpensThePlayerAfterTheAdOrAtOnce() throws Exception {
        MainActivity main = launch();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View withAd = row(list, 2).itemView, withoutAd = row(list, 3).itemView;
        withAd.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent first;
        while ((first = shadowOf(app).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the ad is closed and the next one not loaded yet
        withoutAd.performClick();
        Intent second = shadowOf(app).getNextStartedActivity();
        // Positions 2 and 3 hold ids 3 and 4, and both intents carry MainActivity's current offset
        // of 10.
        assertEquals("3", ((Video) first.getSerializableExtra("Video")).getId());
        assertEquals("4", ((Video) second.getSerializableExtra("Video")).getId());
        assertEquals(VideoPlayActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(10, first.getIntExtra("offset", 0));
        assertEquals(10, second.getIntExtra("offset", 0));
    }

    @Test
    public void overflowMenuSharesRatesAndShowsThePolicy() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.iv_toolbar_r_actionimage).performClick();
        // Share starts a chooser around a send intent whose text ends with the store link.
        main.onMenuItemClick(new RoboMenuItem(R.id.shareapp));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        main.onMenuItemClick(new RoboMenuItem(R.id.rateapp));
        assertEquals("market://details?id=com.dorraro.video.gondivideos", shadowOf(app).getNextStartedActivity().getDataString());
        // With activity checks on, the market intent no longer resolves, so rate falls back to the
        // web store address that the registered browser can open.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        String web = "http://play.google.com/store/apps/details?id=com.dorraro.video.gondivideos";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        main.onMenuItemClick(new RoboMenuItem(R.id.rateapp));
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());

        // The policy dialog loads the bundled privacy_policy.html asset into its WebView. The
        // asset must not be empty, and the cancel button dismisses the dialog.
        main.onMenuItemClick(new RoboMenuItem(R.id.policy));
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf((WebView) policy.findViewById(R.id.webViewTermsAndCondition)).getLastLoadedUrl());
        assertTrue(app.getAssets().open("privacy_policy.html").read() > 0);
        policy.findViewById(R.id.cancel_button).performClick();
        assertFalse(policy.isShowing());
    }

    /**
     * The first back only closes the open drawer. With the exit interstitial loaded, the second
     * back does not finish at once, and the activity finishes only after the looper runs on.
     */
    @Test
    public void backClosesTheDrawerThenShowsTheExitAdOrFinishes() throws Exception {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertFalse(settledOpen(drawer));
        assertFalse(main.isFinishing());
        assertTrue(main.mAdInterstitialExit.isLoaded());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        waitFor(main::isFinishing);

        // A MainActivity opened directly, without waiting for its first page, is finishing after
        // two back presses.
        MainActivity other = open(new Intent(app, MainActivity.class));
        other.onBackPressed();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    /**
     * The banner container stays empty without the Facebook app. With the app installed, a new
     * MainActivity adds the shared static AdUtils.adView_Banner_FB view as the container's first
     * child.
     */
    @Test
    public void bannerShowsOnlyWithTheFacebookApp() throws Exception {
        MainActivity main = launch();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ll_fbad_bnr_container)).getChildCount());
        installFacebook();
        MainActivity withApp = open(new Intent(app, MainActivity.class));
        assertSame(AdUtils.adView_Banner_FB, ((ViewGroup) withApp.findViewById(R.id.ll_fbad_bnr_container)).getChildAt(0));
    }
}
