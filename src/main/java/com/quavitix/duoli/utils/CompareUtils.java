package com.quavitix.duoli.utils;

/**
 * Size limit of an image sent as Base64.
 */
public class CompareUtils {
    /** Largest image, in bytes once decoded. */
    private static final int MAX_BYTES = 500 * 1024;

    public static boolean isPhotoWhthinLimits(String base64) {
        return base64 == null || base64.length() / 4 * 3 <= MAX_BYTES;
    }
}
