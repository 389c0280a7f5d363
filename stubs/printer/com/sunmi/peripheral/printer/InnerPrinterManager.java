/*
 * Stand-in for the handheld's printer library, which no registry serves: the printer is a device.
 * It binds at once to a SunmiPrinterService that puts what the paper would show on standard output,
 * and unbinding reports it disconnected.
 */
package com.sunmi.peripheral.printer;

import android.content.Context;

public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) {
        callback.onConnected(new SunmiPrinterService());
        return true;
    }

    public boolean unBindService(Context context, InnerPrinterCallback callback) {
        callback.onDisconnected();
        return true;
    }
}
