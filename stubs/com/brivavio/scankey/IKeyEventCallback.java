// Stand-in for the BRIVAVIO scan key service's AIDL key callback.
package com.brivavio.scankey;

public interface IKeyEventCallback {
    void onKeyDown(int keyCode);

    void onKeyUp(int keyCode);

    /** Base an app callback extends (the AIDL stub). */
    abstract class Stub implements IKeyEventCallback {
    }
}
