// The ads stand-in: ads are a service that is not rebuilt here. It shows no ad.
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    /**
     * Shows no ad and leaves the layout empty.
     */
    public static void loadAd(Activity activity, LinearLayout layout, AdConfig.AdPlacements placement) {
    }
}
