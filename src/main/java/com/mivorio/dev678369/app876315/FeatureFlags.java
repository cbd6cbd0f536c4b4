/*
 * Holds a wallpaper switch and builds the intent that shares the app as plain text.
 */
package com.mivorio.dev678369.app876315;

import android.app.Activity;
import android.content.Intent;

public final class FeatureFlags {

    /**
     * No method assigns it, so isWallpaperDisabled always returns false.
     */
    private static boolean wallpaperDisabled = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return wallpaperDisabled;
    }

    /**
     * A chooser that shares the app's name and its store page as text.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        // The text is the app name, a space, then the store link ending in this package's name.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());

        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
