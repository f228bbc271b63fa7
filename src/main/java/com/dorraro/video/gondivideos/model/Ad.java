package com.dorraro.video.gondivideos.model;

/**
 * The ad config answer; only the YouTube key is read.
 */
public class Ad {
    private String youtubeKey;

    public String getYoutubeKey() {
        return youtubeKey;
    }
}
