package com.mivorio.dev678369.app876315;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MenuItem;

/**
 * Keeps the options menu's selected index in the default preferences.
 */
public final class OptionsMenuHelper {

    private static final String SELECTED_INDEX = "selected_index";

    private OptionsMenuHelper() {
    }

    public static int getSelectedIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SELECTED_INDEX, 0);
    }

    /**
     * A checkable item's order becomes the selected index. Other items are left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (!item.isCheckable()) {
            return false;
        }

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt(SELECTED_INDEX, item.getOrder()).apply();
        item.setChecked(true);
        return true;
    }
}
