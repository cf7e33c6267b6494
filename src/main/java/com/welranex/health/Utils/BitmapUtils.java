/*
 * Two image file helpers. saveBitmap writes a bitmap as PNG into the app cache directory and
 * returns the absolute path. getRealPathFromUri gives the path of a file Uri directly and queries
 * the MediaStore DATA column for any other Uri.
 */
package com.welranex.health.Utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes the bitmap as PNG into the app's cache folder and returns the file's path.
     */
    public static String saveBitmap(String name, Bitmap bitmap) throws IOException {
        // The name is used as given, so an existing cache file with the same name is overwritten.
        File file = new File(Utils.getApp().getCacheDir(), name);
        // try-with-resources closes the stream even when compress throws; an IOException from
        // opening or closing it propagates to the caller.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored by the compressor.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The file path behind a content or file Uri, or null when it has none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor is closed on every path. A null cursor is handled by the check below, while
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
        // column.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        // Reached when the query returned a null cursor or no rows.
        return null;
    }
}
