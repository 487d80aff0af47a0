/*
 * Declares an empty abstract class with no members, usable only as a base type or marker.
 */
package cn.ralnotra.boss.universal.services;

public abstract class AbstractServiceMarker {
}
