/*
 * Content provider that exposes files from the app's assets by mapping a URI's path, minus its
 * leading slash, to an asset name. openAssetFile and openTypedAssetFile return a descriptor from
 * AssetManager.openFd and turn any failure into a FileNotFoundException with a localized message.
 * query returns a one-row cursor of name, size, MIME type and data columns, and drops the size
 * column when the length is unknown. Insert, update, delete and openFile change nothing.
 */
package com.mivorio.dev678369.app876315;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // NOTE: We don't do anything...
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // NOTE: We don't do anything...
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filename = uri.getPath();

        // Remove the leading "/"
        filename = filename == null || filename.isEmpty() ? null : filename.substring(1);

        if (filename == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        } else {
            try {
                // openFd throws when the asset is missing or stored compressed; both cases surface
                // as FileNotFoundException.
                return assetManager.openFd(filename);
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filename = uri.getPath();
        filename = filename == null || filename.isEmpty() ? null : filename.substring(1);

        if (filename == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        } else {
            try {
                return assetManager.openFd(filename);
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
    }

    private static String getOpenErrorMessage(Uri uri) {
        // Uses the application instance because a static method has no context of its own.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @SuppressWarnings("resource")

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();

        path = path == null || path.isEmpty() ? null : path.substring(1);

        // Stays 0 when the path is empty or the asset cannot be opened. The descriptor is closed
        // at once because only its length is needed.
        long length = 0;

        if (path != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(path);
                if (fd != null) {
                    length = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {
                        // Eat it...
                    }
                }
            } catch (IOException e) {
                // Eat it...
            }
        }

        String[] column;

        // Without a known length, the SIZE column is left out instead of reporting 0.
        if (length == 0) {
            column = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Audio.AudioColumns.DATA};
        } else {
            column = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Audio.AudioColumns.DATA};
        }

        MatrixCursor matrixCursor = new MatrixCursor(column);

        if (length == 0) {
            // The last path segment serves as both display name and data value, so images/a.jpg is
            // named a.jpg.
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }

        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // NOTE: We don't do anything...
        return 0;
    }
}
