package rnbundle;

/**
 * What a page is opened with (the "params" JSON): options is JSON text kept as a string.
 */
public class LaunchParams {
    public String bundleName;
    public String path;
    public String options;
    public String event;
}
