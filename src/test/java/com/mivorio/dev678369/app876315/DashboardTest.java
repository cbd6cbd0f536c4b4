/*
 * Robolectric tests that drive the dashboard through the Screens helpers and check what the user
 * meets. They cover the list and where a tap leads, the share chooser, menu choices reaching the
 * gallery, the action bar, ad layouts, column counts and cleanup on destroy.
 */
package com.mivorio.dev678369.app876315;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** A dashboard that asks for its action bar to be hidden. */
    public static final class BarlessDashboard extends MainActivity {
        @Override
        protected boolean shouldHideActionBar() {
            return true;
        }
    }

    @Test
    public void launcherListsTheGalleryByItsLabelAndATapOpensIt() throws Exception {
        Activity dashboard = Screens.launch();
        RecyclerView list = dashboard.findViewById(R.id.recycler);

        assertEquals("Photo Gallery", dashboard.getTitle().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition sees only laid-out rows, so this relies on launch
        // having run a layout pass.
        assertEquals("Photos", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        Activity grid = Screens.tap(dashboard, 0).get();
        // The dashboard's single entry names Gallery187602, whose grid lists three items.
        assertTrue(grid instanceof Gallery187602);
        assertEquals(3, ((RecyclerView) grid.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void shareStandsInTheBarWithItsIconAndSharesTheApp() throws Exception {
        Activity dashboard = Screens.launch();
        ArrayList<View> found = new ArrayList<>();
        // Bar items expose their title as content description; if Share moved to the overflow,
        // nothing is found and get(0) throws.
        dashboard.getWindow().getDecorView().findViewsWithText(found, "Share", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        ActionMenuItemView share = (ActionMenuItemView) found.get(0);
        assertEquals(R.id.share, share.getItemData().getItemId());
        assertTrue(share.getItemData().getIcon() != null);
        share.performClick();

        // The next started intent is the chooser; the send intent is its EXTRA_INTENT extra.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("text/plain", send.getType());
        assertEquals("Photo Gallery https://play.google.com/store/apps/details?id=com.mivorio.dev678369.app876315",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aCheckableItemBecomesTheGalleryIndexAndOtherItemsFallThrough() throws Exception {
        Activity dashboard = Screens.launch();
        // A PopupMenu supplies a real Menu to add items to without touching the dashboard's own
        // menu.
        Menu menu = new PopupMenu(dashboard, dashboard.findViewById(R.id.recycler)).getMenu();
        // Order 2, not id 7, is what handleOptionsItem stores.
        MenuItem checkable = menu.add(0, 7, 2, "Third gallery").setCheckable(true);
        MenuItem plain = menu.add(0, 8, 5, "Plain");

        assertTrue(dashboard.onOptionsItemSelected(checkable));
        assertTrue(checkable.isChecked());
        // The plain item is not checkable, so handleOptionsItem declines it and the dashboard
        // returns false.
        assertFalse(dashboard.onOptionsItemSelected(plain));
        assertEquals(2, OptionsMenuHelper.getSelectedIndex(dashboard));
        // The stored index reaches the next gallery opened, as its galleryIndex field: 2 here.
        assertEquals(2, Screens.<Gallery187602>tap(dashboard, 0).get().galleryIndex);
    }

    @Test
    public void theBarHidesOnlyWhenTheDashboardAsks() throws Exception {
        assertTrue(((MainActivity) Screens.launch()).getSupportActionBar().isShowing());
        // setup() runs create through resume, so the bar's state is settled when isShowing is
        // read.
        assertFalse(Robolectric.buildActivity(BarlessDashboard.class).setup().get().getSupportActionBar().isShowing());
    }

    @Test
    public void everyScreenHandsItsAdLayoutToTheAdManager() throws Exception {
        Activity dashboard = Screens.launch();
        Activity grid = Screens.tap(dashboard, 0).get();
        Activity photo = Screens.tap(grid, 0).get();

        for (Activity screen : new Activity[]{dashboard, grid, photo}) {
            // Each of the three screens has a contentAdLayout, left GONE in this test environment.
            assertEquals(View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());
        }
    }

    @Test
    public void columnsComeNearestTheReferenceWidth() throws Exception {
        // 160px reference at mdpi: a 320px list takes 2 columns of 160, a 500px one 3 of 166.
        RecyclerView narrow = Screens.launch().findViewById(R.id.recycler);
        assertEquals(2, ((GridLayoutManager) narrow.getLayoutManager()).getSpanCount());

        // Qualifiers apply to activities created afterwards, so a new dashboard is launched to see
        // the 500dp width.
        RuntimeEnvironment.setQualifiers("w500dp");
        RecyclerView wide = Screens.launch().findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) wide.getLayoutManager()).getSpanCount());
    }

    @Test
    public void theListDropsItsAdapterWhenItLeavesTheWindow() {
        // buildActivity is used here rather than Screens.launch because the test needs the
        // controller to destroy the screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler);

        // The list reference taken before destroy stays readable, letting the test see its adapter
        // cleared.
        controller.pause().stop().destroy();
        assertNull(list.getAdapter());
    }
}
