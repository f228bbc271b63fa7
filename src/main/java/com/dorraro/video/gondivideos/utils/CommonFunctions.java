/*
 * Static helpers for the activities: a progress dialog the user cannot dismiss, a long toast,
 * reading a Retrofit response body into a string, finishing an activity, and checking whether a
 * package is installed.
 */
package com.dorraro.video.gondivideos.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.client.Response;

public class CommonFunctions {

    /**
     * Builds the progress dialog and shows it.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Back and outside taps cannot dismiss it, so the caller must keep the returned dialog and
        // dismiss it itself.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The response body as text, or null when it has none or cannot be read.
     */
    public static String getResponsetoString(Response response) {
        if (response == null || response.getBody() == null) {
            return null;
        }
        // Try-with-resources closes the body stream even when a read throws.
        try (InputStream in = response.getBody().in()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after every chunk is collected, keeps a multi-byte UTF-8 character
            // intact when it is split across two 4096-byte reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra data; only whether this throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
