/*
 * Gives both photo test classes one route through the app: launch resolves the launcher activity,
 * tap follows a list item into the screen it starts, and openGrid joins the two. settle drains the
 * main looper around background image work, and longPressAndPick drives the context menu.
 * startClean, wallpaperFolder and asset supply the clean start, the copy folder and the expected
 * bytes.
 */
package com.mivorio.dev678369.app876315;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app as a user does: from the launcher's dashboard, by taps and long presses.
 */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the image tasks on their background threads have come back. */
    static void settle() {
        // Fifteen rounds of idling the looper and sleeping 20 ms, about 300 ms in all, give
        // background threads time to post results that the next idle then runs.
        for (int i = 0; i < 15; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interruption into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Activity launch() throws ClassNotFoundException {
        // Limits the launcher query to this app's package, so only its own entry activity matches.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name)).setup().get();
        settle();
        return activity;
    }

    /** Taps the list entry at that position and starts the screen that the tap asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> tap(Activity from, int position) throws ClassNotFoundException {
        RecyclerView list = from.findViewById(R.id.recycler);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
        settle();
        return controller;
    }

    static Gallery187602 openGrid() throws ClassNotFoundException {
        // The dashboard's first entry leads to the grid.
        return Screens.<Gallery187602>tap(launch(), 0).get();
    }

    /** Long-presses the view and picks the item of the context menu that has that title. */
    static void longPressAndPick(View view, int titleId) {
        view.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = view.getContext().getString(titleId);
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (title.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                // A click with a null view still reaches the dialog's item listener through the
                // position.
                menu.getListView().performItemClick(null, i, i);
                settle();
                return;
            }
        }
        // A title missing from the menu fails the test.
        throw new AssertionError("no menu item " + title);
    }

    /** Empties the image cache and the wallpaper folder, which outlive a test. */
    static void startClean() {
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).cache.evictAll();
        File[] copies = wallpaperFolder().listFiles();
        // listFiles gives null when the folder does not exist yet, and the loop then does nothing.
        for (int i = 0; copies != null && i < copies.length; i++) {
            // A copy that cannot be deleted fails the test, so copy names such as wallpaper1.jpg
            // stay predictable.
            assertTrue(copies[i].delete());
        }
    }

    static File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Unicorn Wallpaper");
    }

    static byte[] asset(String name) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery187602/gallery_0/" + name);
        // The asset's available() is taken as its full size, and the read must fill it.
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        return bytes;
    }

    static View rationaleButton(int which) {
        // The rationale is a support-library AlertDialog, unlike the framework AlertDialog of the
        // context menu.
        return ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }
}
