package setup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ubx.usdk.util.SoundTool;

/**
 * Readies the scanner layer before a connect: the beep player that start and stop use is built
 * here, so the first start after a connect beeps at once. Safe to run again and from several
 * threads, since SoundTool keeps one player until a stop releases it.
 */
public final class ScannerSetup {
    private ScannerSetup() {
    }

    public static void prepare(ReactApplicationContext context) {
        SoundTool.getInstance(context);
    }
}
