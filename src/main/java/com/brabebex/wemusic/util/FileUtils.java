/*
 * Resolves a file's path, preferring the canonical form.
 */
package com.brabebex.wemusic.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static String getCanonicalOrAbsolutePath(File file) {
        try {
            // When canonicalisation throws IOException, the absolute path is used instead; it does
            // not resolve symbolic links.
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
