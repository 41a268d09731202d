package cn.org.bjca.signet.component.core.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.org.bjca.signet.component.core.exception.SignetException;

/**
 * 图片处理
 */
public class ImageUtils {

    /**
     * 缩放 (最长边不超过 1600) 并以 JPEG 70 压缩, 覆盖原文件
     */
    public static void compressFileInPlace(String path) throws Exception {
        Bitmap bitmap = decodeScaled(path, 1600, 1600, Bitmap.Config.RGB_565);
        byte[] bytes = compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 70);
        bitmap.recycle();
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(bytes);
            out.flush();
        } finally {
            out.close();
        }
    }

    public static Bitmap decodeScaled(String path, int maxWidth, int maxHeight, Bitmap.Config config) throws SignetException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new SignetException("图片读取失败 : " + path);
        }
        return bitmap;
    }

    /**
     * EXIF 中记录的旋转角度
     */
    public static int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
