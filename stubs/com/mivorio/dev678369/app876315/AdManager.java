/*
 * Stand-in for the ad network's manager, which is not rebuilt here. The screens hand it their ad
 * layout and their lifecycle; it shows no ad and hides the empty ad layout.
 */
package com.mivorio.dev678369.app876315;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdManager {

    private AdManager() {
    }

    public static void loadBannerAd(Activity activity, LinearLayout layout, AdConfig.Slot slot) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public static void onActivityCreated() {
    }

    public static void onInterstitialFinished() {
    }
}
