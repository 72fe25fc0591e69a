/*
 * Deletes a file or folder tree, depth first.
 */
package com.lanmera.api.util;

import java.io.File;

public class FileCleaner {
    public static void deleteFile(String path) {
        // listFiles is null for plain files or missing paths, so those go straight to delete.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        // Runs after the children are gone, because File.delete fails on a folder that is not
        // empty; failures are ignored.
        new File(path).delete();
    }
}
