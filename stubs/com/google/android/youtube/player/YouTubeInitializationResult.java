// Stand-in for the YouTube Android Player API's YouTubeInitializationResult, which no registry serves:
// a missing developer key is not recoverable by the user; a missing YouTube app (SERVICE_MISSING) is,
// and its error dialog's button opens the app's store page for a result under the given request code.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_MISSING,
    SERVICE_MISSING;

    static final String YOUTUBE_APP = "com.google.android.youtube";

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setMessage(name());
        if (isUserRecoverableError()) {
            dialog.setPositiveButton("Get YouTube", (shown, which) -> activity.startActivityForResult(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + YOUTUBE_APP)), requestCode));
        }
        return dialog.create();
    }
}
