package cn.valnetia.liveness.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class ImageFactory {
    private static final int MAX_SIZE_KB = 100;

    /**
     * JPEG-compresses the picture, lowering the quality until it is at most 100 KB, and decodes it back.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            bos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        byte[] bytes = bos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
