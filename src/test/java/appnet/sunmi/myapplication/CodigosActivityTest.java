package appnet.sunmi.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class CodigosActivityTest extends ConServidor {
    private final PrintStream salidaOriginal = System.out;
    /**
     * Collects everything printed during one test; JUnit creates a new instance for each test
     * method, so every test starts with empty paper.
     */
    private final ByteArrayOutputStream papel = new ByteArrayOutputStream();

    @Before
    public void capturarPapel() {
        // Autoflush makes each print show up in papel at once, which the polling in imprimir
        // relies on.
        System.setOut(new PrintStream(papel, true));
    }

    @After
    public void soltarPapel() {
        System.setOut(salidaOriginal);
    }

    private static void buscar(CodigosActivity codigos, String buscador) throws InterruptedException {
        codigos.etbuscador.setText(buscador);
        codigos.btnbuscar.performClick();
        // An emptied search field is taken as the sign that the search has finished and the screen
        // is updated.
        esperar(() -> codigos.etbuscador.getText().length() == 0);
    }

    private static String mostrado(CodigosActivity codigos) {
        // Joins code, barcode, description, price and stock with single spaces, for example "ARR01
        // 7801234000011 Arroz Grado 1 1kg $1,290 25".
        return codigos.tvcod.getText() + " " + codigos.tvcodbarra.getText() + " " + codigos.tvdesc.getText()
                + " " + codigos.tvprecio.getText() + " " + codigos.tvstock.getText();
    }

    private String imprimir(CodigosActivity codigos, int etiquetas) throws InterruptedException {
        codigos.btnimprimir.performClick();
        // Each label ends in " \n \n \n", and split with limit -1 keeps the trailing empty piece,
        // so n labels give n+1 pieces; the short sleep afterwards lets any extra label appear so
        // the equality check catches it.
        esperar(() -> papel.toString().split(" \n \n \n", -1).length > etiquetas);
        Thread.sleep(200);
        return papel.toString();
    }

    private static void confirmar() {
        // Clicks OK on the newest dialog and runs the main looper so the work the click posted is
        // done before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buscaPorCodigoDeBarraConEnterYPorNombreConBuscar() throws Exception {
        CodigosActivity codigos = entrar("base");
        codigos.etbuscador.setText("7801234000011");
        // An Enter key press on the field is expected to search just as the button does.
        codigos.etbuscador.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        esperar(() -> codigos.etbuscador.getText().length() == 0);
        assertEquals("ARR01 7801234000011 Arroz Grado 1 1kg $1,290 25", mostrado(codigos));

        buscar(codigos, "spaghetti");
        assertEquals("FID04 7801234000042 Fideos Spaghetti 400g $890 60", mostrado(codigos));
    }

    @Test
    public void elPrecioSaleDeLaListaDeLaSesionOLaBaseSiNoLoTiene() throws Exception {
        CodigosActivity codigos = entrar("Mayorista");
        buscar(codigos, "ARR01");
        // Per the test name, ARR01 has its own price in the Mayorista list, while AZU03 falls back
        // to the base price.
        assertEquals("$1,151", codigos.tvprecio.getText().toString());
        buscar(codigos, "AZU03");
        assertEquals("$1,150", codigos.tvprecio.getText().toString());
    }

    @Test
    public void imprimeTantasEtiquetasComoSeEligen() throws Exception {
        CodigosActivity codigos = entrar("base");
        buscar(codigos, "FID04");
        // Position 1 of the quantity spinner is expected to mean two labels.
        codigos.spcantidades.setSelection(1);
        String etiqueta = "Fideos Spaghetti 400g\n$890[7801234000042]\n \n \n \n";
        assertEquals(etiqueta + etiqueta, imprimir(codigos, 2));
    }

    @Test
    public void precioAnteriorMayorMuestraElNuevoYLasEtiquetasElAntes() throws Exception {
        CodigosActivity codigos = entrar("base");
        buscar(codigos, "ACE02");
        // The screen is expected to show the new price unformatted, while the label prints it
        // formatted plus an ANTES line with the higher previous price.
        assertEquals("2490", codigos.tvprecio.getText().toString());
        assertEquals("Aceite Maravilla 1L\n$2,490\nANTES $2,990\n[7801234000028]\n \n \n \n", imprimir(codigos, 1));
    }

    @Test
    public void cambiaElNombreDelProductoCargado() throws Exception {
        CodigosActivity codigos = entrar("base");
        buscar(codigos, "CAF05");
        codigos.etnombre.setText("Cafe Grano Molido 250g");
        codigos.btncambiarnombre.performClick();
        confirmar();
        esperar(() -> "Nombre Cambiado Exitosamente".equals(ShadowToast.getTextOfLatestToast()));
        // The name field is expected to be cleared on success, and a fresh search must return the
        // new name, showing the server kept the change.
        assertEquals("", codigos.etnombre.getText().toString());
        buscar(codigos, "CAF05");
        assertEquals("Cafe Grano Molido 250g", codigos.tvdesc.getText().toString());
    }

    @Test
    public void cambiarNombrePideNombreYProductoCargado() throws Exception {
        CodigosActivity codigos = entrar("base");
        codigos.btncambiarnombre.performClick();
        // An empty name is rejected before the product check; with a name but no loaded product,
        // the name is left in the field.
        confirmar();
        esperar(() -> "Nombre vacio".equals(ShadowToast.getTextOfLatestToast()));

        codigos.etnombre.setText("Sin Producto");
        codigos.btncambiarnombre.performClick();
        confirmar();
        esperar(() -> "Debe cargar un producto".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sin Producto", codigos.etnombre.getText().toString());
    }

    @Test
    public void escanearBuscaElCodigoLeidoYOlvidaElPrecioAnteriorDelProductoPrevio() throws Exception {
        CodigosActivity codigos = entrar("base");
        buscar(codigos, "ACE02");
        codigos.btnescaneo.performClick();
        Intent escaner = shadowOf(codigos).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), escaner.getComponent().getClassName());

        // receiveResult delivers the scanner's answer as if CaptureActivity had returned the code
        // in SCAN_RESULT.
        shadowOf(codigos).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7801234000011"));
        esperar(() -> codigos.tvcod.getText().toString().equals("ARR01") && codigos.etbuscador.getText().length() == 0);
        // There is no ANTES line, so the previous price loaded with ACE02 must not carry over to
        // the scanned product.
        assertEquals("Arroz Grado 1 1kg\n$1,290[7801234000011]\n \n \n \n", imprimir(codigos, 1));
    }

    @Test
    public void cerrarSesionBorraLaBaseYVuelveAlIngreso() throws Exception {
        CodigosActivity codigos = entrar("base");
        codigos.btnsalir.performClick();
        confirmar();
        // Logging out must delete the database file, so the next MainActivity finds no session
        // row, shows its login fields and starts nothing.
        assertFalse(codigos.getDatabasePath("bd_appnet").exists());
        Intent siguiente = shadowOf(codigos).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
        assertTrue(main.etusuario.isShown());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
