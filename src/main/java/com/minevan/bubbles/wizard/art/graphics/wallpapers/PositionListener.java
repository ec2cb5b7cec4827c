package com.minevan.bubbles.wizard.art.graphics.wallpapers;

/**
 * Told the position of the item that was tapped.
 */
public interface PositionListener {

    void onPositionChanged(int position);
}
