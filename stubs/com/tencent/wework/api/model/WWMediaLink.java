// Stand-in for the WeWork SDK's web-page share.
package com.tencent.wework.api.model;

public class WWMediaLink extends WWMediaMessage {
    public String webpageUrl;
    public String title;
}
