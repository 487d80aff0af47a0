// Stand-in for the WeWork SDK's share-message base: the sending app and the corp/agent it shares as.
package com.tencent.wework.api.model;

public abstract class WWMediaMessage extends BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
