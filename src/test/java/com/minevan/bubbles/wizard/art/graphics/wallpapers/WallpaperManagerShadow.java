package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's wallpaper for Robolectric (named in robolectric.properties): Robolectric 4.18.1's
 * own WallpaperManager shadow names a class of SDK 36 and cannot load on SDK 35.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    /** How many wallpapers were set since the sandbox started. */
    static int wallpapersSet;

    @Implementation
    protected boolean isWallpaperSupported() {
        return true;
    }

    @Implementation
    protected boolean isSetWallpaperAllowed() {
        return true;
    }

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
        return BitmapFactory.decodeStream(data) == null ? 0 : ++wallpapersSet;
    }
}
