/*
 * Empty resource class: this package declares no drawable IDs.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$drawable {}
