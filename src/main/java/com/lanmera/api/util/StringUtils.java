package com.lanmera.api.util;

public class StringUtils {
    /**
     * Null and "" give false; whitespace such as " " counts as not empty.
     */
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
