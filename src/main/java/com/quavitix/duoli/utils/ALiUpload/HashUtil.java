/*
 * Computes MD5 digests of a string or of a file's bytes and returns them as 32-character lowercase
 * hex, or null when no digest can be made.
 */
package com.quavitix.duoli.utils.ALiUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String convertToHexString(byte[] data) {
        StringBuilder builder  = new StringBuilder(2 * data.length);

        for (int i=0; i<data.length;i++) {
            // Each byte becomes two hex characters, high nibble first; masking before the unsigned
            // shift drops sign extension, so byte 0xA3 gives 0xA0 >>> 4 = 10, which is 'a', then
            // 3, which is '3'.
            builder .append(HEX_DIGITS[(data[i] & 0x0F0) >>> 4]);
            builder.append(HEX_DIGITS[(data[i] & 0x00F)]);
        }

        return builder.toString();
    }

    public static String getMD5String(String content)  {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        // getBytes uses the platform default charset, so the same text can hash differently under
        // another charset.
        byte[] contentBytes = content.getBytes();

        digest.update(contentBytes);

        return convertToHexString(digest.digest());
    }

    public static String getMD5String(File file)  {
        MessageDigest digest ;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e ) {
            return null;
        }

        byte[] buffer = new byte[1024];
        InputStream content = null;
        try {
            content = new FileInputStream(file);
            int numRead;
            // Reads in 1024-byte chunks until read returns -1 at end of file, so the whole file is
            // never held in memory.
            while ((numRead = content.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
            return convertToHexString(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (content != null) {
                try {
                    content.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
