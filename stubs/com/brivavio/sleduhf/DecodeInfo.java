// Stand-in for the BRIVAVIO sled SDK's barcode decode result.
package com.brivavio.sleduhf;

public class DecodeInfo {
    public int length;
    public String barcode;

    @Override
    public String toString() {
        return "DecodeInfo{length=" + length + ", barcode='" + barcode + "'}";
    }
}
