/*
 * Empty abstract base class; it declares no fields or methods.
 */
package cn.ralnotra.boss.universal.services;

public abstract class BaseServiceHandler {
}
