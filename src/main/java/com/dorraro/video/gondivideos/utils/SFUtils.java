/*
 * Stores lists of Category objects as JSON strings in the app's default shared preferences using
 * Gson, and reads them back under the same key. getCategoris returns the stored JSON text without
 * parsing it.
 */
package com.dorraro.video.gondivideos.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorraro.video.gondivideos.acts.SplashActivity;
import com.dorraro.video.gondivideos.model.Category;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SFUtils {
    public static void  saveArrayList (Activity act, ArrayList<Category> arrayList, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String jsonString =  gson.toJson(arrayList);
        editor.putString(key, jsonString);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // getArrayList sees the list immediately.
        editor.apply();
    }

    public static ArrayList<Category> getArrayList(Activity act, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
        Gson gson = new Gson();
        String jsonString = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<Category>>() {}.getType();
        // With nothing stored, the JSON string is null and Gson returns null, so callers must
        // handle a null list.
        ArrayList<Category> arrayList = gson.fromJson(jsonString, type);
        return arrayList;
    }


    public static String getCategoris (SplashActivity act, String key) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
            return prefs.getString(key, null);
    }
}
