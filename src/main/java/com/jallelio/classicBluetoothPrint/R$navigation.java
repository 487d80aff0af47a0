/*
 * Empty resource class: this package declares no navigation IDs.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$navigation {}
