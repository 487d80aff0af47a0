// Stand-in for the Urovo SDK's grip module readiness callback (0 means ready).
package com.ubx.usdk.listener;

public interface GripStateListener {
    void listener(int state);
}
