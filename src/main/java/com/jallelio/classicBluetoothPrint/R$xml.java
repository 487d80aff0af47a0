/*
 * Empty resource class: this package declares no XML resource IDs.
 */
package com.jallelio.classicBluetoothPrint;

public final class R$xml {}
