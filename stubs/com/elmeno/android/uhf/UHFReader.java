// Stand-in for the Newland (elmeno) UHF SDK's reader types: result states and the hex helper.
package com.elmeno.android.uhf;

public class UHFReader {
    public enum READER_STATE {
        OK_ERR,
        CMD_FAILED_ERR
    }

    /** Upper-case hex of the bytes, e.g. {0x30, 0x0A} gives "300A". */
    public static String bytes_Hexstr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
