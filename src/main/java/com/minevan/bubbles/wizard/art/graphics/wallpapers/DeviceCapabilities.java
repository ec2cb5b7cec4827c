package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What this device can do, and the intents that hand links to other apps.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * True when the platform reports that this device's wallpaper cannot be set.
     */
    public static boolean isWallpaperUnsupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return !manager.isWallpaperSupported()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
    }

    /**
     * Views the URL in another app.
     *
     * @throws ActivityNotFoundException when no app can view it
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The intent that opens an sms: or smsto: link, such as "sms:555?body=Hi", in a messaging app:
     * the number goes in the URI and the body, if any, in the sms_body extra.
     */
    public static Intent createMessageIntent(Uri uri, String scheme) {
        String[] parts = uri.getSchemeSpecificPart().split("\\?", 2);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, parts[0], null));
        if (parts.length > 1) {
            String body = Uri.parse("?" + parts[1]).getQueryParameter("body");
            if (body != null) {
                intent.putExtra("sms_body", body);
            }
        }
        return intent;
    }

    /**
     * Opens the app's own screen that an andromo: link names by its host, such as
     * andromo://Gallery210974; false when the app has no such screen.
     */
    public static boolean openAndromoUri(Activity activity, Uri uri) {
        if (uri.getHost() == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + "." + uri.getHost());
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
