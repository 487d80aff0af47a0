package cn.ralnotra.boss.x5webview;

/**
 * Layout id that X5TestActivity passes to setContentView when the page opens.
 */
public final class R$layout {
    public static int pageLayout = 0x7f0d0053;
}
