package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.net.Uri;

/**
 * Makes a link from a page ready to hand to another app.
 */
public final class UriConverter {

    private UriConverter() {
    }

    /**
     * The link to hand to another app. The int its callers pass is not read here.
     */
    public static Uri convert(Uri uri, int flags) {
        return toExternalUri(uri);
    }

    /**
     * The link with its scheme in lower case, as other apps' intent filters match it.
     */
    public static Uri toExternalUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
