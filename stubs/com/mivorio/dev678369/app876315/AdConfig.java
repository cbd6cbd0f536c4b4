/*
 * Stand-in for the ad network's settings, which are not rebuilt here: only the banner slot that the
 * screens name.
 */
package com.mivorio.dev678369.app876315;

public final class AdConfig {

    private AdConfig() {
    }

    public enum Slot {
        CONTENT
    }
}
