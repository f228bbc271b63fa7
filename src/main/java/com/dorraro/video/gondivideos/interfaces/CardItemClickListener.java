/*
 * Callback for a tapped card, passing the item itself, an action string and its position.
 */
package com.dorraro.video.gondivideos.interfaces;

public interface CardItemClickListener {
    void onCardItemClick(Object object, String action, int position);
}
