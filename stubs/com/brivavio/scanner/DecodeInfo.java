// Stand-in for the BRIVAVIO barcode engine's decode result.
package com.brivavio.scanner;

public class DecodeInfo {
    public String barcode;
    public int length;
}
