// Stand-in for the Urovo RFID SDK's inventory parameters.
package com.ubx.usdk.bean;

public class RfidParameter {
    public int Session;
    public int QValue;
}
