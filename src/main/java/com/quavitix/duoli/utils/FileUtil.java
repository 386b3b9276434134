package com.quavitix.duoli.utils;

import java.io.File;
import java.io.IOException;

/**
 * Creates a file together with its missing parent folders.
 */
public class FileUtil {

    public static boolean createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.createNewFile();
    }
}
