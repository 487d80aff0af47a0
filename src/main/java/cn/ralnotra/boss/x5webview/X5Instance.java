/*
 * Holds one process-wide record of whether an X5 core is ready, and queues callbacks until that is
 * known. initX5Webview marks the core ready at once when QbSdk already reports a version.
 * Otherwise it installs the bundled core on a new thread. Queued callbacks are answered when a
 * success or an error arrives and are then dropped.
 */
package cn.ralnotra.boss.x5webview;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class X5Instance {

    public static final int STATE_UNKNOWN = 0;
    /**
     * -1 while unknown, and 1 once a usable core is reported; the shown code sets no other value.
     */
    private int mX5installed = -1;
    List<X5InstallCallback> listeners = Collections.synchronizedList(new ArrayList<X5InstallCallback>());

    /**
     * Returns the current state and queues the listener only while the state is -1. A caller that
     * gets 1 must act on the return value, because nothing will call it back.
     */
    public int isX5installed(X5InstallCallback listener){
        if(mX5installed == -1){
            listeners.add(listener);
        }
        return mX5installed;
    }

    private static X5Instance instance = new X5Instance();


    public static X5Instance get(){
        return instance;
    }

    private X5Instance(){
    }
    public void initX5Webview(Context context) {
        final Context appContext = context.getApplicationContext();
        int version = QbSdk.getTbsVersion(appContext);

        if (version <= 0) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    X5CoreInstaller installer = new X5CoreInstaller(appContext, new X5InstallCallback() {
                        @Override
                        public void onSuccess(boolean usable) {
                            // A result of false leaves the state at -1 and the listeners still
                            // queued.
                            if (usable) {
                                mX5installed = 1;
                                for (X5InstallCallback listener :
                                        listeners) {
                                    listener.onSuccess(usable);
                                }
                                listeners.clear();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            Log.e("X5webview", "onerror:" + msg);
                            for (X5InstallCallback listener :
                                    listeners) {
                                listener.onError(msg);
                            }
                            // After an error the state stays -1, so later isX5installed calls
                            // queue listeners again.
                            listeners.clear();
                        }
                    });

                    // These QbSdk settings are applied before the install starts.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("use_speedy_classloader", true);
                    map.put("use_dexloader_service", true);
                    QbSdk.initTbsSettings(map);
                    installer.startInstall();
                }
            }.start();
        } else {
            // A core is already there: the state is 1 at once, later isX5installed calls queue
            // nothing, and listeners queued earlier are answered now.
            mX5installed = 1;
            for (X5InstallCallback listener : listeners) {
                listener.onSuccess(true);
            }
            listeners.clear();
        }
    }
}
