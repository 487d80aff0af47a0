/*
 * Declares a single static two-element int array and nothing else.
 */
package cn.ralnotra.boss.qrscanner;

public final class R$styleable {
  public static int[] qrcv_QRCodeReaderView = new int[] { 2130968759, 2130969777 };
}
