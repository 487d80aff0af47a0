/*
 * Holds two mutable static integer resource IDs for string resources.
 */
package com.huawei.android.hms.openid;

public final class R$string
{
  public static int a = 2132017580;
  public static int b = 2132017581;
}
