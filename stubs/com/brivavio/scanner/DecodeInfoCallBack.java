// Stand-in for the BRIVAVIO barcode engine's decode callback.
package com.brivavio.scanner;

public interface DecodeInfoCallBack {
    void onDecodeComplete(DecodeInfo info);
}
