package cn.org.bjca.signet.component.qr.listener;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface ScanListener {
    void handleDecode(Result rawResult, Bitmap barcode);
}
