/*
 * Holds one mutable static integer resource ID for a layout.
 */
package com.huawei.android.hms.push;

public final class R$layout
{
  public static int a = 2131558478;
}
