/*
 * Empty resource class: this package declares no dimension IDs.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$dimen {}
