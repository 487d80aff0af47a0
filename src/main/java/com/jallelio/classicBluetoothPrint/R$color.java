/*
 * Empty resource class: this package declares no color IDs.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$color {}
