/*
 * Receives a core install's outcome: a usable flag on success, or an error message.
 */
package cn.ralnotra.boss.x5webview;

public interface X5InstallCallback {
    void onSuccess(boolean usable);
    void onError(String msg);
}
