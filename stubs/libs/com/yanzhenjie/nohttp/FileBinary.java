// Stand-in for NoHttp (com.yanzhenjie.nohttp): only what this app calls.
package com.yanzhenjie.nohttp;

import java.io.File;

/** A file sent as one part of a multipart form. */
public class FileBinary {

    private final File mFile;
    private final String mFileName;

    public FileBinary(File file) {
        this(file, file.getName());
    }

    public FileBinary(File file, String fileName) {
        mFile = file;
        mFileName = fileName;
    }

    public File getFile() {
        return mFile;
    }

    public String getFileName() {
        return mFileName;
    }
}
