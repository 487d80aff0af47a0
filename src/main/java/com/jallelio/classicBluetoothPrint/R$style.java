/*
 * Empty resource class: this package declares no style IDs.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$style {}
