package cn.ralnotra.boss.x5webview;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide record of whether the X5 core is installed. Listeners queued while the state is
 * unknown get one result and are then cleared.
 */
public class X5Instance {

    public static final int STATE_UNKNOWN = 0;
    /**
     * -1 means unknown and 1 means installed.
     */
    private int mX5installed = -1;
    List<X5InstallCallback> X5WebiveListener = Collections.synchronizedList(new ArrayList<X5InstallCallback>());

    /**
     * A listener is queued only while the state is -1. Otherwise only the state is returned and
     * the listener is never called.
     */
    public int isX5installed(X5InstallCallback mListener){
        if(mX5installed == -1){
            X5WebiveListener.add(mListener);
        }
        return mX5installed;
    }

    private static X5Instance instance = new X5Instance();


    public static X5Instance get(){
        return instance;
    }

    private X5Instance(){
    }
    public void initX5Webview(Context mContext) {
        // The application context is used so the background thread holds no Activity.
        final Context appContext = mContext.getApplicationContext();
        int version = QbSdk.getTbsVersion(appContext);

        // The bundled core is installed on a new thread only when no TBS version is reported.
        if (version <= 0) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    X5CoreInstaller installer = new X5CoreInstaller(appContext, new X5InstallCallback() {
                        @Override
                        public void onSuccess(boolean p0) {
                            // On false, no listener is notified and the queue is kept.
                            if (p0) {
                                mX5installed = 1;
                                for (X5InstallCallback listener :
                                        X5WebiveListener) {
                                    listener.onSuccess(p0);
                                }
                                X5WebiveListener.clear();
                            }
                        }

                        @Override
                        public void onError(String p0) {
                            Log.e("X5webview", "onerror:" + p0);
                            for (X5InstallCallback listener :
                                    X5WebiveListener) {
                                listener.onError(p0);
                            }
                            X5WebiveListener.clear();
                        }
                    });

                    // Settings go to initTbsSettings before startInstall so they apply to this
                    // install.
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
            for (X5InstallCallback listener : X5WebiveListener) {
                listener.onSuccess(true);
            }
            X5WebiveListener.clear();
        }
    }
}
