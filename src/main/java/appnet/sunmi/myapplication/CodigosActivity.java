/*
 * A product-label screen. The user types or scans a code, and a worker thread fetches the single
 * matching product from the server. Its price comes either from the server's base price or from a
 * locally stored price list, and the server is then asked whether the current price is lower than
 * the previous one. Results land in shared fields that the screen displays and that imprimir later
 * reads to send labels to the bound inner printer service. The token, warehouse and price-list id
 * are read from the local configuracion table in onCreate, before any request uses them. The
 * screen can also rename the loaded product on the server and log out by deleting the local
 * database.
 */
package appnet.sunmi.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CodigosActivity extends AppCompatActivity {
    Button btnbuscar, btnimprimir, btnsalir, btncambiarnombre;
    EditText etnombre, etbuscador;
    ConexionSQLiteHelper conne;
    Spinner spcantidades,sptipo;
    /**
     * Product data from the last successful search; idproducto stays null until a search succeeds,
     * which the rename dialog checks, and codbarraprod starts empty.
     */
    String descprod, precioprod, codigoprod, codbarraprod = "",token,idbodega,idlistaprecio,stock,idproducto;
    TextView tvcod, tvcodbarra, tvdesc, tvprecio, tvstock;
    ImageView btnescaneo;
    Bitmap bitmaptest, barcode,bitmaptest2,bitmaptest3;
    /**
     * Set and cleared by innerPrinterCallback as the printer service connects and disconnects;
     * while it is null, imprimir refuses to print and shows a toast.
     */
    SunmiPrinterService woyouService;
    ArrayList<String> tipos = new ArrayList<>();
    ArrayList<String> cantidades = new ArrayList<>();
    /**
     * Old and new price from the last-price lookup, in whole units; they only matter while
     * imprimirPrecioAnterior is true.
     */
    int precioAnterior = 0;
    int precioNuevo = 0;
    boolean cargado = false;
    /**
     * Written on the search worker thread and read on the print thread, hence volatile; every
     * search entry point resets it to false first, so one product's markdown is not printed for
     * the next.
     */
    volatile boolean imprimirPrecioAnterior = false;
    /**
     * Groups thousands with the default locale's separator, e.g. 12500 becomes 12,500 under an
     * English locale or 12.500 under a Spanish one.
     */
    DecimalFormat formatter = new DecimalFormat("#,###,###");
    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");
    /**
     * One client shared by every request on this screen; all calls use execute(), which blocks, so
     * each must run off the main thread.
     */
    OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codigos);
        // Opens the local database named bd_appnet, the same name the logout button deletes.
        conne = new ConexionSQLiteHelper(getApplicationContext(), "bd_appnet", null, 1);
        //CONEXION SERVICIO IMPRESORA
        try {
            // Binding is asynchronous: woyouService is only set later in onConnected, so a print
            // right after launch may find no printer. innerPrinterCallback is a field initializer
            // and is already assigned when this runs.
            InnerPrinterManager.getInstance().bindService(this, innerPrinterCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads token, warehouse and price-list id before any listener can trigger a request that
        // sends them.
        consultarToken();
        //botones
        btnbuscar = findViewById(R.id.btnbuscar);
        btnimprimir = findViewById(R.id.btnimprimir);
        btnsalir = findViewById(R.id.btnsalir);
        btncambiarnombre = findViewById(R.id.btncambiarnombre);
        //edittext
        etnombre = findViewById(R.id.etnombreprod);
        //textview
        tvcod = findViewById(R.id.tvcodprod);
        tvcodbarra = findViewById(R.id.tvcodbarraprod);
        tvdesc = findViewById(R.id.tvdescprod);
        tvprecio = findViewById(R.id.tvprecioprod);
        tvstock = findViewById(R.id.tvstock);

        //texto buscador
        etbuscador = findViewById(R.id.etbuscador);
        ////////////////////////SPINNERS
        //spinners
        spcantidades = findViewById(R.id.spcantidades);
        sptipo = findViewById(R.id.sptipo);
        //array de spinners
        tipos.add("Fleje");
        // Copy counts offered for printing; imprimir parses the selected item as its loop count.
        cantidades.add("1");
        cantidades.add("2");
        cantidades.add("3");
        cantidades.add("4");
        cantidades.add("5");
        //adaptados para el spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.my_spinner, tipos);
        adapter.setDropDownViewResource(R.layout.my_spinner);
        sptipo.setAdapter(adapter);
        //adapter2
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getApplicationContext(), R.layout.my_spinner, cantidades);
        adapter2.setDropDownViewResource(R.layout.my_spinner);
        spcantidades.setAdapter(adapter2);
        //FIN SPINNERS

        btnbuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the markdown flag before searching so that only ultimoPrecio, for this
                // product, can set it again.
                imprimirPrecioAnterior = false;
                buscar();

            }
        });

        btnimprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imprimir();
            }
        });

        btnsalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = getApplicationContext();
                final AlertDialog.Builder alert = new AlertDialog.Builder(CodigosActivity.this);
                alert.setCancelable(true);
                alert.setTitle("Cerrar Sesion");
                alert.setMessage("Esta seguro que desea cerrar sesion?");
                alert.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // Removes the local database holding the token and settings before
                        // MainActivity starts.
                        context.deleteDatabase("bd_appnet");
                        startActivity(intent);
                        // Finishing takes this screen off the back stack, so Back does not return
                        // to it after logout.
                        finish();
                    }
                });
                alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Canceled.
                    }
                });
                alert.create().show();
            }
        });

        btncambiarnombre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(CodigosActivity.this);
                alert.setTitle("Cambiar Nombre");
                alert.setMessage("Cambiar el nombre del producto?");

                alert.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Runs off the main thread because POST blocks on the network; toasts are
                        // posted back with runOnUiThread.
                        Thread t = new Thread(new Runnable() {

                            public void run() {
                                try {
                                    //VALIDAR CAMPOS VACIOS
                                    if (etnombre.getText().toString().isEmpty()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(CodigosActivity.this, "Nombre vacio", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                    //VALIDAR SI HAY UN PRODUCTO CARGADO
                                    else if (idproducto == null || idproducto.isEmpty()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(CodigosActivity.this, "Debe cargar un producto", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        String nombre = etnombre.getText().toString();
                                        JSONObject preciopost = new JSONObject();
                                        preciopost.put("id", idproducto);
                                        preciopost.put("nombre", nombre);
                                        String resultado = POST(preciopost, Utilidades.URL_CAMBIONOMBRE, token);
                                        // Success is judged by the body containing the text true;
                                        // the failure text POST returns does not contain it, so a
                                        // failed request shows nothing.
                                        if (resultado.contains("true")) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(CodigosActivity.this, "Nombre Cambiado Exitosamente", Toast.LENGTH_LONG).show();
                                                    // Clears the name box and returns focus to the
                                                    // search box, ready for the next code.
                                                    etnombre.getText().clear();
                                                    etbuscador.requestFocus();
                                                }
                                            });
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        t.start();

                    }
                });
                alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();
            }
        });

        etbuscador.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one Enter press triggers one search rather than a
                // second one on key-up; returning true consumes the Enter.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER){
                        btnbuscar.setNextFocusDownId(btnbuscar.getId());
                        btnbuscar.callOnClick();
                        return true;
                    }
                }
                return false;
            }
        });

        btnescaneo = findViewById(R.id.btnEscanear);
        btnescaneo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the activity makes the scan result arrive in this activity's
                // onActivityResult.
                BarcodeScannerUtils.initiateScan(CodigosActivity.this);
            }
        });

    }

    private void imprimir2() {

    }

    private void imprimir(){
        // Checked on the main thread before the worker starts; inside the loop the field is read
        // again on every call.
        if (woyouService == null){
            Toast.makeText(CodigosActivity.this, "Impresora no disponible", Toast.LENGTH_LONG).show();
            return;
        }
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // The spinner only offers 1 to 5, so this parses and sets how many identical
                // labels are printed.
                int numeros = Integer.parseInt(spcantidades.getSelectedItem().toString());
                for (int i = 0; i < numeros; i++){
                    // Each label has its own try, so a failing call abandons only that copy and
                    // the loop goes on to the next one.
                    try{

                        woyouService.setAlignment(1, callback);
                        woyouService.setFontSize(30, callback);
                        woyouService.printText(descprod + "\n", callback);//DESCRIPCION
                        woyouService.setFontSize(80, callback);
                        // Markdown layout: a large new price, then a smaller ANTES line with the
                        // old price; e.g. old 2000 and new 1500 print $1,500 and ANTES $2,000
                        // under an English locale.
                        if (imprimirPrecioAnterior){
                            woyouService.printText("$" + formatter.format(precioNuevo) + "\n", callback);
                            woyouService.setFontSize(40, callback);
                            woyouService.printText("ANTES $" + formatter.format(precioAnterior) + "\n", callback);
                        }
                        else
                            woyouService.printText("$"+ precioprod, callback);
                        woyouService.setFontSize(28, callback);
                        woyouService.printBarCode(codbarraprod, 8, 50, 2, 2, callback);//CODIGO DE BARRA
                        // Three blank lines feed the paper past the barcode.
                        woyouService.printText(" \n", callback);
                        woyouService.printText(" \n", callback);
                        woyouService.printText(" \n", callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();

    }

    private void buscar(){
        // Both lookups run in order on one worker thread, so when ultimoPrecio finds a markdown,
        // its price text is posted after buscador's and replaces it on screen.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                //procedimiento buscar
                String buscador =  etbuscador.getText().toString();
                buscador(buscador);
                ultimoPrecio(buscador);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etbuscador.getText().clear();
                    }
                });

            }
        });
        thread.start();

    }

    /**
     * Reads the first configuracion row; if the table is empty or absent, getString throws, and
     * the catch leaves token, idbodega and idlistaprecio null.
     */
    private void consultarToken(){
        try {
            SQLiteDatabase db = conne.getReadableDatabase();
            Cursor cursor = db.rawQuery("select token,idbodega,idlista from configuracion", null);
            cursor.moveToFirst();
            token = cursor.getString(0);
            idbodega = cursor.getString(1);
            idlistaprecio = cursor.getString(2);
            db.close();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //funcion para crear los codigos de barras en bitmap
    public  void barCodeButton(){
        // Encodes the search-box text as CODE_128 into a 380 by 200 matrix and copies it pixel by
        // pixel into an RGB_565 bitmap stored in barcode. Only WriterException is caught here; any
        // other encoding error reaches buscador, which wraps this call in its own catch.
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(etbuscador.getText().toString(), BarcodeFormat.CODE_128,380,200);
            Bitmap bitmap = Bitmap.createBitmap(380,200, Bitmap.Config.RGB_565);
            for (int x = 0; x < 380;x++){
                for (int y = 0;y < 200;y++){
                    bitmap.setPixel(x,y,bitMatrix.get(x,y) ? Color.BLACK: Color.WHITE);
                }
            }
            barcode = bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the previous and current price of the code. Both prices and the flag
     * change only when old_precio is greater than new_precio, e.g. 1800 over 1500; otherwise
     * everything keeps the values the caller left, and the callers clear the flag first.
     */
    private void ultimoPrecio(final String buscador) {
        try {
            String resp = "";
            Request request = new Request.Builder()
                    .addHeader("token", token)
                    .addHeader("codigo", buscador)
                    .url(Utilidades.URL_PRECIOANTERIOR)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // On an IO failure resp stays empty, so new JSONObject below throws and the catch
                // leaves the prices unchanged.
                resp = response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(resp);
                Log.d("asdasd",object.toString());
                // getInt throws when either key is missing or not numeric; that is caught the same
                // way and changes nothing.
                if (object.getInt("old_precio") > object.getInt("new_precio")) {
                    precioAnterior = object.getInt("old_precio");
                    precioNuevo = object.getInt("new_precio");
                    imprimirPrecioAnterior = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the new price as a bare number, without the $ sign or the
                            // grouping that buscador applies.
                            tvprecio.setText(""+precioNuevo);
                        }
                    });

                }



            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            Log.d("InputStream", e.getLocalizedMessage());
        }
    }


    /**
     * Requests page 1 with one record from the product endpoint, filtered by warehouse and search
     * text, and only that first match is used.
     */
    private void buscador(final String buscador){
        try{
            String resp = "";

            Request request = new Request.Builder()
                    .addHeader("Token", token)
                    .addHeader("pagina", "1")
                    .addHeader("registros", "1")
                    .addHeader("bodega", idbodega)
                    .addHeader("buscador", buscador)
                    .addHeader("stock", "1")
                    .url(Utilidades.URL_PRODUCTO)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // An IO failure leaves resp empty, which makes the JSONArray parse throw and ends
                // in the not-found toast.
                resp = response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONArray arr = new JSONArray(resp);
                Log.d("asdasd",arr.toString());
                // An empty array makes getJSONObject(0) throw JSONException, which also ends in
                // the not-found toast.
                codigoprod = arr.getJSONObject(0).getString("codigo");
                codbarraprod = arr.getJSONObject(0).getString("codigo_barra");
                //VALIDACION DE PRECIO SEGUN EL CONFIGURABLE
                if (idlistaprecio.equals("base")){
                    precioprod = String.valueOf(arr.getJSONObject(0).getInt("precio_venta"));
                }
                else{
                    try{
                        SQLiteDatabase db2 = conne.getReadableDatabase();
                        String idpadre = arr.getJSONObject(0).getString("id");
                        Cursor cursor2 = db2.rawQuery("select precio,lista from listaprecios where id = ? and lista = ?",
                                new String[]{idpadre, idlistaprecio});
                        // moveToNext on a fresh cursor moves to the first row; getCount guards the
                        // read, so no match yields an empty list value and the base-price
                        // fallback.
                        cursor2.moveToNext();
                        String lista = cursor2.getCount() > 0 ? cursor2.getString(1) : "";
                        if (lista.equals(idlistaprecio)){
                            // List prices are stored as text and may carry decimals; they are
                            // rounded to whole units, e.g. 1499.6 becomes 1500.
                            precioprod = String.valueOf((int) Math.round(Double.parseDouble(cursor2.getString(0))));
                        }
                        else{
                            precioprod = String.valueOf(arr.getJSONObject(0).getInt("precio_venta"));
                        }
                        cursor2.close();
                        db2.close();
                    }catch (Exception e){
                        // A database or parse error also falls back to the base price instead of
                        // failing the whole search.
                        precioprod = String.valueOf(arr.getJSONObject(0).getInt("precio_venta"));
                        e.printStackTrace();
                    }
                }
                descprod = arr.getJSONObject(0).getString("nombre");
                idproducto = arr.getJSONObject(0).getString("id");
                stock = arr.getJSONObject(0).getString("stock");
                try {
                    // Builds the barcode bitmap from the search text; a failure here does not stop
                    // the product from being shown.
                    barCodeButton();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Turns the plain integer string into grouped text, e.g. 1500 becomes 1,500; from
                // here on precioprod is display text and no longer parses as an integer.
                precioprod = formatter.format(Integer.parseInt(precioprod));
                // View updates must happen on the main thread, so they are posted from this
                // worker.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try{
                            //MUESTRA DE DATOS
                            tvcod.setText(codigoprod);
                            tvcodbarra.setText(codbarraprod);
                            tvdesc.setText(descprod);
                            tvprecio.setText("$"+precioprod);
                            tvstock.setText(stock);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CodigosActivity.this, "Producto no encontrado", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }catch (Exception e){
            Log.d("InputStream", e.getLocalizedMessage());
        }

    }
    /**
     * Inserts a configuration row with id 1, the token and the warehouse. OR IGNORE makes SQLite
     * skip the row instead of failing when a constraint conflicts; idlista is not written.
     */
    private void guardarConfig(String idbodega2, String token2) {
        SQLiteDatabase db = conne.getWritableDatabase();
        try {
            String ingreso = "insert OR IGNORE into configuracion (id ,token ,idbodega) VALUES ('1', ?, ?)";
            db.execSQL(ingreso, new Object[]{token2, idbodega2});
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Sends reqData as a JSON body with the token header and returns the response body. On any
     * failure it returns the fixed text Hubo un problema, so callers must inspect the text rather
     * than catch exceptions. It blocks, so it must be called off the main thread.
     */
    public String POST(JSONObject reqData, String url, String token){
        try {
            RequestBody body = RequestBody.create(JSON, reqData.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .header("token",token)
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            }catch (IOException e) {
                e.printStackTrace();
                return "Hubo un problema";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "Hubo un problema";
    }

    /**
     * Same contract as POST, for a GET request with the token header: it returns the body text or
     * Hubo un problema.
     */
    public String GET(String url,String token){
        try {
            Request request = new Request.Builder()
                    .addHeader("token",token)
                    .url(url)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "Hubo un problema";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "Hubo un problema";
    }


    ///////////////////////SERVICIO DE IMPRESION //////////////////////
    //conexion a servicio de impresion
    InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
        @Override
        protected void onConnected(SunmiPrinterService service) {
            // Runs when the bind started in onCreate completes; from then on imprimir can print.
            woyouService = service;
        }

        @Override
        protected void onDisconnected() {
            // From here until the next connection, imprimir refuses to print and shows a toast.
            woyouService = null;
        }
    };
    //printcallback innerResultCallback()
    InnerResultCallback callback = new InnerResultCallback() {
        // Shared by every printer call in imprimir; results, returned strings and errors all
        // arrive here and are dropped, so print outcomes never reach the user.
        @Override
        public void onRunResult(final boolean isSuccess) throws RemoteException {
        }

        @Override
        public void onReturnString(final String result) throws RemoteException {
        }

        @Override
        public void onRaiseException(int code, final String msg) throws RemoteException {

        }

        @Override
        public void onPrintResult(int code, String msg) throws RemoteException {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds with the same callback instance that onCreate used to bind.
            InnerPrinterManager.getInstance().unBindService(this, innerPrinterCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null when requestCode does not belong to the scanner, so other results pass
        // through untouched; getContents is null when the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                // El escaneo fue exitoso, realizar acciones con el resultado
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Putting the scan into the search box lets buscar read it exactly like
                        // typed input, and the flag reset matches the search button.
                        etbuscador.setText(result.getContents());
                        imprimirPrecioAnterior = false;
                        buscar();
                    }
                });

            }
        }
    }
}
