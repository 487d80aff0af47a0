// Stand-in for Umeng push's alias callback (com.umeng.umsdk:push, not usable here).
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
