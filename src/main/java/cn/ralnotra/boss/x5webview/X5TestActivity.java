/*
 * A test screen for the X5 core. The activity first shows a lone button that swaps in the x5_page
 * layout and wires up that layout's web view and button. Each click on that button advances
 * installState. A click in state 0 configures the web view and loads the debug page. Depending on
 * the state the click saw, a worker thread installs the bundled core, copies debug core files to
 * Downloads, or starts QbSdk's own download and X5 initialisation. Click and push events are also
 * passed to the analytics tracking helpers.
 */
package cn.ralnotra.boss.x5webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import cn.ralnotra.boss.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class X5TestActivity extends Activity {
    private WebView webView;
    private Button button;
    /**
     * Used only by clicks in state 0 when QbSdk reports no core.
     */
    private X5CoreInstaller installer;
    /**
     * Starts at STATE_UNINSTALL. Every click increments it; in STATE_INSTALLED the click only
     * relabels the button and moves on to STATE_CLEAR.
     */
    private int installState = STATE_UNINSTALL;

    /**
     * Values that installState passes through. Any value past STATE_CLEAR is handled as neither
     * install nor copy, and goes straight to the QbSdk setup.
     */
    static final int STATE_UNINSTALL = 0;
    static final int STATE_INSTALLED = 1;
    static final int STATE_CLEAR = 2;

    /**
     * Must run after setContentView(R.layout.x5_page), because both views are looked up in that
     * layout.
     */
    private void initViews() {
        webView = findViewById(R.id.x5_web_view);
        button = findViewById(R.id.x5_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In state 1 a click only relabels the button, moves on to the clear state and
                // records the click.
                if (installState == STATE_INSTALLED) {
                    button.setText("download qbs core");
                    installState++;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The worker reads the state of this click; installState moves on before it runs.
                final int state = installState;
                // The worker runs beside the UI thread, so the web view setup below may run before
                // or after it.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // In state 0 with no core, this installs the bundled core and ends the
                        // thread. With a core present, it falls through to the QbSdk setup below.
                        if (state == STATE_UNINSTALL && QbSdk.getTbsVersion(X5TestActivity.this) <= 0) {
                            Log.e("X5Util", "x5 not installed");
                            installer.startInstall();
                            return;
                        }

                        // A click in state 2 copies any debug core files into Downloads before the
                        // QbSdk setup. Clicks in state 3 and beyond skip straight to that setup.
                        if (state == STATE_CLEAR) {
                            // The state is appended to the folder name, so in this branch the
                            // folder is always counttime2. mkdir creates only that last level.
                            String directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() +
                                    "/counttime" + state;
                            //判断文件夹是否存在,如果不存在则创建文件夹
                            File file = new File(directoryPath);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            //复制文件
                            File targetFile32 = new File(directoryPath, "tbs_32.tbs");

                            File targetFile64 = new File(directoryPath, "tbs_64.tbs");

                            // The 32- and 64-bit debug cores live in separate folders beside the
                            // files directory. Each is copied only if it exists, and it overwrites
                            // any earlier copy.
                            File file32 = new File(X5TestActivity.this.getFilesDir().getParent() + "/app_tbs/core_private/x5.debug.tbs");
                            File file64 = new File(X5TestActivity.this.getFilesDir().getParent() + "/app_tbs_64/core_private/x5.debug.tbs");
                            try {
                                if (file32.exists()) {
                                    try (FileOutputStream fos = new FileOutputStream(targetFile32);
                                         FileInputStream fis = new FileInputStream(file32)) {
                                        byte[] buf = new byte[1024];
                                        int len;
                                        while ((len = fis.read(buf)) > 0) {
                                            fos.write(buf, 0, len);
                                        }
                                    }
                                }

                                if (file64.exists()) {
                                    try (FileOutputStream fos = new FileOutputStream(targetFile64);
                                         FileInputStream fis = new FileInputStream(file64)) {
                                        byte[] buf = new byte[1024];
                                        int len;
                                        while ((len = fis.read(buf)) > 0) {
                                            fos.write(buf, 0, len);
                                        }
                                    }
                                }
                            } catch (FileNotFoundException e) {
                                // Copy errors are wrapped as unchecked exceptions and rethrown on
                                // the worker thread, so the setup below does not run.
                                throw new RuntimeException(e);
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        Log.e("X5Util", "x5 ready, install" + QbSdk.getTbsVersion(X5TestActivity.this));
                        // Lets QbSdk download a core over mobile data as well as Wi-Fi. The
                        // listener then logs progress, and when an install finishes it loads the
                        // debug page.
                        QbSdk.setDownloadWithoutWifi(true);
                        QbSdk.setTbsListener(new TbsListener() {
                            @Override
                            public void onDownloadFinish(int result) {
                                Log.e("X5Util", "x5 version" + QbSdk.getTbsVersion(X5TestActivity.this));
                                Log.e("X5Util", "onDownloadFinish :" + result);

                            }

                            // Loads the debug page in the web view and passes the same URL to
                            // JSHookAop, then logs the result code.
                            @Override
                            public void onInstallFinish(int result) {
                                //安装tbs核心完成
                                webView.loadUrl("http://debugtbs.qq.com");
                                JSHookAop.loadUrl(webView,"http://debugtbs.qq.com");
                                Log.e("X5Util", "onInstallFinish, load h5, p0:" + result);

                            }

                            @Override
                            public void onDownloadProgress(int progress) {
                                //显示下载进度
                                Log.e("X5Util", "onDownloadProgress per:" + progress);

                            }
                        });
                        // Starts X5 initialisation; both of its callbacks only log.
                        QbSdk.initX5Environment(X5TestActivity.this, new QbSdk.PreInitCallback() {
                            @Override
                            public void onCoreInitFinished() {
                                //x5内核初始化完成回调接口
                                Log.e("X5Util", "onCoreInitFinished ready");

                            }

                            @Override
                            public void onViewInitFinished(boolean isX5Core) {
                                //x5加载内核是否成功
                                Log.e("X5Util", "onViewInitFinished ready " + isX5Core);

                            }
                        });
                    }
                }.start();

                // Only the first click sets up the web view: content access on, file access and
                // JavaScript off, text at 100 percent and default caching, then the debug page
                // loads.
                if (installState == STATE_UNINSTALL) {
                    WebSettings webSetting = webView.getSettings();
                    webSetting.setAllowContentAccess(true);
                    webSetting.setAllowFileAccess(false);
                    webSetting.setTextZoom(100);
                    webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
                    webSetting.setAllowFileAccessFromFileURLs(false);
                    webSetting.setJavaScriptEnabled(false);

                    webView.setWebViewClient(new X5WebViewClient());
                    webView.setWebChromeClient(new X5WebChromeClient());
                    // The page is loaded, and the same URL is also passed to JSHookAop.loadUrl.
                    webView.loadUrl("http://debugtbs.qq.com");

                    JSHookAop.loadUrl(webView,"http://debugtbs.qq.com");
                    Log.e("X5Util", " weview x5? :" + webView.getX5WebViewExtension());

                }
                // This line is reached for every state except 1, which moved on above.
                installState++;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback only logs, so this screen reports install results only through the log.
        installer = new X5CoreInstaller(this, new X5InstallCallback() {
            @Override
            public void onSuccess(boolean usable) {
                Log.e("X5Util", "install finished, x5 usable: " + usable);
            }

            @Override
            public void onError(String msg) {
                Log.e("X5Util", "install failed: " + msg);
            }
        });
        // A bare button is the first content. Its click replaces the button with x5_page and wires
        // up that layout's views.
        Button startButton = new Button(this);
        startButton.setText("start X5 Page");
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5TestActivity.this.setContentView(R.layout.x5_page);
                X5TestActivity.this.initViews();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.setContentView(startButton);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the push tracking helper after the normal handling.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
