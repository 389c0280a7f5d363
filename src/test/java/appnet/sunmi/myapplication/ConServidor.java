/*
 * Sets up the server once when the class loads, then offers a polling wait that keeps draining the
 * Robolectric main looper, plus login helpers that drive MainActivity through its fields and
 * buttons; entrar builds on ingresar and esperar.
 */
package appnet.sunmi.myapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import tienda.ServidorTienda;

/** What the tests share: the server stand-in (unless -Dappnet.url names a running one) and a login as staff do it. */
abstract class ConServidor {
    static {
        if (System.getProperty("appnet.url") == null) {
            try {
                // Port 0 lets the system pick a free port, which is then read back from the
                // server's address; a startup failure breaks class initialisation, so every test
                // in a subclass errors.
                HttpServer server = ServidorTienda.iniciar(0, "stubs/servidor/datos.json");
                System.setProperty("appnet.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Idling runs what runOnUiThread posted, which the paused Robolectric looper would
            // otherwise hold; 500 rounds of 20 ms give roughly ten seconds before failing.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no llego a pasar");
    }

    static MainActivity ingresar(String usuario, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.etusuario.setText(usuario);
        main.etpassword.setText(password);
        // Returns right after the click, so callers wait for its effects themselves.
        main.btningresar.performClick();
        return main;
    }

    /** Logs in as cajero, picks the first bodega and the given price list, and opens the product screen. */
    static CodigosActivity entrar(String lista) throws InterruptedException {
        MainActivity main = ingresar("cajero", "clave123");
        esperar(main.btncontinuar::isEnabled);
        Adapter listas = main.splista.getAdapter();
        for (int i = 0; i < listas.getCount(); i++) {
            // A name that matches no entry leaves the spinner at position 0, the base list.
            if (listas.getItem(i).equals(lista)) {
                main.splista.setSelection(i);
            }
        }
        main.btncontinuar.performClick();
        // abrirCodigos calls finish, so isFinishing signals that continuar committed and started
        // the next screen.
        esperar(main::isFinishing);
        Intent siguiente = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CodigosActivity.class, siguiente).setup().get();
    }
}
