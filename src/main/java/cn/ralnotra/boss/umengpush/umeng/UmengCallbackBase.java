/*
 * Empty abstract class that declares no members for subclasses.
 */
package cn.ralnotra.boss.umengpush.umeng;

public abstract class UmengCallbackBase {
}
