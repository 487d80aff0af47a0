/*
 * Declares an empty final class with no members.
 */
package cn.ralnotra.boss.scan;

public final class R$raw {
}
