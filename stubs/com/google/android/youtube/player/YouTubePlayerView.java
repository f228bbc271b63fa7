// Stand-in for the YouTube Android Player API's YouTubePlayerView, which no registry serves. It shows
// the state and code of the video instead of the video. initialize reports SERVICE_MISSING when the
// YouTube app is not installed, else success with a player for a non-empty key, failure for an empty
// one. cueVideo reports onLoading then onLoaded, or onError for an empty id; play() reports
// onVideoStarted and onPlaying, and the video ends after PLAY_LENGTH_MS of main-looper time; a tap
// pauses and the next tap resumes. Every report comes later on the main looper.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    public static final long PLAY_LENGTH_MS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        handler.post(() -> {
            try {
                getContext().getPackageManager().getPackageInfo(YouTubeInitializationResult.YOUTUBE_APP, 0);
            } catch (PackageManager.NameNotFoundException e) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
                return;
            }
            if (developerKey == null || developerKey.isEmpty()) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_MISSING);
            } else {
                listener.onInitializationSuccess(this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlaybackEventListener playback;
        private PlayerStateChangeListener state;
        private String videoId;
        private boolean playing;
        private long left;
        private long startedAt;
        private final Runnable end = () -> {
            playing = false;
            setText("Ended " + videoId);
            if (state != null) state.onVideoEnded();
        };

        Player() {
            setOnClickListener(v -> {
                if (playing) {
                    handler.removeCallbacks(end);
                    left -= SystemClock.uptimeMillis() - startedAt;
                    playing = false;
                    setText("Paused " + videoId);
                    if (playback != null) playback.onPaused();
                } else if (videoId != null && left > 0) {
                    run();
                }
            });
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playback = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            state = listener;
        }

        @Override
        public void cueVideo(String id) {
            handler.removeCallbacks(end);
            playing = false;
            handler.post(() -> {
                if (state != null) state.onLoading();
                if (id == null || id.isEmpty()) {
                    if (state != null) state.onError(ErrorReason.NOT_PLAYABLE);
                    return;
                }
                videoId = id;
                left = PLAY_LENGTH_MS;
                setText("Cued " + id);
                if (state != null) state.onLoaded(id);
            });
        }

        @Override
        public void play() {
            handler.post(() -> {
                if (videoId == null || playing) return;
                if (state != null) state.onVideoStarted();
                run();
            });
        }

        private void run() {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            setText("Playing " + videoId);
            if (playback != null) playback.onPlaying();
            handler.postDelayed(end, left);
        }
    }
}
