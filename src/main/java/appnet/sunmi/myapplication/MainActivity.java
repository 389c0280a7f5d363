/*
 * Logs a cashier in against the shop server, lets them pick a bodega and a price list, stores that
 * choice locally and then hands over to CodigosActivity. onCreate first checks the local
 * configuracion table and skips the login screen when a row is there. A login click runs ingresar
 * on a worker thread, which fetches the token, bodegas and price lists and fills the spinners on
 * the UI thread. A continue click runs continuar, which saves the chosen list's prices and the
 * session row in one transaction. The continue handler depends on ingresar having filled idbodegas
 * and idlistas in step with the spinner adapters.
 */
package appnet.sunmi.myapplication;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    EditText etusuario, etpassword;
    Button btningresar, btncontinuar;
    Spinner spbodega, splista;
    ConexionSQLiteHelper conne;
    String token;
    /**
     * Server ids in the same order as the bodega spinner's names, so a spinner position indexes
     * straight into this list; ingresar replaces it as a whole on the UI thread.
     */
    ArrayList<String> idbodegas = new ArrayList<>();
    /**
     * Price list ids in spinner order; index 0 is always the local "base" entry that ingresar puts
     * ahead of the server's lists.
     */
    ArrayList<String> idlistas = new ArrayList<>();
    /**
     * One client is reused for every request made through llamar.
     */
    OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created before the session check because haySesion reads through it.
        conne = new ConexionSQLiteHelper(getApplicationContext(), "bd_appnet", null, 1);
        //SI YA HAY SESION SE VA DIRECTO A LOS CODIGOS
        if (haySesion()) {
            // Returning before setContentView leaves every view field null, which MainActivityTest
            // checks through etusuario.
            abrirCodigos();
            return;
        }
        setContentView(R.layout.activity_main);
        etusuario = findViewById(R.id.etusuario);
        etpassword = findViewById(R.id.etpassword);
        btningresar = findViewById(R.id.btningresar);
        btncontinuar = findViewById(R.id.btncontinuar);
        spbodega = findViewById(R.id.spbodega);
        splista = findViewById(R.id.splista);

        btningresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String usuario = etusuario.getText().toString();
                final String password = etpassword.getText().toString();
                //VALIDAR CAMPOS VACIOS
                if (usuario.isEmpty() || password.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Ingrese usuario y contraseña", Toast.LENGTH_LONG).show();
                    return;
                }
                // The calls in ingresar block on the network, and Android rejects network work on
                // the main thread, so it runs on a new thread and reports back through
                // runOnUiThread.
                new Thread(new Runnable() {
                    public void run() {
                        ingresar(usuario, password);
                    }
                }).start();
            }
        });

        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These lookups by position rely on ingresar having swapped in the id lists that
                // match the current adapters; ingresar is also what enables this button.
                final String idbodega = idbodegas.get(spbodega.getSelectedItemPosition());
                final String idlista = idlistas.get(splista.getSelectedItemPosition());
                // The selection is read on the UI thread before the worker starts, so the worker
                // never touches the spinners.
                new Thread(new Runnable() {
                    public void run() {
                        continuar(idbodega, idlista);
                    }
                }).start();
            }
        });
    }

    /**
     * moveToFirst is false on an empty result, so a session means at least one configuracion row;
     * the connection is closed again before onCreate goes on.
     */
    private boolean haySesion() {
        SQLiteDatabase db = conne.getReadableDatabase();
        Cursor cursor = db.rawQuery("select token from configuracion", null);
        boolean sesion = cursor.moveToFirst();
        cursor.close();
        db.close();
        return sesion;
    }

    private void ingresar(String usuario, String password) {
        try {
            JSONObject login = new JSONObject();
            login.put("usuario", usuario);
            login.put("password", password);
            // The body is {"usuario": ..., "password": ...}; the reply is parsed whatever the HTTP
            // status, so a failed login is recognised by the missing token field.
            JSONObject resp = new JSONObject(llamar(new Request.Builder().url(Utilidades.URL_LOGIN)
                    .post(RequestBody.create(CodigosActivity.JSON, login.toString()))));
            if (!resp.has("token")) {
                // Shows the server's error text when the reply has one, otherwise a generic
                // message.
                avisar(resp.optString("error", "Hubo un problema"));
                return;
            }
            token = resp.getString("token");
            // Both lookups send the fresh token as a header and run one after the other; any
            // network or parse failure drops to the catch below.
            JSONArray bodegas = new JSONArray(llamar(new Request.Builder().url(Utilidades.URL_BODEGA).header("token", token)));
            JSONArray listas = new JSONArray(llamar(new Request.Builder().url(Utilidades.URL_INDICEPRECIOS).header("token", token)));
            // ids and nombres are filled in step, so index i of one matches index i of the other
            // and the adapter position.
            final ArrayList<String> ids = new ArrayList<>(), nombres = new ArrayList<>();
            for (int i = 0; i < bodegas.length(); i++) {
                ids.add(bodegas.getJSONObject(i).getString(Utilidades.CAMPO_IDBODEGA));
                nombres.add(bodegas.getJSONObject(i).getString(Utilidades.CAMPO_NOMBREBODEGA));
            }
            //LA LISTA BASE USA EL PRECIO DE VENTA DEL PRODUCTO
            final ArrayList<String> listaIds = new ArrayList<>(), listaNombres = new ArrayList<>();
            // Prepended so the local list sits at position 0 of both the spinner and idlistas;
            // continuar treats this id specially.
            listaIds.add("base");
            listaNombres.add("base");
            for (int i = 0; i < listas.length(); i++) {
                listaIds.add(listas.getJSONObject(i).getString(Utilidades.CAMPO_IDINDICE));
                listaNombres.add(listas.getJSONObject(i).getString(Utilidades.CAMPO_NOMBREINDICE));
            }
            // Swapping the fields and setting the adapters together on the UI thread means the
            // continue handler sees ids that match the displayed names.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    idbodegas = ids;
                    idlistas = listaIds;
                    spbodega.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.my_spinner, nombres));
                    splista.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.my_spinner, listaNombres));
                    // Enabling only after both adapters are in place keeps the continue handler
                    // from indexing empty lists.
                    btncontinuar.setEnabled(true);
                }
            });
        } catch (Exception e) {
            // Network, JSON or missing-field failures all end here with a generic toast, and the
            // continue button stays as it was.
            e.printStackTrace();
            avisar("Hubo un problema");
        }
    }

    private void continuar(String idbodega, String idlista) {
        // For the base list nothing is downloaded and no listaprecios rows are written; any other
        // id fetches its rows with the token and the list id as headers.
        try {
            //LA LISTA BASE NO TIENE PRECIOS PROPIOS
            JSONArray precios = idlista.equals("base") ? new JSONArray() : new JSONArray(llamar(new Request.Builder()
                    .url(Utilidades.URL_LISTAPRECIOS).header("token", token).header("lista", idlista)));
            // Price rows and the session row go in one transaction: setTransactionSuccessful marks
            // it for commit, and endTransaction in finally commits or, after any exception, rolls
            // back, so a half-written list never counts as a session.
            SQLiteDatabase db = conne.getWritableDatabase();
            db.beginTransaction();
            try {
                for (int i = 0; i < precios.length(); i++) {
                    JSONObject precio = precios.getJSONObject(i);
                    // Values are bound as parameters and all read as strings; for example,
                    // MainActivityTest expects id 101 in list 7 with price 1150.6 for Mayorista.
                    db.execSQL("insert into listaprecios (id, lista, precio) values (?, ?, ?)",
                            new Object[]{precio.getString("id"), precio.getString("lista"), precio.getString("precio")});
                }
                // This fixed-id row is what haySesion later finds, so writing it inside the
                // transaction turns the choice into a lasting session only if everything else was
                // saved.
                db.execSQL("insert into configuracion (id, token, idbodega, idlista) values (1, ?, ?, ?)",
                        new Object[]{token, idbodega, idlista});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
            // Reached only after the commit; a failed write goes to the catch and the user stays
            // on this screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    abrirCodigos();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            avisar("Hubo un problema");
        }
    }

    /**
     * finish removes the login screen, so Back from the codes screen does not return here.
     */
    private void abrirCodigos() {
        startActivity(new Intent(this, CodigosActivity.class));
        finish();
    }

    /**
     * Posts the toast to the UI thread because its callers run on worker threads.
     */
    private void avisar(final String mensaje) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, mensaje, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Blocks until the reply arrives and returns the body text for any status code; connection
     * failures reach the caller's catch as IOException.
     */
    private String llamar(Request.Builder request) throws IOException {
        Response response = client.newCall(request.build()).execute();
        return response.body().string();
    }
}
