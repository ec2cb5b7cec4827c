/*
 * Serves the app's bundled assets through a content provider, mapping each URI path, minus its
 * leading slash, to an asset name. onCreate caches the AssetManager that the open and query
 * methods share, so it has to run before them. The open methods hand back asset file descriptors,
 * query reports one row of name, optional size, MIME type and data, and the write methods change
 * nothing.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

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

    /**
     * Formats the shared error text from a string resource with the URI as its argument; both open
     * methods throw with it.
     */
    private static String buildOpenErrorMessage(final Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Assigned in onCreate and null before then.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        this.assetManager = this.getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // substring(1) drops the leading slash, so "/wallpapers/a.jpg" becomes the asset path
        // "wallpapers/a.jpg".
        final String filePath = uri.getPath().substring(1);
        if(filePath == null) throw new FileNotFoundException(buildOpenErrorMessage(uri));
        try {
            return assetManager.openFd(filePath);
        } catch (IOException e) {
            // Any IOException from openFd, such as a missing asset, is rethrown as the
            // FileNotFoundException that ContentResolver callers expect.
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final String filePath = uri.getPath().substring(1);
        if(filePath == null) throw new FileNotFoundException(buildOpenErrorMessage(uri));
        try {
            // Same path mapping and error handling as openTypedAssetFile; the mode argument is not
            // consulted.
            return assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String filePath = uri.getPath().substring(1);

        // Zero means the size is unknown: it stays zero when the lookup fails and then selects the
        // column set without SIZE.
        long fileSize = 0L;
        if(filePath != null) {
            try {
                AssetFileDescriptor fileDescriptor = assetManager.openFd(filePath);

                if (fileDescriptor != null) {
                    fileSize = fileDescriptor.getLength();

                    try {
                        // The descriptor is opened only to read its length, so it is closed right
                        // away.
                        fileDescriptor.close();
                    } catch (IOException e) {
                        // Just return the best value we have so far
                    }
                }
            } catch (IOException e) {
                // Just return the best value we have so far
            }
        }

        // For example, a 2048-byte asset gives four columns including SIZE, while a failed lookup
        // gives three.
        final String [] columns = fileSize == 0L
                ? new String [] {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        }
                : new String [] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        };

        final MatrixCursor cursor = new MatrixCursor(columns);

        // Row values follow the column order chosen above, with the last path segment used as both
        // DISPLAY_NAME and DATA.
        cursor.addRow(fileSize == 0L
                ? new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[] {uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG whatever the asset is, matching the MIME column that query
        // returns.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
