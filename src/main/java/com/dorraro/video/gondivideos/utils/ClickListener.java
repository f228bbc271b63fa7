package com.dorraro.video.gondivideos.utils;

import android.view.View;

/**
 * Tap and long-press callbacks for a view at a list position.
 */
public interface ClickListener {
    void onClick (View view, int position);
    void onLongClick (View view, int position);
}
