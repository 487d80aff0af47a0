/*
 * Empty resource class: this package declares no view ID constants.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$id {}
