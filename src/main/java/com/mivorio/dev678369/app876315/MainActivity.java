/*
 * Fills the abstract hooks with fixed answers: the screen list comes from a string array and the
 * title is the app name.
 */
package com.mivorio.dev678369.app876315;

/**
 * The launcher's dashboard: action bar shown, ads on.
 */
public class MainActivity extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        // In the tests this array holds one entry, which opens Gallery187602.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
