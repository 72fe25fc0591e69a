/*
 * Builds, and creates on demand, folders under the app's files folder, and tests for stored files
 * there.
 */
package com.lanmera.api.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
    public static String getDirPath(Context context, String dir) {
        File folder = new File(context.getFilesDir(), dir);
        folder.mkdirs();
        // The trailing slash lets callers append a file name directly.
        return folder.getPath() + "/";
    }

    public static boolean isResFile(String fileName, Context context, String dir) {
        // length() is 0 for a missing file, so only an existing non-empty file counts; the folder
        // is created as a side effect.
        return new File(getDirPath(context, dir), fileName).length() > 0;
    }
}
