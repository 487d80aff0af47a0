package app.scanner;

import response.ResultCodes;

/**
 * A connect result that also carries the scanners it opened.
 */
public class ScanResult extends ResultCodes {
    public Scanner rfidScanner;
    public Scanner barcodeScanner;
}
