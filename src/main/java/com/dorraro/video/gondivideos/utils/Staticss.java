/*
 * Shared constants: intent extra keys and integer codes that identify video list types and
 * screens.
 */
package com.dorraro.video.gondivideos.utils;

public class Staticss {
    public static final String KEY_ID = "key_id";
    public static final String KEY_IS_CATEGORY = "key_is_category";

    public static final int HOME_VIDEOS = 1000;

    public static final int HD = 2001;
    public static final int TRENDING = 2002;
    public static final int HISTORY = 2003;
    public static final int SEARCH = 2004;
    public static final int LATEST = 2009;


    public static final int FAVOURITE = 1099;


    public static final String PKG = "com.example.gondi";
}
