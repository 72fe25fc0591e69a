/*
 * Copies the body found at a URL into a named file under the app's files folder and returns that
 * file's path, or null on failure.
 */
package com.lanmera.api.resource;

import android.content.Context;

import com.lanmera.api.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

class ResourceDownloader {
    static String download(String url, String dir, String fileName, Context context) {
        File file = new File(FileUtils.getDirPath(context, dir) + fileName);
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath());
            return file.getPath();
        } catch (IOException e) {
            // Any IOException removes the target, including a partly written file or one that
            // already existed, since Files.copy without options throws when the target exists.
            file.delete();
            return null;
        }
    }
}
