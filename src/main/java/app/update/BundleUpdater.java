/*
 * Runs the bundle update flow for sub-apps as a single shared instance. fetchManifest downloads
 * the manifest to a temp file, swaps it in and parses the sub-app list, then calls
 * checkAllSubApps. That method calls checkSubApp for each non-web sub-app, which downloads its
 * remote meta and compares it with the local meta. When the bundle should be fetched,
 * downloadBundle downloads the zip, unzips it into the install path, prunes old version
 * directories and emits status events. All download, install and manifest paths are keyed by the
 * local master version. For the main app, status outcomes and download errors also post a
 * RestartEvent on EventBus.
 */
package app.update;

import android.widget.Toast;

import cn.ralnotra.boss.universal.common.downloader.SubApps;
import cn.ralnotra.boss.universal.services.PageStackManager;
import cn.ralnotra.boss.universal.services.ServiceManager;
import cn.ralnotra.boss.universal.services.SubApp;

import config.AppConfig;
import config.ConfigKeys;
import app.events.RestartEvent;
import util.ReactMapFactory;
import events.EventEmitter;
import app.rn.UpdateConfig;
import app.toolkit.DownloadPaths;
import app.toolkit.FileUtils;
import app.toolkit.ZipUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.File;

import com.github.zafarkhaja.semver.Version;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;

/**
 * 子应用更新类
 * 根据本地和远程meta信息对比，如果远程meta信息里的版本比本地新，则进行下载，然后安装
 */
public class BundleUpdater {


    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static BundleUpdater instance;


    /**
     * 下载meta文件
     */
    public BaseDownloadTask downloadMeta(String metaUrl, FileDownloadListener responseHandler) {
        // Passing true to setPath makes the download root a directory, so FileDownloader takes the
        // file name from the response.
        BaseDownloadTask task = FileDownloader.getImpl().create(metaUrl);
        task.setPath(getDownloadRoot(), true).setListener(responseHandler).start();
        return task;
    }

