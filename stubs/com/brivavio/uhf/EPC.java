// Stand-in for the BRIVAVIO integrated UHF service's tag record.
package com.brivavio.uhf;

public class EPC {
    public String id;
    public int count;
    public int rssi;

    public String getId() {
        return id;
    }
}
