// Stand-in for the BRIVAVIO sled SDK's tag record (filled from reader frames by UhfReader).
package com.brivavio.sleduhf;

public class EPC {
    public byte len;
    public byte rssi;
    public int count;
    public byte isPC;
    /** Room for the EPC plus the data that may follow it in a frame. */
    public byte[] id = new byte[256];

    /** The EPC as upper-case hex: the first len bytes of id. */
    public String getId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X", id[i] & 0xFF));
        }
        return sb.toString();
    }
}
