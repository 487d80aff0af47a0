/*
 * Empty resource class: this package declares no layout IDs.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$layout {}
