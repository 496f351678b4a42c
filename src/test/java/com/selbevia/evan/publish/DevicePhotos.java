/*
 * Works as a content provider for the tests: install writes a 40 by 30 PNG into the app's cache
 * directory, registers this provider under the "media" authority through Robolectric and grants
 * both storage permissions. From then on, every query returns one row that describes that file.
 */
package com.selbevia.evan.publish;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

/** The device's photo library for the pickers: one small picture as MediaStore lists it, storage access granted. */
public class DevicePhotos extends ContentProvider {
    /**
     * The field is static so that query, called on the registered instance, sees the file install
     * wrote. A query before install throws a NullPointerException.
     */
    private static File picture;

    public static File install(android.app.Application app) throws Exception {
        picture = new File(app.getCacheDir(), "snow.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver.registerProviderInternal("media", new DevicePhotos());
        Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        return picture;
    }

    @Override public boolean onCreate() { return true; }

    /**
     * The uri, projection, selection and order are ignored; the single row gives the file's
     * current size and path, plus a width of 40 and a height of 30 to match the bitmap.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_size", "_data", "width", "height"});
        cursor.addRow(new Object[]{picture.length(), picture.getPath(), 40, 30});
        return cursor;
    }

    /**
     * The remaining operations change nothing: they return null or 0.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
