package cn.ralnotra.boss.qrscanner;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds every QR code in a picture (ZXing). init() must run first, after ScanSetup.init().
 */
public final class QrCodeDecoder {
    private static volatile QRCodeMultiReader reader;

    private QrCodeDecoder() {
    }

    /** ZXing needs nothing from the context. */
    public static void init(Context context) {
        reader = new QRCodeMultiReader();
    }

    /** The text of each code found, in the order found; empty when there is none. */
    public static List<String> decode(Bitmap bitmap) {
        if (reader == null) {
            throw new IllegalStateException("QrCodeDecoder.init was not called");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        List<String> texts = new ArrayList<>();
        try {
            for (Result result : reader.decodeMultiple(image, ScanSetup.hints())) {
                texts.add(result.getText());
            }
        } catch (NotFoundException e) {
            return texts;
        }
        return texts;
    }
}
