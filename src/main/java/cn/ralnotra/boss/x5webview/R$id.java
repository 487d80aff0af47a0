package cn.ralnotra.boss.x5webview;

/**
 * Ids of the button and web view in the page layout, which X5TestActivity looks up.
 */
public final class R$id {
    public static int buttonId = 0x7f0a0330;
    public static int webViewId = 0x7f0a0331;
}
