/*
 * getInstance creates the holder on its first call and returns that same object afterward, so
 * callers share one default-configured Gson.
 */
package com.dorraro.video.gondivideos.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing the API's answers.
 */
public class GsonUtils {
    private static GsonUtils instance;
    private final Gson gson = new Gson();

    public static GsonUtils getInstance() {
        if (instance == null) {
            instance = new GsonUtils();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
