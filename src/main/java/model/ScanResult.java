package model;

import app.scanner.Scanner2;
import response.ResultCodes;

/**
 * A connect result that also carries the scanners it opened.
 */
public class ScanResult extends ResultCodes {
    public Scanner2 rfidScanner;
    public Scanner2 barcodeScanner;
}
