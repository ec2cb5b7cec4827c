// The ads stand-in: ads are a service that is not rebuilt here. It names where an ad would go.
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

public final class AdConfig {

    private AdConfig() {
    }

    public enum AdPlacements {
        CONTENT
    }
}
