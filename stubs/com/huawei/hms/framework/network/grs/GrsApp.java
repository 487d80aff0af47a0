// Stand-in for GrsApp of Huawei's GRS SDK (network-grs, served only by Huawei's repository): the brand folder of GRS assets.
package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();
    private String brand;

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /** The brand folder followed by the separator, or "" (assets root) while no brand is set. */
    public String getBrand(String separator) {
        return TextUtils.isEmpty(brand) ? "" : brand + separator;
    }
}
