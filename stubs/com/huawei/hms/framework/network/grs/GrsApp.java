// Stand-in for GrsApp of Huawei's GRS SDK (network-grs, served only by Huawei's repository): the brand folder of GRS assets.
package com.huawei.hms.framework.network.grs;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /** No brand is configured in this app, so GRS assets are read from the assets root. */
    public String getBrand(String separator) {
        return "";
    }
}
