/*
 * Converts Android bitmaps and image files into JPEG or PNG byte arrays, bare Base64 strings and
 * "data:image/...;base64," strings, and shrinks JPEG output by lowering quality in steps. Most
 * Base64 paths call getFileExtendName on the bytes first, which records the detected image kind in
 * the static type field. bitmapToStr64 and postImageToBase64 then read that field to build their
 * data-URI prefix, so the prefix reflects whichever call set it most recently. bitmapToBase64 with
 * limitSize falls back to bitmapToStr64 when CompareUtils rejects the first result.
 */
package com.quavitix.duoli.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import com.yanzhenjie.nohttp.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap 转换的一些工具方法
 */

public class BitmapUtils {

    /**
     * 获取图片的旋转角度
     *
     * @param imgPath
     * @return
     */
    public static int getBitmapDegree(String imgPath) {
        // Starts at 0, so a normal, missing or unrecognized orientation tag and an unreadable file
        // all yield 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation tags map to degrees; flipped or transposed
            // orientations fall to default and report 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Logger.e(e);
        }
        return degree;
    }

/**
 * 将一个Bitmap图片转换成Base64的格式,质量为100
 *
 * @param bitmap
 * @return
 */

    public static String bitmapToBase64(Bitmap bitmap) {
        // Full JPEG quality with no size limit, returning bare Base64 without a data-URI prefix.
        return bitmapToBase64(bitmap, 100, false);
    }

    /**
     * Quality 40 trades detail for a shorter string; no size limit is applied.
     */
    public static String bitmapShotToBase64(Bitmap bitmap) {
        return bitmapToBase64(bitmap, 40, false);
    }

    /**
     * Resolves to the three-argument overload, JPEG at quality 40.
     */
    public static byte[] bitmap(Bitmap bitmap) {
        return bitmap(bitmap, 40, false);
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; recycling comes after compress
        // because a recycled bitmap can no longer be compressed, and the caller must not use bmp
        // afterwards when needRecycle is true.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将bitmap转化为byte [] 数组
     * @return
     */
    public static byte[] bitmap(Bitmap bitmap,int size,boolean isLessLimit) {
        ByteArrayOutputStream outputStream = null;
        byte[] bytes = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // size is the JPEG quality, 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, size, outputStream);
            bytes = outputStream.toByteArray();

        } catch (Exception e) {
            Logger.e(e);
            // Any failure during compression yields an empty array rather than null.
            return new byte[0];
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }
        return bytes;
    }

    /**
     * 将一个Bitmap图片转换成Base64的格式
     * 如果需要限制大小，超出CompareUtils.isPhotoWhthinLimits规定的大小时会再次压缩，
     * 但是转换出来的图片质量可能很低
     *
     * @param bitmap
     * @param size 0-100
     * @param limitSize 是否要限制到 限制规定大小
     * return
     */

    public static String bitmapToBase64(Bitmap bitmap,int size,boolean limitSize) {

        String result = null;
        ByteArrayOutputStream outputStream = null;

        try {

            // A null bitmap skips everything and the method returns null.
            if (bitmap != null) {
                outputStream = new ByteArrayOutputStream();

                // 以JPEG格式按给定质量进行压缩
                bitmap.compress(Bitmap.CompressFormat.JPEG, size, outputStream);
                byte[] bytes = outputStream.toByteArray();
                // Called only to refresh the static type field; the returned name is discarded
                // here.
                getFileExtendName(bytes);
                result =  coverByteToBase64DefaultStr(bytes);
                outputStream.flush();
                outputStream.close();

                // When limitSize is set and the string fails CompareUtils.isPhotoWhthinLimits, the
                // bytes are decoded into a new Bitmap and re-encoded by bitmapToStr64, which
                // returns a data-URI string, whereas the other branches return bare Base64.
                if (limitSize) {
                    if (!CompareUtils.isPhotoWhthinLimits(result)){
                      // The temporary bitmap decoded here is recycled inside bitmapToStr64.
                      return  bitmapToStr64(getBitmapByByte(bytes));
                    } else {
                        return result;
                    }
                } else {
                    return result;
                }
            }

        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }

        return result;
    }

    public static String bitmapToStr64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        String result = null;
        ByteArrayOutputStream output = null;

        try {

            output = new ByteArrayOutputStream();
            // Quality starts at 100 and drops by 5 per retry.
            int size = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, size, output);

            // Trace: the first check tests the quality-100 output; if it fails, the loop
            // compresses again at 100 and then sets size to 95, so each retry tests the quality
            // from one step earlier: 100, 100, 95, 90 and so on.
            while (!CompareUtils.isPhotoWhthinLimits(coverByteToBase64DefaultStr(output.toByteArray()))) {
                // reset empties the stream so the next compress replaces the previous output
                // instead of appending to it.
                output.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, size, output);
                size -= 5;
            }

            byte[] bytes = output.toByteArray();
            getFileExtendName(bytes);
            // CRLF-flag encoding followed by whitespace stripping gives the same single-line text
            // as the default-flag helper.
            result = coverByteToBase64CrlfStr(bytes);
            output.flush();
            output.close();

        } catch (IOException e) {
            Logger.e(e);
        } finally {

            try {

                if (null != output) {
                    output.flush();
                    output.close();
                }

                if (null != bitmap) {
                    // Recycles the bitmap passed in, so callers hand over ownership and must not
                    // draw it afterwards.
                    bitmap.recycle();
                    bitmap = null;
                }

            } catch (IOException e) {
                Logger.e(e);
            }
        }

        // The prefix uses the type just recorded by getFileExtendName from these bytes.
        return "data:image/" + type+";base64,"+result;
    }

    //使用默认标志编码的Base64
    public static String coverByteToBase64DefaultStr(byte[] progressImg) {
        // The regex removes the line breaks and any other whitespace the encoder inserts, leaving
        // one unbroken line.
        return Base64.encodeToString(progressImg, Base64.DEFAULT)
                .replaceAll("[\\s*\t\n\r]", ""); //去掉所有换行符
    }

    //使用CRLF标志编码的Base64
    public static String coverByteToBase64CrlfStr(byte[] progressImg) {
        return Base64.encodeToString(progressImg, Base64.CRLF)
                .replaceAll("[\\s*\t\n\r]", ""); //去掉所有换行符
    }

    public static Bitmap getBitmapByByte(byte[] progressImg) {

        if (progressImg == null) {
            return null;
        }
        // Null input returns null; decodeByteArray also returns null when the bytes are not a
        // decodable image.
        return BitmapFactory.decodeByteArray(progressImg, 0, progressImg.length);
    }

    /**
     * @Description 将一个文件的内容转成Base64字符串
     */
    public static String imageToBase64(String path) {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        // The buffer is sized from available() and filled by one read call, so this relies on a
        // local file stream reporting and returning its full length at once.
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //读入数组
            is.read(data);

            //将文件内容编码
            getFileExtendName(data);
            // Unlike postImageToBase64, the result keeps the default encoder's line breaks and has
            // no data-URI prefix.
            result = Base64.encodeToString(data, Base64.DEFAULT);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;

    }

    public static String postImageToBase64(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(filePath);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //读入数组
            is.read(data);
            //将文件内容编码
            getFileExtendName(data);
            result = Base64.encodeToString(data, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Same file read as imageToBase64, but the result gets a data-URI prefix built from the
        // type recorded for these bytes.
        return "data:image/" + type+";base64,"+result;
    }

    /**
     * 根据byte数组的文件头判断图片类型，并记录到type中
     */
    public static String getFileExtendName(byte[] b) {
        // Defaults to "jpg" when no signature matches.
        String type = "jpg";
        // Compares fixed leading bytes against signatures in order: gif from bytes 0 to 5, jpg
        // from 6 to 9, bmp from 0 and 1, png from 1 to 3; indexes reach b[9], so an array shorter
        // than ten bytes must pass the gif test first.
        if (b[0] == 71 && b[1] == 73 && b[2] == 70
                && b[3] == 56 && (b[4] == 55 || b[4] == 57)
                && b[5] == 97) {
            type = "gif";
        } else if (b[6] == 74 && b[7] == 70 && b[8] == 73
                && b[9] == 70) {
            type = "jpg";
        } else if (b[0] == 66 && b[1] == 77) {
            type = "bmp";
        } else if (b[1] == 80 && b[2] == 78 && b[3] == 71) {
            type = "png";
        }
        // Static state shared with every caller; bitmapToStr64 and postImageToBase64 read it back
        // for their prefixes.
        BitmapUtils.type = type;
        return BitmapUtils.type;

    }


    /**
     * Null until getFileExtendName first runs.
     */
    private static String type;

    /**
     * @param bitmap
     * @param size   单位KB
     * @Description 按大小压缩图片
     */
    public static Bitmap compressQuantity(Bitmap bitmap, int size) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // options is the JPEG quality, lowered by setSubstractSize2 on each pass.
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            //循环判断如果压缩后图片是否大于size(KB)
            while (baos.toByteArray().length / 1024 > size && options > 0) {
                //重置baos
                baos.reset();
                // Size is measured in whole kilobytes by integer division, so a 1,023-byte result
                // counts as 0 KB; the loop stops once that fits size or quality reaches 0 or
                // below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                // Trace for a 1,500 KB image with size 200: the first pass recompresses at 100 and
                // subtracts 60 (over 1000 KB, quality above 60), so the next pass uses 40; if that
                // gives 300 KB, 20 is subtracted and the next pass uses 20.
                options -= setSubstractSize2(baos.toByteArray().length / 1024, options);

            }
            //将压缩后的图片保存的bitmap中
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            // Returns a newly decoded bitmap and leaves the input unrecycled; an exception before
            // this assignment returns the input unchanged.
            bitmap = BitmapFactory.decodeStream(bais, null, null);
            bais.close();
            baos.close();

        } catch (Exception e) {

        }
        return bitmap;
    }

    public static String getType() {
        return type;

    }

    public static int setSubstractSize2(int baosLength, int index) {
        // Larger outputs and higher quality take bigger steps, and each step applies only while
        // index exceeds it: 800 KB at quality 25 skips the 30 step and returns 20, and any index
        // of 10 or below returns 5.
        if (baosLength > 1000 && index > 60) {
            return 60;
        }

        if (baosLength > 750 && index > 30) {
            return 30;
        }

        if (baosLength > 200 && index > 20) {
            return 20;
        }


        if (index > 10) {
            return 10;
        }
        return 5;
    }
}
