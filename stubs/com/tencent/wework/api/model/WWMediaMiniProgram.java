// Stand-in for the WeWork SDK's mini-program share.
package com.tencent.wework.api.model;

public class WWMediaMiniProgram extends WWMediaMessage {
    public String schema;
    public String title;
    public String path;
}
