/*
 * Empty resource class: this package declares no menu IDs.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$menu {}
