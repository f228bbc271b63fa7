/*
 * Callback for a tapped list item, given an action string and the item's position.
 */
package com.dorraro.video.gondivideos.interfaces;

public interface ItemClickListener {
    void onItemClick(String action, int position);
}
