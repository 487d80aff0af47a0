package app.scanner;

import android.util.Pair;

import java.util.HashMap;

public interface Scanner {

    /**
     * 开始连接
     *
     * @return int 连接结果码
     */
    public int connect();

    /**
     * 开始连接
     */
    public void asyncConnect();

    /**
     * 断开连接
     *
     * @return boolean 成功与否标志
     */
    public boolean disconnect();

    /**
     * 开始扫描
     *
     * @return boolean 成功与否标志
     */
    public boolean startScanning(HashMap options);

    /**
     * 停止扫描
     *
     * @return boolean 成功与否标志
     */
    public boolean stopScan();

    /**
     * 设置参数
     */
    void setOptions(HashMap options);

    /**
     * 设置功率
     */
    void setPower(int power);
    /**
     * Grip state codes paired with their display text. onGripStatus and handleStatusMessage
     * compare against first, and codes 0 and 2 both count as connected.
     */
    public static Pair<Integer, String> STATE_CONNECTED = new Pair<>(0, "手柄已连接");
    public static Pair<Integer, String> STATE_DISCONNECTED = new Pair<>(1, "手柄断开");
    public static Pair<Integer, String> STATE_RECONNECTED = new Pair<>(2, "手柄恢复连接");
    public static Pair<Integer, String> STATE_POWER_OFF = new Pair<>(3, "手柄关机");
}
