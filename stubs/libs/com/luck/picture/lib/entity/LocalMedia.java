// Stand-in for PictureSelector 2.x (com.luck.picture.lib): only what this app calls.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/** One chosen picture or video; width and height are 0 when unknown. */
public class LocalMedia implements Serializable {

    private final String mPath;
    private final String mCompressPath;
    private final int mWidth;
    private final int mHeight;

    public LocalMedia(String path, String compressPath, int width, int height) {
        mPath = path;
        mCompressPath = compressPath;
        mWidth = width;
        mHeight = height;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isCompressed() {
        return mCompressPath != null;
    }

    public String getCompressPath() {
        return mCompressPath;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
