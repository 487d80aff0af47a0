/*
 * Pairs a grip state code with its message, set by the constructor and read through getters; the
 * fields are package-visible and not final, so same-package code can change them.
 */
package com.brivavio.rfid_mcd.device.entity;

/**
 * Grip state code with the device's message (may be empty).
 */
public class GripStatus {
    int value;
    String message;

    public GripStatus(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "GripStatus{" +
                "value=" + value +
                ", message='" + message + '\'' +
                '}';
    }
}
