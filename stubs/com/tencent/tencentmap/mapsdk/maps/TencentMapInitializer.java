// Stand-in for the Tencent map SDK's TencentMapInitializer: the privacy consent the SDK needs before
// a map loads.
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    static boolean agreed;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreed = agree;
    }
}
