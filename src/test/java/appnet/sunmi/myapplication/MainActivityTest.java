/*
 * Robolectric tests of the login screen against the local server: a full login with either price
 * list, a rejected password and an empty field. They check the session row through a second
 * MainActivity, the stored listaprecios rows through CodigosActivity's database helper, and the
 * spinners, button and toast after a failed login.
 */
package appnet.sunmi.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ConServidor {

    @Test
    public void entraConListaBaseYLuegoSigueLaSesion() throws Exception {
        CodigosActivity codigos = entrar("base");
        assertNotNull(codigos.token);
        assertEquals("1", codigos.idbodega);
        assertEquals("base", codigos.idlistaprecio);
        assertEquals("Buscar", codigos.btnbuscar.getText().toString());
        assertEquals(5, codigos.spcantidades.getCount());

        // A second launch must redirect straight to CodigosActivity without inflating its layout,
        // because haySesion finds the configuracion row written by the first login.
        MainActivity otra = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent siguiente = shadowOf(otra).getNextStartedActivity();
        assertEquals(CodigosActivity.class.getName(), siguiente.getComponent().getClassName());
        assertNull(otra.etusuario);
    }

    @Test
    public void entraConOtraListaYGuardaSusPrecios() throws Exception {
        CodigosActivity codigos = entrar("Mayorista");
        assertEquals("7", codigos.idlistaprecio);
        Cursor cursor = codigos.conne.getReadableDatabase()
                .rawQuery("select id, lista, precio from listaprecios order by id", null);
        // Three price rows are expected for list 7; ordered by id, the first is 101 with price
        // 1150.6.
        assertEquals(3, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("101 7 1150.6", cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
        cursor.close();
    }

    @Test
    public void contrasenaIncorrectaAvisaYNoSigue() throws Exception {
        MainActivity main = ingresar("cajero", "equivocada");
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's error text is shown as sent, and the spinners and button stay untouched.
        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertFalse(main.btncontinuar.isEnabled());
        assertNull(main.spbodega.getAdapter());
    }

    @Test
    public void campoVacioAvisaSinEnviar() throws Exception {
        MainActivity main = ingresar("cajero", "");
        // No thread starts for an empty field, so the toast is there as soon as the click returns;
        // the sleep and idle then give any stray request time to reach the UI.
        assertEquals("Ingrese usuario y contraseña", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.spbodega.getAdapter());
        assertFalse(main.btncontinuar.isEnabled());
    }
}
