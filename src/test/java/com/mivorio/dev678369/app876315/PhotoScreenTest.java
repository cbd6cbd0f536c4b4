/*
 * Exercises the full-screen photo screen, reached by tapping a grid item. It checks that the pager
 * opens at the tapped photo and pages through all three, and that the screen uses its own theme.
 * It also checks the captions toggle across built pages, later pages and recreation, sharing a
 * copy through the FileProvider, the wallpaper actions with their permission flow, and how
 * AspectRatioImageView measures within its cap. Pages are read from the adapter's fragments list,
 * so only pages the pager has built are reachable.
 */
package com.mivorio.dev678369.app876315;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreenTest {

    @Before
    public void startWithNoWallpaperCopies() {
        Screens.startClean();
        // FileProvider keeps its roots per process; each test here has files of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Goes from the launcher to the grid and taps the item at that position, returning the
     * controller so a test can also recreate the screen.
     */
    static ActivityController<Gallery187602_Content> openPhoto(int position) throws Exception {
        return Screens.tap(Screens.openGrid(), position);
    }

    static View page(Gallery187602_Content screen, int position) {
        // Calls get() on the fragment reference the adapter holds for that position and returns
        // its view; this works only for a page the pager has built.
        return screen.adapter.fragments.get(position).get().getView();
    }

    static String text(View page, int id) {
        // Reads the text of the TextView with that id on the given page.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void thePagerOpensAtTheTappedPhotoAndPagesThroughEveryPhoto() throws Exception {
        Gallery187602_Content screen = openPhoto(2).get();
        // The position from the tap's extra becomes the pager's current item.
        assertEquals(2, screen.pager.getCurrentItem());
        assertEquals(3, screen.adapter.getCount());
        // Pages are spaced 16 pixels apart.
        assertEquals(16, screen.pager.getPageMargin());
        assertEquals("Blue triangle", text(page(screen, 2), R.id.photo_title));
        assertEquals("A blue triangle on white.", text(page(screen, 2), R.id.photo_caption));
        BitmapDrawable photo = (BitmapDrawable) ((AspectRatioImageView) page(screen, 2).findViewById(R.id.photo)).getDrawable();
        // The full photo decodes at its own width of 640, unlike the thumbnails of 160.
        assertEquals(640, photo.getBitmap().getWidth());

        screen.pager.setCurrentItem(0);
        // Settling lets page 0 finish loading its image before it is checked.
        Screens.settle();
        assertEquals("Red circle", text(page(screen, 0), R.id.photo_title));
        assertNotNull(((AspectRatioImageView) page(screen, 0).findViewById(R.id.photo)).getDrawable());

        // With no position asked for, the first photo shows.
        Gallery187602_Content plain = Robolectric.buildActivity(Gallery187602_Content.class).setup().get();
        // Without the "index_position" extra, the pager starts at item 0.
        assertEquals(0, plain.pager.getCurrentItem());
    }

    @Test
    public void theScreenRunsWithThePinnedDetailTheme() throws Exception {
        // The photo screen runs with the pinned detail theme, while the launcher screen keeps
        // AppTheme.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) shadowOf(openPhoto(0).get()).callGetThemeResId());
        assertEquals(R.style.AppTheme, (int) shadowOf(Screens.launch()).callGetThemeResId());
    }

    @Test
    public void captionsHideAndShowOnEveryBuiltPageAndLaterPagesAndRecreationFollow() throws Exception {
        ActivityController<Gallery187602_Content> controller = openPhoto(0);
        Gallery187602_Content screen = controller.get();
        // The panels of the current page and its built neighbour are captured before the toggle,
        // so the same views can be checked afterwards.
        View current = page(screen, 0).findViewById(R.id.caption_panel);
        View next = page(screen, 1).findViewById(R.id.caption_panel);

        shadowOf(screen).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, current.getVisibility());
        // The visible page hides its captions with an animation.
        assertNotNull(current.getAnimation());
        assertEquals(View.GONE, next.getVisibility());
        // The neighbouring page, which is off-screen, hides at once without an animation.
        assertNull(next.getAnimation());

        screen.pager.setCurrentItem(2);
        Screens.settle();
        // Page 2 did not exist at the toggle, yet it starts with its captions hidden.
        assertEquals(View.GONE, page(screen, 2).findViewById(R.id.caption_panel).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(screen, 2).findViewById(R.id.caption_panel).getVisibility());
        // Showing the captions again reaches both the newly built page and the earlier neighbour.
        assertEquals(View.VISIBLE, next.getVisibility());

        shadowOf(screen).clickMenuItem(R.id.captions);
        Gallery187602_Content recreated = controller.recreate().get();
        Screens.settle();
        // Captions hidden before recreation stay hidden on the recreated screen's current page.
        assertEquals(View.GONE, page(recreated, recreated.pager.getCurrentItem()).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void shareCopiesThePhotoAndGrantsReadingItThroughTheFileProvider() throws Exception {
        Gallery187602_Content screen = openPhoto(1).get();
        // Share from the options menu, on the second photo.
        shadowOf(screen).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // This authority is the FileProvider's, not the asset provider's that the grid uses.
        assertEquals("com.mivorio.dev678369.app876315.provider", stream.getAuthority());

        byte[] photo = Screens.asset("green_square.jpg");
        // The shared file is a copy in the app's files directory, named by the URI's last segment.
        assertArrayEquals(photo, Files.readAllBytes(new File(screen.getFilesDir(), stream.getLastPathSegment()).toPath()));
        InputStream served = screen.getContentResolver().openInputStream(stream);
        byte[] read = new byte[photo.length];
        // One read must return the whole photo, so the provider serves exactly the copy's bytes.
        assertEquals(photo.length, served.read(read));
        served.close();
        assertArrayEquals(photo, read);
    }

    @Test
    public void wallpaperFromTheMenuAndFromTheLongPressSetsTheCurrentPhoto() throws Exception {
        // Granted up front, so each wallpaper action copies at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery187602_Content screen = openPhoto(1).get();

        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The menu path ends in the same attach-data chooser as the grid.
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The photo view's long press opens the grid's menu; the menu action has already written
        // wallpaper.jpg, so this copy is wallpaper1.jpg.
        Screens.longPressAndPick(page(screen, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        assertArrayEquals(Screens.asset("green_square.jpg"),
                Files.readAllBytes(new File(Screens.wallpaperFolder(), "wallpaper1.jpg").toPath()));
        chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Share from the same long-press menu still sends a send intent.
        Screens.longPressAndPick(page(screen, 1).findViewById(R.id.photo), R.string.photo_context_menu_share);
        chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void withoutPermissionTheMenuRequestsItAndTheRationaleAsksAgain() throws Exception {
        Gallery187602_Content screen = openPhoto(2).get();
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        // With no permission, the menu item requests it with code 2.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);

        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        // With the rationale flag set, the rationale dialog appears, and its positive button
        // requests again.
        Screens.rationaleButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant result sets the photo that is current, the blue triangle at position 2, as
        // wallpaper.jpg.
        assertArrayEquals(Screens.asset("blue_triangle.jpg"),
                Files.readAllBytes(new File(Screens.wallpaperFolder(), "wallpaper.jpg").toPath()));
    }

    @Test
    public void thePhotoKeepsItsProportionsWithinTheCapAndEitherSideAlone() throws Exception {
        // Landscape: the cap of 0.8 of the page's height binds before the width does.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp");
        Gallery187602_Content screen = openPhoto(0).get();
        View page = page(screen, 0);
        AspectRatioImageView photo = page.findViewById(R.id.photo);
        // The expected height is 0.8 of the page's measured height, rounded.
        long height = Math.round(page.getMeasuredHeight() * 0.8);
        assertEquals(height, photo.getMeasuredHeight());
        // The width follows the 640:480 proportion, within one pixel for rounding; a height of 400
        // gives 533.33, so 533.
        assertEquals(Math.round(height * 640 / 480.0), photo.getMeasuredWidth(), 1);

        // adjustTo names the side taken from the measure spec; the other side is derived from the
        // image's proportion.
        for (String adjust : new String[]{"width", "height"}) {
            AspectRatioImageView alone = new AspectRatioImageView(screen,
                    Robolectric.buildAttributeSet().addAttribute(R.attr.adjustTo, adjust).build());
            alone.setImageDrawable(photo.getDrawable());
            alone.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY));
            // 640x480: a width of 300 gives a height of 225; a height of 150 gives a width of 200.
            assertEquals(adjust.equals("width") ? 300 : 200, alone.getMeasuredWidth());
            // Heights follow the comment above: 225 when width is kept, 150 when height is kept.
            assertEquals(adjust.equals("width") ? 225 : 150, alone.getMeasuredHeight());
        }

        // A capping ancestor id that the photo's ancestors lack leaves it uncapped.
        AspectRatioImageView stray = new AspectRatioImageView(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjustTo, "width").addAttribute(R.attr.heightRatio, "0.5")
                .addAttribute(R.attr.maxSizeParent, "@id/caption_panel").build());
        stray.setImageDrawable(photo.getDrawable());
        ((ViewGroup) page).addView(stray);
        stray.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY));
        // 225 is 300 × 480 / 640, the plain proportion, so neither the cap nor the 0.5 ratio
        // applied.
        assertEquals(225, stray.getMeasuredHeight());
    }
}
