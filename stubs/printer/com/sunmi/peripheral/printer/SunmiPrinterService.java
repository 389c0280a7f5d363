/*
 * Stand-in for the handheld's printer (see InnerPrinterManager): the paper is standard output,
 * which gets each text as it is and each barcode as its data between brackets.
 */
package com.sunmi.peripheral.printer;

import android.os.RemoteException;

public class SunmiPrinterService {
    public void setAlignment(int alignment, InnerResultCallback callback) throws RemoteException {
    }

    public void setFontSize(float fontSize, InnerResultCallback callback) throws RemoteException {
    }

    public void printText(String text, InnerResultCallback callback) throws RemoteException {
        System.out.print(text);
    }

    public void printBarCode(String data, int symbology, int height, int width, int textPosition,
                             InnerResultCallback callback) throws RemoteException {
        System.out.println("[" + data + "]");
    }
}
