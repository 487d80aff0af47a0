/*
 * Empty resource class: this package declares no string IDs.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$string {}
