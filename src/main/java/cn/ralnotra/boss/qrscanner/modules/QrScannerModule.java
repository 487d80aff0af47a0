/*
 * Exposes QR decoding of an image to JavaScript as "qrScannerMod". init sets up ScanSetup and then
 * QrCodeDecoder with the app context. scanFromURLAsync loads a bitmap through the content
 * resolver, decodes it, and settles the promise with the results.
 */
package cn.ralnotra.boss.qrscanner.modules;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.proguard.annotations.DoNotStrip;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

import cn.ralnotra.boss.qrscanner.QrCodeDecoder;
import cn.ralnotra.boss.qrscanner.ScanSetup;

public class QrScannerModule extends ReactContextBaseJavaModule {
    public static final String NAME = "qrScannerMod";

    private final ReactApplicationContext mContext;

    public QrScannerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * Both setup calls are made on every invocation, in this order.
     */
    @DoNotStrip
    @ReactMethod
    public void init() {
        ScanSetup.init();
        QrCodeDecoder.init(mContext);
    }

    @DoNotStrip
    @ReactMethod
    public void scanFromURLAsync(String url, Promise promise) {
        try {
            Uri uri = Uri.parse(url);
            // The string is parsed as a URI and read through the content resolver, so it must name
            // content the resolver can open.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
            List<String> list = QrCodeDecoder.decode(bitmap);

            // Trace: decoded "A" and "B" give [{data:"A"},{data:"B"}], and no codes give []. Both
            // branches resolve, so an empty result is not an error.
            WritableArray resultArry = Arguments.createArray();
            if (!list.isEmpty()) {
                for (String item : list) {
                    WritableMap map = Arguments.createMap();
                    map.putString("data", item);
                    resultArry.pushMap(map);
                }
                promise.resolve(resultArry);
            } else {
                promise.resolve(resultArry);
            }
        } catch (Exception e) {
            // Any failure in parsing, loading or decoding rejects the promise with the caught
            // exception.
            promise.reject(e);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
