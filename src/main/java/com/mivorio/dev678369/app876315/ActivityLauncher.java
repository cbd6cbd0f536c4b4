/*
 * Static helper that starts the given intent from the given activity; its private constructor
 * blocks instances.
 */
package com.mivorio.dev678369.app876315;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
