/*
 * Crops a bitmap to the area around a detected face and falls back to the whole image. The input
 * is re-encoded as JPEG and decoded as RGB_565, and then android.media.FaceDetector looks for up
 * to five faces. Each face's box is sized from its eye distance, clamped to the image and
 * compressed by ImageFactory.
 */
package cn.valnetia.liveness.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class FaceHelper {

    public static Bitmap dealWithBitmap(Bitmap bmp) {
        return cutFace(bmp);
    }

    private static Bitmap cutFace(Bitmap bitmap) {
        Bitmap ret = null;
        ByteArrayOutputStream bos = null;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // FaceDetector.findFaces only accepts RGB_565 bitmaps, so this JPEG round trip exists
            // to convert the pixel config.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); //格式,质量,流
            byte[] bt = bos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length, opts);
            try {
                bos.flush();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            int MAX_FACE_NUMBER = 5;//定义最多可识别的人脸数
            FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACE_NUMBER];
            FaceDetector fd = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACE_NUMBER);
            int numberOfFaceDetected = fd.findFaces(bitmap, faces);
            // with no face found, ret stays null and the whole image is compressed in finally
            for (int i = 0; i < numberOfFaceDetected; i++) {
                // Every face overwrites ret, so with several faces the last crop that succeeds is
                // the one returned.
                FaceDetector.Face face = faces[i];
                PointF point = new PointF();
                face.getMidPoint(point);
                float length = face.eyesDistance();
                float xOffProportionWidth = 1f;
                // For example, eyesDistance 60 gives xOff 30+60+50=140 and yOff 40+60+80=180. A
                // midpoint of (200,250) in a 320x400 image then gives x 60..320 (clamped from 340)
                // and y 70..400 (clamped from 430), a 260x330 crop.
                float xOff = length / 2 + length * xOffProportionWidth + 50;
                float yOff = length * 2f / 3 + length + 80;
                int startX = (int) (point.x - xOff < 0 ? 0
                        : point.x - xOff);
                int endX = (int) (point.x + xOff > w ? w : point.x
                        + xOff);
                int startY = (int) (point.y - yOff < 0 ? 0 : point.y - yOff);
                int endY = (int) (point.y + yOff > h ? h : point.y + yOff);
                int cropWidth = endX - startX;
                int cropHeight = endY - startY;
                try {
                    ret = ImageFactory.compressImage(Bitmap.createBitmap(bitmap,
                            startX, startY, cropWidth, cropHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This fallback also covers a failed crop and any exception thrown before detection.
            if (ret == null) {
                try {
                    ret = ImageFactory.compressImage(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null only if the fallback compression also throws.
        return ret;
    }

}
