/*
 * Mutable holder for a tag's epc, tid and rssi, all kept as strings. The constructor sets all
 * three, getters and setters expose each, and toString renders them as one line.
 */
package com.brivavio.rfid_mcd.rfid.entity;

public class TagScan {
    /**
     * The fields are package-private, so other classes in this package can change them without
     * going through the setters.
     */
    String epc;
    String tid;
    String rssi;

    public TagScan(String epc, String tid, String rssi) {
        this.epc = epc;
        this.tid = tid;
        this.rssi = rssi;
    }

   public String getEpc() {
        return epc;
    }

    public String getRssi() {
        return rssi;
    }

    public String getTid() {
        return tid;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public String toString() {
        return "TagScan{" +
                "epc='" + epc + '\'' +
                ", tid='" + tid + '\'' +
                ", rssi='" + rssi + '\'' +
                '}';
    }
}
