/*
 * Passes info and warning messages straight to android.util.Log.
 */
package com.lanmera.api.util;

import android.util.Log;

public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
