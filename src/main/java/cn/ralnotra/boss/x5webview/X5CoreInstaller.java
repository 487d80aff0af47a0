/*
 * Installs a TBS core bundled in the app's assets. startInstall picks the 64- or 32-bit package by
 * CPU ABI, copies it into a tbs directory beside the files directory and hands it to QbSdk only if
 * the copy succeeded. When QbSdk reports that the install has finished, a timer that fires once a
 * second initialises the X5 environment once. It then polls until it can report a result through
 * the callback, and deletes the copied file. startInstall sets corePath, so the copy and install
 * steps must run after it.
 */
package cn.ralnotra.boss.x5webview;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class X5CoreInstaller {

    private Context context;
    private X5InstallCallback callback;
    private int coreVersion = 46141;
    private String apk64Name = "tbs_64.apk";
    private String apk32Name = "tbs_32.apk";
    private String apkName = "tbs_64.apk";
    private String tbsDir;
    private String corePath = ""; // X5 core file path


    public X5CoreInstaller(Context context, X5InstallCallback callback) {
        this.context = context;
        this.callback = callback;
        // The parent of the files directory is the app's data directory, so cores go to a tbs
        // folder inside it.
        this.tbsDir = context.getFilesDir().getParentFile().getPath() + "/tbs";



    }

    /**
     * Returns true only when the asset was copied in full. On any exception it runs the callback's
     * onError and returns false, which stops startInstall from installing.
     */
    private boolean copyCoreFromAssets() {
        try {
            File core = new File(corePath);
            if (core.exists()) {
                core.delete();
            }

            // An old copy is deleted first. If the file still exists after that, the copy is
            // abandoned without calling the callback.
            if (core.exists()) {
                return false;
            }

            AssetManager manager = context.getResources().getAssets();
            // false means the file is overwritten, not appended to. Both streams close on every path.
            try (InputStream fin = manager.open(apkName);
                 FileOutputStream fos = new FileOutputStream(core, false)) {
                int len;
                byte[] buf = new byte[1024];

                // 开始将内核文件拷贝到tbs下
                while ((len = fin.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
            Log.e("X5Util", "拷贝内核文件异常2，异常信息>${e.message}");
            callback.onError(e.toString());
            return false;
        }
        return true;
    }

    /**
     * initResult is -1 until onViewInitFinished reports, then 1 for an X5 core or 0 otherwise.
     * retryCount counts the timer ticks after that report.
     */
    private int initResult = -1;
    private boolean environmentInited = false;
    private int retryCount = 5;
    private void installLocalCore() {
        // 加载本地内核
        try {
            QbSdk.installLocalTbsCore(context, coreVersion, corePath);
            QbSdk.setTbsListener(new TbsListener() {
                // 安装过程回调
                @Override
                public void onInstallFinish(int result) {

                    // 通知x5加载内核
                    Timer timer = new Timer();
                    // The first run is immediate, then one every 1000 ms until a branch below
                    // cancels the timer.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The flag limits initX5Environment to a single call across all ticks.
                            if (!environmentInited) {
                                environmentInited = true;
                                QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                                    @Override
                                    public void onCoreInitFinished() {

                                    }

                                    @Override
                                    public void onViewInitFinished(boolean isX5Core) {
                                        Log.e("X5Util", "2onViewInitFinished_p0=" + isX5Core);
                                        initResult = isX5Core ? 1:0;
                                        if (initResult == 1) {
                                            callback.onSuccess(isX5Core);
                                        }

                                    }
                                });
                            }

                            int tbsVersion = QbSdk.getTbsVersion(context);
                            boolean initX5Ok = QbSdk.isTbsCoreInited();

                            boolean tbsCore = QbSdk.isX5Core();
                            // Ticks are counted only once a result exists. With initResult 0 and
                            // no version, the fifth counted tick brings retryCount to 0 and ends
                            // the polling.
                            if (initResult != -1) {
                                retryCount -- ;
                            }
                            if (tbsVersion > 0 || retryCount == 0) {
                                File  core = new File(corePath);
                                if (core.exists()) {
                                    core.delete();
                                }

                                if (initResult == 0) {
                                    // A non-X5 result is reported as usable on Android 13 and
                                    // later. Below that, it is reported as whatever isX5Core
                                    // returns.
                                    boolean isSuccess = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? true : tbsCore;
                                    callback.onSuccess(isSuccess);
                                    timer.cancel();
                                } else if (initResult != -1) {
                                    // A result of 1 was already sent from onViewInitFinished, so
                                    // here the timer is only stopped.
                                    if (initResult == 1) {
                                        timer.cancel();
                                    }
                                }
                            }
                        }
                    }, 0, 1000);
                }

                @Override
                public void onDownloadFinish(int result) {

                }

                @Override
                public void onDownloadProgress(int progress) {

                }
            });
        } catch (Exception e) {
            Log.e("X5Util", "InstallX5LocationCore happened exception");
            callback.onError(e.toString());
        }
    }
    /**
     * Entry point: sets apkName and corePath, which the copy and install steps read.
     */
    public void startInstall() {
        if ("arm64-v8a".equals(Build.CPU_ABI)) {
            apkName = apk64Name;
        } else {
            apkName = apk32Name;
        }

        //判断根目录是否存在
        File rootDir = new File(tbsDir);
        if (!rootDir.exists()) {
            rootDir.mkdirs();

        }

        corePath = tbsDir + "/" + apkName;
        boolean copied = copyCoreFromAssets();
        if (copied) {
            installLocalCore();
        }
    }
}
