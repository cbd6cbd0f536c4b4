package com.mivorio.dev678369.app876315;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base for every screen: sets the theme, and on setupActivity() either finishes the screen when its
 * setting is off or sets its content and title.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * A key is enabled when it is "none", or when its boolean preference is true.
     */
    public static class SettingsHelper {
        public boolean isEnabled(Context context, String key) {
            return "none".equals(key)
                    || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is created in super.onCreate.
        setTheme(getThemeStyle());

        super.onCreate(savedInstanceState);
    }

    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected void setupActivity() {
        if (!isSettingEnabled()) {
            finish();
            return;
        }

        setContentLayout();
        setTitle(getActivityTitle());
    }

    protected boolean isSettingEnabled() {
        return true;
    }

    public void refreshAds() {
    }

    protected String getActivityTypeName() {
        return "";
    }

    protected boolean hasExtraFeatures() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected abstract void setContentLayout();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();
}
