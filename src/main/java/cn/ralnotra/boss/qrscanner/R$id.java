/*
 * Declares an empty final class with no members.
 */
package cn.ralnotra.boss.qrscanner;

public final class R$id {
}
