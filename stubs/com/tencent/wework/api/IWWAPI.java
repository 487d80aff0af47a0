// Stand-in for the WeWork (企业微信) SDK's API interface (lib_wwapi, not served by any registry).
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean sendMessage(BaseMessage message);

    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