    /**
     * 下载文件到指定路径
     */
    public BaseDownloadTask downloadFile(String downloadUrl, String path, FileDownloadListener responseHandler) {
        // Passing false makes path the full target file path, not a directory.
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrl);
        task.setPath(path, false).setListener(responseHandler).start();
        return task;
    }

    /**
     * 下载manifest后检测子应用更新
     *
     * @param notificationStatus 是否显示toast
     */
    public void fetchManifest(final boolean notificationStatus) {
        String url = UpdateConfig.getInstance().getManifestUrl();
        // The manifest lives under a per-version directory. It is downloaded to a ".temp" sibling,
        // so the current manifest stays untouched until a download completes.
        final String manifestPath = DownloadPaths.getInstance().getManifestRoot() + getLocalVersion() + File.separator + "manifest.meta";
        final String tempPath = manifestPath + ".temp";

        // Removes a leftover temp file from an earlier attempt before downloading again.
        com.blankj.utilcode.util.FileUtils.delete(tempPath);
        downloadFile(url, tempPath, new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    // The old manifest is removed first so the rename to the plain name can
                    // succeed. blankj's rename takes a bare file name and keeps the file in the
                    // same directory.
                    com.blankj.utilcode.util.FileUtils.delete(manifestPath);
                    boolean success = com.blankj.utilcode.util.FileUtils.rename(tempPath, "manifest.meta");
                    // The sub-app list is parsed only if the swap worked; otherwise the list
                    // already held by ServiceManager is used.
                    if (success) {
                        String manifest = FileUtils.readFile(new File(manifestPath));
                        ServiceManager.getInstance().parseSubApps(manifest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checks run even when renaming or parsing failed, against whatever sub-app list
                // is current.
                checkAllSubApps(notificationStatus);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable error) {
                // A failed manifest download still triggers checks, using the previously known
                // sub-apps.
                checkAllSubApps(notificationStatus);
                error.printStackTrace();
            }
        });

    }

    /**
     * 检测子应用更新
     *
     * @param notificationStatus 是否显示toast
     */
    public void checkAllSubApps(final boolean notificationStatus) {
        SubApps subApps = PageStackManager.getInstance().getAllSubApps();
        // With no sub-apps listed, only the main app is checked.
        if (subApps.dataList.isEmpty()) {
            checkSubApp(AppConfig.getInstance().getMainAppName(), notificationStatus);
            return;
        }
        if (subApps.dataList == null || subApps.dataList.size() == 0) {
            checkSubApp(AppConfig.getInstance().getMainAppName(), notificationStatus);
        } else {
            for (SubApp subApp : subApps.dataList) {
                // Web sub-apps are skipped; only entries with isWeb false get a bundle check.
                if (!subApp.isWeb) {
                    checkSubApp(subApp.name, notificationStatus);
                }
            }
        }
    }


    /**
     * 检测子应用最新版本
     *
     * @param subAppName         子应用名称
     * @param notificationStatus 是否显示toast
     */
    public void checkSubApp(String subAppName, final boolean notificationStatus) {
        // The loader's temp and download files from a previous attempt are deleted before the new
        // meta download starts.
        final PluginLoader loader = PluginLoader.findPlugin(subAppName);

        // 清除掉脏数据
        FileUtils.delete(new File(loader.getTempPath()));
        FileUtils.delete(new File(loader.getDownloadPath()));

        // 下载远程meta信息
        checkBundleUpdate(loader, notificationStatus);
    }

    /**
     * 检测更新事务
     * 下载远程meta，对比本地版本和远程版本，需要升级时下载和安装bundle
     */
    private void checkBundleUpdate(final PluginLoader loader, final boolean notificationStatus) {

        // The meta is fetched by sub-app name into the download root; the loader is then asked for
        // the parsed remote meta.
        downloadMeta(PluginLoader.getMetaUrl(loader.getName()), new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    BundleMeta remoteMeta = loader.getRemoteMeta();
                    // A missing remote meta reports status 2 ("not found"), then throws so the
                    // catch skips the rest. The finally block still clears the temp path.
                    if (remoteMeta == null) {
                        sendStatusEvent(loader, "EVENT_BUNDLE_DOWNLOAD_STATUS", 2, notificationStatus);
                        throw new Exception("没发现合法的远程meta");
                    }

                    //读取本地meta，决定是否下载新版本
                    BundleMeta localMeta = loader.readLocalMeta(BundleDownloader.getInstance().getContext(), true);
                    // Starts as true, so a sub-app with no local meta is always downloaded.
                    boolean shouldDownload = true;
                    if (localMeta != null) {
                        // 如果版本号比本地要小，则不更新这个bundle
                        Version localVer = Version.valueOf(localMeta.getVersion());
                        Version remoteVer = Version.valueOf(remoteMeta.getVersion());

                        // A rollback meta downloads whenever its version differs from the local
                        // one, even if it is older. For example, local 2.0.0 with remote rollback
                        // 1.5.0 downloads 1.5.0.
                        if (remoteMeta.isRollback()) {
                            // 回滚时，只要版本与本地不同就下载
                            shouldDownload = remoteVer.compareTo(localVer) != 0;
                        } else {
                            // Without rollback, only a newer version or the same version with a
                            // later buildAt string triggers a download. For example, local 1.2.0
                            // built "a" and remote 1.2.0 built "b" downloads; remote 1.1.0 does
                            // not.
                            if (remoteVer.greaterThan(localVer)) {
                                shouldDownload = true;
                            } else if (remoteVer.equals(localVer)) {
                                shouldDownload = remoteMeta.getBuildAt().compareTo(localMeta.getBuildAt()) > 0;
                            } else {
                                shouldDownload = false;
                            }
                        }
                    }

                    if (shouldDownload) {
                        //将最新版本号存入设置项
                        ServiceManager.getInstance().putStringSetting(loader.getLatestVersionKey(), remoteMeta.getVersion());
                        downloadBundle(loader, notificationStatus);
                    } else {
                        // Status 1 means the local bundle is current.
                        sendStatusEvent(loader, "EVENT_BUNDLE_DOWNLOAD_STATUS", 1, notificationStatus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The downloaded meta in the temp path is removed on every outcome.
                    FileUtils.delete(new File(loader.getTempPath()));
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable error) {
                super.error(task, error);
                // For the main app, a failed meta download posts a RestartEvent with needRestart
                // false.
                if (loader.getName().equalsIgnoreCase(AppConfig.getInstance().getMainAppName())) {
                    postRestartEvent(false);
                }
            }
        });
    }

    /**
     * 下载安装bundle
     */
    private void downloadBundle(final PluginLoader loader, final boolean notificationStatus) {
        // Reads the remote meta again. checkBundleUpdate only calls this after confirming it is
        // non-null.
        final BundleMeta remoteMeta = loader.getRemoteMeta();
        final String downloadUrl = loader.getDownloadUrl(remoteMeta.getVersion());

        downloadFile(downloadUrl, loader.getDownloadPath(), new FileDownloadSampleListener() {
            @Override
            protected void completed(final BaseDownloadTask task) {
                try {
                    // 安装bundle
                    ZipUtils.unzip(loader.getDownloadPath(), loader.getInstallPath());
                    // 安装成功后，删除无用的历史bundle
                    deleteStaleVersions(loader);
                } catch (Exception e) {
                    // An unzip or prune failure removes the zip and the half-written install
                    // directory. It then routes through error(), so the main app gets
                    // RestartEvent(false), and returns before any success event.
                    e.printStackTrace();
                    // 安装失败按下载失败处理，不发送成功事件，删除解压了一半的版本目录
                    FileUtils.delete(new File(loader.getDownloadPath()));
                    FileUtils.delete(new File(loader.getInstallPath()));
                    error(task, e);
                    return;
                }

                // The zip is no longer needed once it is unpacked.
                FileUtils.delete(new File(loader.getDownloadPath()));

                // Two events follow, both with status 0. For the main app, the first posts
                // RestartEvent(true) and the second posts RestartEvent(false), because needRestart
                // is set only for EVENT_BUNDLE_DOWNLOADED.
                sendStatusEvent(loader, "EVENT_BUNDLE_DOWNLOADED", 0, notificationStatus);
                sendStatusEvent(loader, "EVENT_BUNDLE_DOWNLOAD_STATUS", 0, notificationStatus);
            }


            @Override
            protected void error(BaseDownloadTask task, Throwable error) {
                super.error(task, error);
                if (loader.getName().equalsIgnoreCase(AppConfig.getInstance().getMainAppName())) {
                    postRestartEvent(false);
                }
            }
        });
    }

    /**
     * 获取本地master的版本号
     */
    public static String getLocalVersion() {
        // Uses the APP_VERSION setting, falling back to the product version from AppConfig when it
        // is unset.
        return ServiceManager.getInstance().getStringSetting(ConfigKeys.APP_VERSION, AppConfig.getInstance().getProductVersion());
    }

    /**
     * 获取下载根目录
     */
    public static String getDownloadRoot() {
        // Appending the master version gives each master version its own download tree; the
        // install root below works the same way.
        return DownloadPaths.getInstance().getDownloadRoot() + getLocalVersion();
    }

    /**
     * 获取安装根目录
     */
    public static String getInstallRoot() {
        return DownloadPaths.getInstance().getInstallRoot() + getLocalVersion();
    }

    /**
     * 获取实例, 单例模式
     */
    public static BundleUpdater getInstance() {
        // Created on the first call.
        if (instance == null) {
            instance = new BundleUpdater();
        }
        return instance;
    }

    private BundleUpdater() {

    }


    private void postRestartEvent(boolean needRestart) {
        // Posted on the default EventBus, carrying whether a restart is needed.
        EventBus.getDefault().post(new RestartEvent(needRestart));
    }


    /**
     * 更新成功后，删除无用的历史版本
     */
    private void deleteStaleVersions(PluginLoader loader) {
        // This directory holds one entry per installed version of the sub-app.
        String subAppPath = getInstallRoot() + File.separator + loader.getName();
        File dir = new File(subAppPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        // listFiles returns null when the directory cannot be read, which ends the pruning.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        // Both settings default to "0.0.0" when unset.
        String installedVer = ServiceManager.getInstance().getStringSetting(loader.getInstalledVersionKey(), "0.0.0");
        String latestVer = ServiceManager.getInstance().getStringSetting(loader.getLatestVersionKey(), "0.0.0");

        for (File f : files) {
            String path = f.getAbsolutePath();
            // 只保留当前安装版本和最新版本
            if (!path.endsWith(installedVer) && !path.endsWith(latestVer)) {
                FileUtils.delete(new File(path));
            }
        }
    }

    /**
     * 向RN发送子应用下载状态事件，并按需显示toast
     *
     * @param loader 子应用
     * @param event  事件名字
     * @param status 当前状态
     */
    private void sendStatusEvent(PluginLoader loader, String event, int status, boolean notificationStatus) {

        // The RN event is sent only while a React context exists. Toasts and restart events below
        // still run without one.
        if (BundleDownloader.getInstance().getReactContext() != null) {
            WritableMap m = Arguments.createMap();
            m.putString("name", loader.getName());
            m.putInt("status", status);
            // The name and status are nested under "data" in the emitted map.
            WritableMap map = ReactMapFactory.create();
            map.putMap("data", m);
            EventEmitter.emit(BundleDownloader.getInstance().getReactContext(), event, map);
        }

        boolean isMainApp = loader.getName().equalsIgnoreCase(AppConfig.getInstance().getMainAppName());
        boolean needRestart = false;
        String baseMsg = getLocalVersion() + "子应用" + loader.getName();
        // EVENT_BUNDLE_DOWNLOADED marks a restart as needed. For EVENT_BUNDLE_DOWNLOAD_STATUS,
        // status 1 means no update and status 2 means no meta found; status 0 shows no toast.
        if (event.equals("EVENT_BUNDLE_DOWNLOADED")) {
            needRestart = true;
            if (isMainApp) {
                showToast(baseMsg + "下载成功，将在下次进入APP更新", notificationStatus);
            } else {
                showToast(baseMsg + "成功更新.", notificationStatus);
            }
        } else if (event.equals("EVENT_BUNDLE_DOWNLOAD_STATUS")) {
            if (status == 1) {
                showToast(baseMsg + "暂无版本更新.", notificationStatus);
            } else if (status == 2) {
                showToast(baseMsg + "未发现.", notificationStatus);
            }
        }

        // Every status event for the main app posts a RestartEvent, with true only after a
        // successful download.
        if (isMainApp) {
            postRestartEvent(needRestart);
        }
    }

    private void showToast(String message, boolean notificationStatus) {
        // The toast is shown only when the caller asked for notifications.
        if (notificationStatus) {
            Toast.makeText(BundleDownloader.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
