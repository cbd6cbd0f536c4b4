/*
 * Robolectric tests that reach assets through a content provider by URI, as another app would.
 * Opens return the asset's exact bytes, and getType and a query report name, size and type. A
 * missing asset fails to open yet still yields a query row without size.
 */
package com.mivorio.dev678369.app876315;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The path after the authority names the file, as in
     * Gallery187602/gallery_0/blue_triangle.jpg.
     */
    private static final String BASE = "content://com.mivorio.dev678369.app876315.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Expects one read call to fill a buffer of the descriptor's full length.
     */
    private static byte[] read(AssetFileDescriptor fd) throws Exception {
        byte[] bytes = new byte[(int) fd.getLength()];
        InputStream in = fd.createInputStream();
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        return bytes;
    }

    @Test
    public void anotherAppReadsTheAssetAndItsNameSizeAndType() throws Exception {
        Uri uri = Uri.parse(BASE + "Gallery187602/gallery_0/blue_triangle.jpg");
        byte[] asset = Screens.asset("blue_triangle.jpg");

        assertArrayEquals(asset, read(resolver.openAssetFileDescriptor(uri, "r")));
        assertArrayEquals(asset, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null)));
        assertEquals("image/jpeg", resolver.getType(uri));

        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The display name is the last path segment only.
        assertEquals("blue_triangle.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        cursor.close();
    }

    @Test
    public void aMissingAssetIsNotFoundAndReportsNoSize() {
        Uri missing = Uri.parse(BASE + "Gallery187602/gallery_0/none.jpg");

        // Pass 0 tries the plain open, pass 1 the typed one.
        for (int typed = 0; typed < 2; typed++) {
            try {
                if (typed == 0) {
                    resolver.openAssetFileDescriptor(missing, "r");
                } else {
                    resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
                }
                // Reached only when the open returned instead of throwing.
                fail("opened a missing asset");
            } catch (FileNotFoundException e) {
                assertEquals("Unable to open " + missing, e.getMessage());
            }
        }

        Cursor cursor = resolver.query(missing, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // A missing asset's row has no SIZE column, so its index is -1, but the row still names
        // the file.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        cursor.close();
    }
}
