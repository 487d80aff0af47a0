/*
 * Holds one tag read as three strings, EPC, TID and RSSI, with getters, setters and a toString for
 * logging.
 */
package com.elmeno.mdlcustom;

public class TagScan {
    private String epc;
    /**
     * MdlImpl fills this from the tag's embedded data in hex, and rssi from the decimal text of
     * the RSSI value.
     */
    private String tid;
    private String rssi;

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
