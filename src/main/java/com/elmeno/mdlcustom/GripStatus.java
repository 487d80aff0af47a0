package com.elmeno.mdlcustom;

public class GripStatus {
    private final int value;
    private final String message;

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
        return "GripStatus{value=" + value + ", message='" + message + "'}";
    }
}
