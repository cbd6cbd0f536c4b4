package com.mivorio.dev678369.app876315;

import android.app.Activity;
import android.widget.Toast;

/**
 * How a screen sets the wallpaper: through the "set as" chooser, with no alternative screen when no
 * app takes it.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    public static boolean isIntentPreferred() {
        return false;
    }

    public static boolean hasAlternative() {
        return false;
    }

    public static void showAlternative(Activity activity) {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
