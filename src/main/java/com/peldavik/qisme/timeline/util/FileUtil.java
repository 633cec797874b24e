package com.peldavik.qisme.timeline.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

    /**
     * A file Uri in the app's external pictures folder, which the app's FileProvider shares.
     */
    public static Uri getPhotoFileUri(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return Uri.fromFile(new File(dir, fileName));
    }

    /**
     * The file path of a file Uri, or of a content Uri that the media store knows; else null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Renames the file in its folder; the old name stays free for the next capture.
     */
    public static Uri doRenameFile(Context context, File file, String newName) {
        File renamed = new File(file.getParentFile(), newName);
        return Uri.fromFile(file.renameTo(renamed) ? renamed : file);
    }
}
