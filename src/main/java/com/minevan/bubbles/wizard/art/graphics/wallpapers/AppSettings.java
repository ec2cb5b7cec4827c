/*
 * Reads two values from the app's resources, the gallery index and the custom window colour; each
 * call reads the resource again and keeps no state.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.content.Context;

/**
 * The app's settings, shipped in res/values/settings.xml.
 */
public final class AppSettings {

    private AppSettings() {
    }

    public static int getIndex(Context context) {
        return context.getResources().getInteger(R.integer.settings_gallery_index);
    }

    public static int getCustomWindowColor(Context context) {
        return context.getResources().getColor(R.color.settings_custom_window_color);
    }
}
