// Stand-in for the Tencent map SDK's TencentMapOptions: the options a map view is created with
// (the app passes the defaults).
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapOptions {
}
