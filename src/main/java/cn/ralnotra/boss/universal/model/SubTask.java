/*
 * Public-field holder for one task's date, capture URL, bundle name and bundle path.
 */
package cn.ralnotra.boss.universal.model;

public class SubTask {
    public String date;
    public String captureUrl;
    public String bundleName;
    public String bundlePath;
}
