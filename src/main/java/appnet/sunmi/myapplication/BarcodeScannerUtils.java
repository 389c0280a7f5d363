/*
 * Starts a ZXing barcode scan from either an Activity or a support Fragment, applying one shared
 * configuration so both entry points behave alike. The result comes back to the launching
 * component's onActivityResult, where IntentIntegrator.parseActivityResult decodes it.
 */
package appnet.sunmi.myapplication;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

public class BarcodeScannerUtils {

    public static void initiateScan(Activity activity) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        configurarIntegrator(integrator);
        integrator.initiateScan();
    }

    public static void initiateScan(Fragment fragment) {
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(fragment);
        configurarIntegrator(integrator);
        integrator.initiateScan();
    }

    /**
     * Shared by both initiateScan overloads so a scan looks and behaves the same whichever one
     * starts it; it must run before initiateScan, which launches the scanner with these settings.
     */
    private static void configurarIntegrator(IntentIntegrator integrator) {
        // Configurar opciones adicionales si es necesario
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Escanear código de barras");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        integrator.setOrientationLocked(true);
    }
}
