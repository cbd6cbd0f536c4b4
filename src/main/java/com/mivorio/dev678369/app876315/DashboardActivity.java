/*
 * Base activity for dashboard screens that lets subclasses decide whether the action bar is hidden
 * and whether a content banner ad loads. When the action bar stays visible, it finds this
 * activity's position in getActivityClasses(). It adds an always-visible share action to the
 * options menu. Other selections go to OptionsMenuHelper before the superclass.
 */
package com.mivorio.dev678369.app876315;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView backgroundImage;
    /**
     * Position of this activity in getActivityClasses(), or -1. It is only looked up when the
     * action bar is shown.
     */
    int currentIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            // Entries are names relative to the package: with package com.example, the entry Foo
            // matches class com.example.Foo.
            if (currentIndex == -1) {

                String[] activityClassNames = getActivityClasses();
                String className = getClass().getName();
                String prefix = getPackageName() + ".";
                int index = 0;

                // Stays -1 when this activity is not in the list
                for (String activityClassName : activityClassNames) {
                    if (className.equals(prefix + activityClassName)) {
                        currentIndex = index;
                        break;
                    }
                    index++;
                }
            }
        }

        if (shouldShowAds()) {
            // The banner container is looked up by id in the subclass's layout.
            LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
            AdManager.loadBannerAd(this, contentAdLayout, AdConfig.Slot.CONTENT);
        }

        AdManager.onActivityCreated();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops both drawables so the image view holds no images after the activity is gone.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAds();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        MenuItem shareMenuItem;
        // Added in code after inflation, so it appears alongside the inflated items, with order 0.
        shareMenuItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);

        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int itemId = item.getItemId();

        if (itemId == R.id.share) {
            Intent intent = FeatureFlags.createShareIntent(this);
            handled = true;
            startActivity(intent);
        } else {
            // Short-circuits: the superclass is asked only when OptionsMenuHelper does not handle
            // the item.
            handled = OptionsMenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
