package app.scanner;

/**
 * One RFID tag read: EPC, TID and signal strength.
 */
public class TagData {
    private String epc;
    private String tid;
    private String rssi;

    public TagData() {
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }
}
