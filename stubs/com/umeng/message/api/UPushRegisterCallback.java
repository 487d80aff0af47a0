// Stand-in for Umeng push's registration callback (com.umeng.umsdk:push, not usable here).
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String desc);
}
