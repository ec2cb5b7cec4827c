package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Wallpaper choices for devices where the set-as chooser is not the way.
 */
public final class LegacyWallpaperHelper {

    private LegacyWallpaperHelper() {
    }

    /**
     * Whether a device that predates the set-as chooser still goes through it rather than
     * setting the wallpaper directly; it does not.
     */
    public static boolean prefersChooser() {
        return false;
    }

    /**
     * True when the platform has a wallpaper picker to open.
     */
    public static boolean hasWallpaperPicker() {
        return AndromoApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void openWallpaperPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
