/* Stand-in for the handheld's printer library (see InnerPrinterManager): told when the printer is bound. */
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {
    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
