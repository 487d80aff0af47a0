// Stand-in for the Urovo platform's scan engine trigger modes.
package android.device.scanner.configuration;

public enum Triggering {
    /** The engine keeps decoding until stopDecode. */
    CONTINUOUS,
    /** One read ends the decode session. */
    PULSE
}
