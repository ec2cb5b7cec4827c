/*
 * Starts the given intent from the given activity, adding nothing to it and returning at once.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens content screens.
 */
public final class ContentNavigator {

    private ContentNavigator() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
