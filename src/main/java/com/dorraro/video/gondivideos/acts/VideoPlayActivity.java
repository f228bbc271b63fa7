/*
 * Plays one video in an embedded YouTube player and lists suggested videos under it. onCreate
 * reads the Video and offset extras and wires the views in findViews, which also starts player
 * initialization with the stored API key; it then loads suggestions through setRecyclerview.
 * onInitializationSuccess cues the opened video, and whenever a video ends or fails it cues the
 * next item of arrVideoList, whose position is tracked by vidPos. The favourite icon follows the
 * server's isFavourite flag, both when suggestions load and when the user taps it. Tapping a
 * suggestion starts a new instance of this activity and finishes the current one.
 */
package com.dorraro.video.gondivideos.acts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorraro.video.gondivideos.R;
import com.dorraro.video.gondivideos.adapters.VideoPlayAdapter;
import com.dorraro.video.gondivideos.interfaces.ItemClickListener;
import com.dorraro.video.gondivideos.model.Video;
import com.dorraro.video.gondivideos.utils.AdUtils;
import com.dorraro.video.gondivideos.utils.CommonFunctions;
import com.dorraro.video.gondivideos.utils.Util;
import com.dorraro.video.gondivideos.webcalls.SimpleService;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoPlayActivity extends YouTubeBaseActivity implements SwipeRefreshLayout.OnRefreshListener, YouTubePlayer.OnInitializedListener, ItemClickListener {

    /**
     * The video being shown, taken from the "Video" extra. It is non-null once onCreate passes its
     * check.
     */
    Video video;

    /**
     * Read from Util in onCreate and possibly null. It is used both for the first initialization
     * and for the retry after the recovery dialog.
     */
    String developer_key;
    /**
     * Suggestions from the last successful load, replaced as a whole on each refresh. It is an
     * empty list from findViews until the first reply arrives.
     */
    ArrayList<Video> arrVideoList;
    private MyPlaybackEventListener playbackEventListener;
    RelativeLayout rl_videoplayer_headerview;
    Button btn_videoplayer_back;
    ImageView iv_videoplayer_favourite;
    TextView tv_videoplayer_title;
    RecyclerView rcv_videoplayer_seggestedlist;
    SwipeRefreshLayout srl_videoplayer_seggestedlist;

    ProgressBar progressBar;

    /**
     * Passed unchanged to the next VideoPlayActivity started from a suggestion.
     */
    int offset = 0;
    /**
     * Index in arrVideoList of the next candidate to cue after a video ends or fails. It starts at
     * 0 and only ever grows.
     */
    int vidPos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        developer_key = Util.getYoutubeApiKey(this);

        // A missing extra, or one that is not a Video (the cast throws), ends the screen with a
        // toast. The return keeps any view from being touched.
        try {
            if (getIntent().getExtras() != null) {
                video = (Video) getIntent().getSerializableExtra("Video");
                offset = getIntent().getIntExtra("offset", 0);
            }
            if (video == null) {
                throw new IllegalArgumentException("no Video extra");
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Video not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // findViews must run before the title is set and before setRecyclerview, because its
        // callbacks use the swipe layout and the favourite icon that findViews assigns.
        findViews();
        // Logs only whether a key exists, never the key itself.
        Log.i("YouTueb API Key", developer_key == null ? "missing" : "loaded");
        tv_videoplayer_title.setText(video.getTitle());
        setRecyclerview();
        btn_videoplayer_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_videoplayer_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavouriteVideo();
            }
        });
        findViewById(R.id.iv_videoplayer_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });

        showNativeAd();
    }



    /**
     * position indexes arrVideoList as it stood when the adapter was built. An out-of-range
     * position is caught and shown as a toast.
     */
    @Override
    public void onItemClick(String category, int position) {
        try {
            Video video = arrVideoList.get(position);
            Intent videoPlayIntent = new Intent(getApplicationContext(), VideoPlayActivity.class);
            videoPlayIntent.putExtra("Video", video);
            videoPlayIntent.putExtra("offset", offset);
            startActivity(videoPlayIntent);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Video not found. It can be deleted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches suggestions for the current video's id and sub category; pull-to-refresh reaches
     * this through onRefresh. The reply is an object with an isFavourite flag and a videos array.
     * The array is decoded with a TypeToken because a plain ArrayList class would lose the Video
     * element type.
     */
    private void setRecyclerview() {
        SimpleService.get().getSuggestedVideos(Util.getUserId(this), video.getId(), video.getSubCategoryId(), "com.devaguru.gondi", new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // The spinner is stopped before parsing, so it clears even when the JSON is
                // unreadable.
                srl_videoplayer_seggestedlist.setRefreshing(false);
                String responce = CommonFunctions.getResponsetoString(response2);
                try {
                    JSONObject jsonObject = new JSONObject(responce);
                    if (jsonObject.getBoolean("isFavourite")) {
                        iv_videoplayer_favourite.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_baseline_favorite_24));
                    } else {
                        iv_videoplayer_favourite.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_baseline_favorite_border_24));
                    }
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<Video>>() {
                    }.getType();
                    arrVideoList = gson.fromJson(jsonObject.getJSONArray("videos").toString(), listType);
                    // A new adapter is built on each load. vidPos is not reset, so the player
                    // keeps its position against the new list.
                    rcv_videoplayer_seggestedlist.setAdapter(new VideoPlayAdapter(VideoPlayActivity.this, arrVideoList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                srl_videoplayer_seggestedlist.setRefreshing(false);
            }
        });
    }

    /**
     * Sends the current video to the favourite endpoint and sets the icon from the isFavourite
     * flag in the reply instead of flipping it locally, so the icon shows the server's state.
     */
    public void setFavouriteVideo() {
        findViewById(R.id.pb_videoplayer_progress).setVisibility(View.VISIBLE);
        SimpleService.get().setFavouriteVideo(Util.getUserId(this), video.getId(), "com.devaguru.gondi", new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String responce = CommonFunctions.getResponsetoString(response2);
                try {
                    JSONObject jsonObject = new JSONObject(responce);
                    if (jsonObject.getBoolean("isFavourite")) {
                        iv_videoplayer_favourite.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_baseline_favorite_24));
                    } else {
                        iv_videoplayer_favourite.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_baseline_favorite_border_24));
                    }
                    findViewById(R.id.pb_videoplayer_progress).setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                findViewById(R.id.pb_videoplayer_progress).setVisibility(View.GONE);
                Toast.makeText(VideoPlayActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        setRecyclerview();
    }

    /**
     * All setup happens only for a fresh player (wasRestored false): listeners, the auto-advance
     * rules and the first cue.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
        if (!wasRestored) {
            try {
                youTubePlayer.setPlaybackEventListener(playbackEventListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onLoaded(String s) {
                    try {
                        // cueVideo only loads a video, so playback is started here once it has
                        // loaded. This is what makes every cued video, including each
                        // auto-advanced one, start playing.
                        youTubePlayer.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onVideoEnded() {
                    try {
                        // The suggestions may contain the opened video. If the item at vidPos is
                        // that video, it is skipped: vidPos moves past it, the following item is
                        // cued, and vidPos advances again. For example, at vidPos 0 with item 0
                        // equal to the opened video, item 1 is cued and vidPos becomes 2;
                        // otherwise item 0 is cued and vidPos becomes 1. Running past the end of
                        // the list throws and is caught, so nothing more is cued.
                        if (video.getId().equals(arrVideoList.get(vidPos).getId())) {
                            try {
                                ++vidPos;
                                youTubePlayer.cueVideo(arrVideoList.get(vidPos).getVideoCode());
                                ++vidPos;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                youTubePlayer.cueVideo(arrVideoList.get(vidPos).getVideoCode());
                                ++vidPos;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    try {
                        // An unplayable video is skipped using the same rule as in onVideoEnded.
                        if (video.getId().equals(arrVideoList.get(vidPos).getId())) {
                            try {
                                ++vidPos;
                                youTubePlayer.cueVideo(arrVideoList.get(vidPos).getVideoCode());
                                ++vidPos;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                youTubePlayer.cueVideo(arrVideoList.get(vidPos).getVideoCode());
                                ++vidPos;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {
                // The first cue, of the opened video itself, leaves vidPos at 0.
                youTubePlayer.cueVideo(video.getVideoCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Recoverable errors show the library's dialog with request code 1, which onActivityResult
     * uses to retry initialization; other errors are shown as a toast.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult
            youTubeInitializationResult) {
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, 1).show();
        } else {
            String error = String.format("There was an error initializing youtube player (%s)", youTubeInitializationResult.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
        String lastVideoId;
        try {
            // vidPos - 1 is the last suggestion cued. With vidPos 0, get(-1) throws, and the
            // opened video's id is used instead.
            lastVideoId = arrVideoList.get(vidPos - 1).getId();
        } catch (Exception e) {
            lastVideoId = video.getId();
        }
        Toast.makeText(this, "str" + lastVideoId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the recovery dialog shown on initialization failure
        if (requestCode == 1) {
            // Retries with the same stored key whatever resultCode is.
            getYouTubePlayerProvider().initialize(developer_key, this);
        }
    }

    /**
     * Returns the player view through its Provider interface, for the retry in onActivityResult.
     */
    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.ypv_videoplayer_player);
    }

    public void viewBackClick(View v) {
        finish();
    }

    public void shareVideo() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
        // The shared text is the video link followed by a store listing link built from this app's
        // package name.
        String share_message = "\n" + video.getVideoLink() + "\n\n";
        share_message = share_message + "https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, share_message);
        startActivity(share);
    }

    /**
     * Hides the header bar while a video plays and shows it again on pause; the other playback
     * events do nothing.
     */
    private class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onPlaying() {
            rl_videoplayer_headerview.setVisibility(View.GONE);
        }
        @Override
        public void onPaused() {
            rl_videoplayer_headerview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int newPositionMillis) {

        }
    }

    /**
     * The native ad is requested only when the package checked by
     * CommonFunctions.isPackageInstalled is present; otherwise the ad container is left as laid
     * out.
     */
    private void showNativeAd() {
        if (CommonFunctions.isPackageInstalled(this, "com.facebook.katana")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar = findViewById(R.id.progressBar);
                    LinearLayout linearLayout = findViewById(R.id.native_ad_container);
                    AdUtils.showNativeAdFB300(VideoPlayActivity.this, linearLayout, progressBar, "YOUR_FB_NATIVE_PLACEMENT_ID");
                }
            });
        }
    }


    /**
     * Binds the views, registers this activity for pull-to-refresh, and starts player
     * initialization, whose result arrives in onInitializationSuccess or onInitializationFailure.
     */
    private void findViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rl_videoplayer_headerview = findViewById(R.id.rl_videoplayer_headerview);
        iv_videoplayer_favourite = findViewById(R.id.iv_videoplayer_favourite);
        tv_videoplayer_title = findViewById(R.id.tv_videoplayer_title);
        btn_videoplayer_back = findViewById(R.id.btn_videoplayer_back);

        YouTubePlayerView youTubePlayerView = findViewById(R.id.ypv_videoplayer_player);
        rcv_videoplayer_seggestedlist = findViewById(R.id.rcv_videoplayer_seggestedlist);
        srl_videoplayer_seggestedlist = findViewById(R.id.srl_videoplayer_seggestedlist);
        srl_videoplayer_seggestedlist.setOnRefreshListener(this);
        youTubePlayerView.initialize(developer_key, this);
        // Suggestions are shown in a two-column vertical grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv_videoplayer_seggestedlist.setLayoutManager(layoutManager);
        rcv_videoplayer_seggestedlist.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        playbackEventListener = new MyPlaybackEventListener();
        // Starts as an empty list rather than null, so onVideoEnded, onError and onItemClick index
        // into a list before suggestions arrive. Any index then throws and is caught.
        arrVideoList = new ArrayList<>();
    }
}
