/*
 * Exercises the photo grid under Robolectric with native graphics. It covers thumbnails decoded
 * off the main thread and then reused from the shared image cache, and a column count and
 * thumbnail width worked out from the display. It also covers taps and long presses that start the
 * photo screen or a share or wallpaper chooser, the storage-permission request with its rationale
 * dialog, and the toast after a wallpaper change. Each test first empties the cache and the
 * wallpaper folder through Screens.startClean. Most tests reach the grid through Screens.openGrid,
 * which walks in from the launcher and lets background image work finish through Screens.settle.
 */
package com.mivorio.dev678369.app876315;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {

    /**
     * The storage permission that wallpaper copies need; tests grant it up front, or check that it
     * is requested.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Finds the thumbnail inside the list item at that adapter position; it relies on item, so the
     * same position rules apply.
     */
    static ImageView thumbnail(Activity grid, int position) {
        return item(grid, position).findViewById(R.id.thumbnail);
    }

    static View item(Activity grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder,
        // so callers may only ask for items the grid has laid out.
        return ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The image cache and the wallpaper folder outlive a test, so each test begins without earlier
     * thumbnails or wallpaper copies.
     */
    @Before
    public void startClean() {
        Screens.startClean();
    }

    @Test
    public void thumbnailsAreDecodedInTheBackgroundThenServedFromTheCache() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Queues every AsyncTask in the list instead of running it, so the test can see the grid
        // before any thumbnail has been decoded.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Gallery187602 grid = Robolectric.buildActivity(Gallery187602.class).setup().get();
        // Until its task runs, a thumbnail has no drawable, and its tag holds the asset path of
        // the image still pending.
        assertNull(thumbnail(grid, 0).getDrawable());
        assertEquals("Gallery187602/gallery_0/red_circle_thumb.jpg", thumbnail(grid, 0).getTag());

        // One queued decode per photo; the grid shows three photos.
        assertEquals(3, background.size());
        for (Runnable task : background) {
            task.run();
        }
        // The tasks ran on the test thread, but their results reach the views through the main
        // looper, which settle drains.
        Screens.settle();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = ((BitmapDrawable) thumbnail(grid, i).getDrawable()).getBitmap();
            // With the 640x480 photos scaled to a width of 160, (80, 60) is the centre of the
            // thumbnail, inside the drawn shape.
            int center = bitmap.getPixel(80, 60);
            assertEquals(160, bitmap.getWidth());
            // A tag of null marks a thumbnail whose image has arrived.
            assertNull(thumbnail(grid, i).getTag());
            // The strongest channel of the shape's colour is the one of its own colour.
            int[] channels = {Color.red(center), Color.green(center), Color.blue(center)};
            int[] own = {Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i])};
            // Only the dominant channel is compared, because JPEG decoding and scaling shift exact
            // pixel values; for red, own is {255, 0, 0}, so index 0 is expected.
            assertEquals(indexOfMax(own), indexOfMax(channels));
        }

        // The second grid finds all three images in the cache, so it gets the same drawable object
        // at once, with no pending tag and no new task.
        Gallery187602 again = Robolectric.buildActivity(Gallery187602.class).setup().get();
        assertSame(thumbnail(grid, 2).getDrawable(), thumbnail(again, 2).getDrawable());
        assertNull(thumbnail(again, 2).getTag());
    }

    /**
     * Returns the index of the largest value, keeping the earlier index on a tie because the
     * comparison is strict: {0, 255, 0} gives 1 and {255, 255, 0} gives 0.
     */
    private static int indexOfMax(int[] values) {
        int best = 0;
        for (int i = 1; i < values.length; i++) {
            best = values[i] > values[best] ? i : best;
        }
        return best;
    }

    @Test
    public void columnsAndThumbnailWidthComeFromTheDisplayWithSpacing() throws Exception {
        // 320x470: a third of the shorter side is 106, which leaves a gap, so 4 columns of 80.
        Gallery187602 grid = Screens.openGrid();
        RecyclerView list = grid.findViewById(R.id.recycler);
        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        // The 320-wide display divides into 4 columns of 80, as the comment above explains.
        assertEquals(4, layout.getSpanCount());
        assertEquals(80, thumbnail(grid, 0).getLayoutParams().width);
        // The spacing decoration adds 4 pixels on the left and at the top of each item.
        assertEquals(4, layout.getLeftDecorationWidth(item(grid, 0)));
        assertEquals(4, layout.getTopDecorationHeight(item(grid, 0)));

        // 360x640: 360 / 120 is exact, so 3 columns of 120.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        // The qualifiers are changed before this second grid is built, so it lays out for the
        // 360-wide display.
        Gallery187602 exact = Screens.openGrid();
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) exact.findViewById(R.id.recycler)).getLayoutManager()).getSpanCount());
        assertEquals(120, thumbnail(exact, 0).getLayoutParams().width);
    }

    @Test
    public void aTapOpensThePhotoScreenAtThatPhoto() throws Exception {
        Gallery187602 grid = Screens.openGrid();
        // Item 2 is the third photo.
        item(grid, 2).performClick();

        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery187602_Content.class.getName(), intent.getComponent().getClassName());
        // The position travels in the "index_position" extra; -1 here would mean the extra was
        // missing.
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void aLongPressOffersWallpaperAndShareUnderItsTitle() throws Exception {
        Gallery187602 grid = Screens.openGrid();
        item(grid, 0).performLongClick();

        // The long press shows its menu as a framework AlertDialog, which is the latest dialog.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        // Exactly two choices, in this order.
        assertEquals(2, menu.getListView().getCount());
        assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
        assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
    }

    @Test
    public void shareSendsThePhotosAssetUri() throws Exception {
        Gallery187602 grid = Screens.openGrid();
        // Long-presses the second photo and picks Share from its menu.
        Screens.longPressAndPick(item(grid, 1), R.string.photo_context_menu_share);

        Intent chooser = shadowOf(grid).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // From the grid, the shared stream is a content URI that names the asset path under the
        // asset provider's authority, with no copy made.
        assertEquals(Uri.parse("content://com.mivorio.dev678369.app876315.provider.FileAssetProvider/Gallery187602/gallery_0/green_square.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withPermissionThePhotoIsCopiedUnderANewNameEnteredAndOfferedAsWallpaper() throws Exception {
        // Granted before the grid opens, so the picks below copy at once, without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Gallery187602 grid = Screens.openGrid();

        Screens.longPressAndPick(item(grid, 0), R.string.photo_context_menu_wallpaper);
        // A second pick while wallpaper.jpg exists makes wallpaper1.jpg, so the first copy is not
        // overwritten.
        Screens.longPressAndPick(item(grid, 1), R.string.photo_context_menu_wallpaper);

        File first = new File(Screens.wallpaperFolder(), "wallpaper.jpg");
        // The copy is byte for byte the bundled asset.
        assertArrayEquals(Screens.asset("red_circle.jpg"), Files.readAllBytes(first.toPath()));
        assertArrayEquals(Screens.asset("green_square.jpg"), Files.readAllBytes(new File(Screens.wallpaperFolder(), "wallpaper1.jpg").toPath()));

        // The first insert into the media store records the first copy's absolute path in the DATA
        // column.
        ContentValues entered = shadowOf(grid.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(first.getAbsolutePath(), entered.getAsString(MediaStore.Images.Media.DATA));

        // getNextStartedActivity hands back the earliest started intent not yet taken, here the
        // chooser from the first pick.
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The data URI is the external images URI plus a row id; the regex strips a trailing
        // "/<digits>", so ".../images/media/1" becomes ".../images/media".
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath(), setAs.getData().getPath().replaceAll("/\\d+$", ""));
    }

    @Test
    public void withoutPermissionItIsRequestedAndAfterARefusalTheRationaleAsksAgain() throws Exception {
        // No permission is granted, so a wallpaper pick must request it.
        Gallery187602 grid = Screens.openGrid();
        ShadowActivity shadow = shadowOf(grid);

        Screens.longPressAndPick(item(grid, 0), R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        // Request code 2 is the one used for the wallpaper permission.
        assertEquals(2, first.requestCode);
        assertTrue(Arrays.equals(new String[]{WRITE}, first.requestedPermissions));

        // With the rationale flag set, the next pick shows the rationale dialog instead of
        // requesting at once.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Screens.longPressAndPick(item(grid, 0), R.string.photo_context_menu_wallpaper);
        Screens.rationaleButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        // Declining the rationale makes no new request, so the last request is still the same
        // object.
        assertSame(first, shadow.getLastRequestedPermission());
        Screens.longPressAndPick(item(grid, 0), R.string.photo_context_menu_wallpaper);
        Screens.rationaleButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Accepting the rationale makes a fresh request with the same code.
        assertNotSame(first, shadow.getLastRequestedPermission());
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        // An interrupted request gives an empty result and sets nothing; a grant sets the photo.
        grid.onRequestPermissionsResult(2, new String[0], new int[0]);
        // The empty arrays of an interrupted request leave the folder without a copy.
        assertFalse(new File(Screens.wallpaperFolder(), "wallpaper.jpg").exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        grid.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted result completes the pick of item 0 that was waiting for permission.
        assertTrue(new File(Screens.wallpaperFolder(), "wallpaper.jpg").exists());
    }

    @Test
    public void aWallpaperChangeGivesOneToastOnlyAfterThisScreenAsked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Gallery187602 grid = Screens.openGrid();
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.settle();
        // A wallpaper change the grid did not ask for shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // With no app to take the "set as" chooser, the screen sets the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The pick runs with the permission already granted, so it copies item 2 and then sets the
        // wallpaper itself.
        Screens.longPressAndPick(item(grid, 2), R.string.photo_context_menu_wallpaper);
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.settle();
        // Two broadcasts give one toast, so the screen acts on only the first change after it
        // asked.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
