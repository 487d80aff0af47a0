/*
 * A single-method callback that reports a visibility change as a boolean.
 */
package cn.ralnotra.boss.universal.services;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
