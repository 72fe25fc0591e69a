/*
 * Helpers for reading screen orientation and taking the file name from a URL.
 */
package com.lanmera.api.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;

public class AppUtils {
    public static boolean isLandscape(Context context) {
        // Only an explicit landscape orientation counts; undefined gives false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
