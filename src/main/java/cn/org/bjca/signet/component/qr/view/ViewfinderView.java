package cn.org.bjca.signet.component.qr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.org.bjca.signet.component.qr.camera.ScanManager;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanning frame drawn over the camera preview: a dimmed mask around a centred square,
 * green corners, and the points ZXing reports while it looks for a code.
 */
public final class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF00FF00;
    private static final int POINT_COLOR = 0xC0FFFF00;
    private static final int MAX_POINTS = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possiblePoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possiblePoints) {
            possiblePoints.add(point);
            if (possiblePoints.size() > MAX_POINTS) {
                possiblePoints.remove(0);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 3 / 5;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setColor(FRAME_COLOR);
        int len = side / 10;
        int thick = Math.max(4, side / 80);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);
        ScanManager manager = ScanManager.getCameraManager(getContext());
        Point preview = manager == null ? null : manager.getPreviewSize();
        if (preview == null) {
            return;
        }
        paint.setColor(POINT_COLOR);
        synchronized (possiblePoints) {
            // the preview is shown turned by 90 degrees: frame (x, y) is screen (H - y, x)
            for (ResultPoint point : possiblePoints) {
                float x = (preview.y - point.getY()) * width / preview.y;
                float y = point.getX() * height / preview.x;
                canvas.drawCircle(x, y, 6f, paint);
            }
        }
    }
}
