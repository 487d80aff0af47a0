/*
 * Empty resource class: this package declares no mipmap IDs.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$mipmap {}
