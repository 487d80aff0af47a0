// Stand-in for the Urovo SDK's scan engine status callback.
package com.ubx.scanner;

import android.os.Bundle;

public interface StatusListener {
    void onStatus(int status, Bundle extras);
}
