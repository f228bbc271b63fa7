/*
 * Exercises VideoPlayActivity opened the way MainActivity opens it, with a Video and offset 10 as
 * extras. In these tests the player view is a TextView whose text gives the state and the video
 * code, such as "Playing gv000000001", and screen() reads it. The tests cover playback and the
 * header, the suggestion grid and its reload, the favourite toggle against the server, sharing,
 * moving on when a video ends or fails, recovery when the player cannot start, back, and the
 * Facebook native ad.
 */
package com.dorraro.video.gondivideos.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorraro.video.gondivideos.AppTest;
import com.dorraro.video.gondivideos.R;
import com.dorraro.video.gondivideos.model.Video;
import com.dorraro.video.gondivideos.utils.Util;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class VideoPlayActivityTest extends AppTest {

    /** The player opened on the first video of Home, its suggestions shown. */
    VideoPlayActivity player() throws Exception {
        // Home's first video is Wedding song 1, with code gv000000001, which the playback tests
        // expect.
        VideoPlayActivity player = open(play(launch().videoArraylist.get(0)));
        waitFor(() -> player.arrVideoList.size() > 0);
        return player;
    }

    static String screen(VideoPlayActivity player) {
        // Idling first lets player callbacks posted to the main looper update the text.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) player.findViewById(R.id.ypv_videoplayer_player)).getText().toString();
    }

    static int heart(VideoPlayActivity player) {
        // The resource id the heart icon was created from tells the filled icon from the outline.
        return shadowOf(((ImageView) player.findViewById(R.id.iv_videoplayer_favourite)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Playing hides the header, and a tap that pauses brings it back. Opening without a Video
     * extra shows a toast and finishes.
     */
    @Test
    public void playsTheVideoAndHidesTheHeaderWhilePlaying() throws Exception {
        VideoPlayActivity player = player();
        assertEquals("Wedding song 1", ((TextView) player.findViewById(R.id.tv_videoplayer_title)).getText().toString());
        assertEquals("Playing gv000000001", screen(player));
        View header = player.findViewById(R.id.rl_videoplayer_headerview);
        assertEquals(View.GONE, header.getVisibility());
        player.findViewById(R.id.ypv_videoplayer_player).performClick();
        assertEquals("Paused gv000000001", screen(player));
        assertEquals(View.VISIBLE, header.getVisibility());

        // opened without a video: it says so and closes
        VideoPlayActivity none = open(new Intent(app, VideoPlayActivity.class));
        assertEquals("Video not found", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    /**
     * Eight suggestions fill the grid, and the heart starts as an outline. Setting the layout to
     * refreshing before the pull lets the test see the activity clear it; the reload installs a
     * new adapter and makes the second getSuggestedVideos2 call. Tapping the third suggestion
     * starts a new player for id 3 with offset 10 and finishes this one.
     */
    @Test
    public void suggestionsFillTheGridReloadOnPullAndRestartThePlayer() throws Exception {
        VideoPlayActivity player = player();
        RecyclerView grid = player.findViewById(R.id.rcv_videoplayer_seggestedlist);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_baseline_favorite_border_24, heart(player));

        SwipeRefreshLayout pulled = player.findViewById(R.id.srl_videoplayer_seggestedlist);
        RecyclerView.Adapter<?> before = grid.getAdapter();
        pulled.setRefreshing(true);
        pull(pulled);
        waitFor(() -> grid.getAdapter() != before);
        assertFalse(pulled.isRefreshing());
        assertEquals(2, calls("getSuggestedVideos2"));

        row(grid, 2).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("3", ((Video) next.getSerializableExtra("Video")).getId());
        assertEquals(10, next.getIntExtra("offset", 0));
        assertTrue(player.isFinishing());
    }

    @Test
    public void heartTogglesTheFavouriteOnTheServerAndAFailureToasts() throws Exception {
        VideoPlayActivity player = player();
        View progress = player.findViewById(R.id.pb_videoplayer_progress);
        player.findViewById(R.id.iv_videoplayer_favourite).performClick();
        // The progress bar shows while the server call is pending. The answer fills the heart, and
        // a second tap empties it.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_baseline_favorite_24, heart(player));
        player.findViewById(R.id.iv_videoplayer_favourite).performClick();
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_baseline_favorite_border_24, heart(player));

        // A video id the server does not know makes the favourite call fail, which hides the
        // progress bar and shows the internet error toast.
        Video unknown = new Gson().fromJson("{\"id\":\"999\",\"videoCode\":\"gv000000999\",\"subCategoryId\":111}", Video.class);
        VideoPlayActivity missing = open(play(unknown));
        missing.findViewById(R.id.iv_videoplayer_favourite).performClick();
        View failed = missing.findViewById(R.id.pb_videoplayer_progress);
        waitFor(() -> failed.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheVideoAndStoreLinks() throws Exception {
        VideoPlayActivity player = player();
        player.findViewById(R.id.iv_videoplayer_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text is a newline, the YouTube watch link built from videoCode, a blank line, then
        // the store link.
        assertEquals("\nhttps://www.youtube.com/watch?v=gv000000001\n\n" + MainActivityTest.STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Stories, at drawer position 8, yields five suggestions for its first video. Each minute of
     * looper clock ends or fails the current video: gv000000021 ends and gv000000022 plays, then
     * the third suggestion errors and gv000000024 plays.
     */
    @Test
    public void anEndedOrFailedVideoCuesTheNextSuggestionSkippingTheOpenedOne() throws Exception {
        MainActivity main = launch();
        MainActivityTest.pick(main, 8);
        VideoPlayActivity player = open(play(main.videoArraylist.get(0)));
        waitFor(() -> player.arrVideoList.size() == 5);
        assertEquals("Playing gv000000021", screen(player));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("Playing gv000000022", screen(player));
        // the third suggestion no longer plays: its error cues the fourth
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("Playing gv000000024", screen(player));
    }

    @Test
    public void aPlayerStartFailureShowsTheRecoveryDialogAndRetriesOrToasts() throws Exception {
        Video first = launch().videoArraylist.get(0);
        // Removing the YouTube app makes the player fail to start, which shows the recovery
        // dialog.
        shadowOf(app.getPackageManager()).removePackage(YOUTUBE);
        VideoPlayActivity player = open(play(first));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens YouTube's market page for a result with request code 1 and
        // leaves the screen blank. After YouTube is installed, an OK result restarts playback.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", screen(player));
        ShadowActivity.IntentForResult store = shadowOf(player).getNextStartedActivityForResult();
        assertEquals("market://details?id=" + YOUTUBE, store.intent.getDataString());
        assertEquals(1, store.requestCode);
        install(YOUTUBE);
        shadowOf(player).receiveResult(store.intent, Activity.RESULT_OK, null);
        assertEquals("Playing gv000000001", screen(player));

        // An empty stored key makes initialisation fail with DEVELOPER_KEY_MISSING, which is shown
        // as a toast.
        Util.saveYoutubeApiKey(app, "");
        open(play(first));
        assertTrue(ShadowToast.showedToast("There was an error initializing youtube player (DEVELOPER_KEY_MISSING)"));
    }

    /**
     * The back button finishes the player.
     */
    @Test
    public void backButtonFinishes() throws Exception {
        VideoPlayActivity player = player();
        player.findViewById(R.id.btn_videoplayer_back).performClick();
        assertTrue(player.isFinishing());
    }

    /**
     * Without the Facebook app, the ad placeholder's progress bar stays visible. With the app, the
     * container holds one rendered view in its place and the progress bar is gone.
     */
    @Test
    public void nativeAdRendersOnlyWithTheFacebookApp() throws Exception {
        VideoPlayActivity without = player();
        assertEquals(View.VISIBLE, without.findViewById(R.id.progressBar).getVisibility());
        installFacebook();
        VideoPlayActivity player = open(play(without.video));
        ViewGroup container = player.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        assertNotSame(player.findViewById(R.id.progressBar), container.getChildAt(0));
        assertEquals(View.GONE, player.progressBar.getVisibility());
    }
}
