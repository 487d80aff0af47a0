/*
 * A bridge module registered as "ScannerMod" that keeps its React context but adds nothing beyond
 * its name.
 */
package cn.ralnotra.boss.scan.modules;

import com.facebook.react.bridge.ReactApplicationContext;

public class ScannerModule extends ScannerSpec {

    public static final String NAME = "ScannerMod";

    @Override
    public String getName() {
        return NAME;
    }
    private ReactApplicationContext mContext;

    public ScannerModule(ReactApplicationContext context) {
        super(context);
        this.mContext = context;
    }

}
