package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.net.Uri;

/**
 * Tells link kinds apart and names links to the user.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /** Links to the app's own screens, such as andromo://Gallery210974. */
    public static boolean isAndromoUri(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    public static boolean isWebUri(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /**
     * The text that names a link: its host, or the whole link when it has none.
     */
    public static String getDisplayText(Uri uri) {
        return uri.getHost() != null ? uri.getHost() : uri.toString();
    }

    /**
     * The display text with its escapes decoded, ready to show.
     */
    public static String formatDisplayText(String text) {
        return Uri.decode(text);
    }

    /**
     * The number of a tel: link as a dial URI.
     */
    public static Uri getDialUri(Uri uri) {
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }
}
