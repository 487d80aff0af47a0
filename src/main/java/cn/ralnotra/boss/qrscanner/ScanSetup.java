package cn.ralnotra.boss.qrscanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The decoding hints the QR decoder shares: QR codes only, UTF-8 text, the slower thorough search.
 */
public final class ScanSetup {
    private static volatile Map<DecodeHintType, Object> hints;

    private ScanSetup() {
    }

    public static void init() {
        Map<DecodeHintType, Object> map = new EnumMap<>(DecodeHintType.class);
        map.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        map.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        map.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints = Collections.unmodifiableMap(map);
    }

    /** Null until init() has run. */
    public static Map<DecodeHintType, Object> hints() {
        return hints;
    }
}
