/*
 * Stand-in for the shop's server, which can't be had here: a small HTTP server on 127.0.0.1 that answers
 * the calls the app makes, working on the data in stubs/servidor/datos.json (kept in memory while it runs).
 * Start: mvn -B test-compile exec:java [-Dexec.args="port data-file"]; the app finds it through -Dappnet.url.
 */
package tienda;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ServidorTienda {
    /**
     * The shop's whole data set parsed from the data file; the handlers read and change these
     * objects in place, so a renamed product keeps its new name until the process ends, and
     * nothing is written back to the file.
     */
    private final JSONObject datos;
    /**
     * Tokens handed out by login; each one stays valid for the life of the process, since none is
     * ever removed.
     */
    private final Set<String> tokens = new HashSet<>();

    private ServidorTienda(JSONObject datos) {
        this.datos = datos;
    }

    public static HttpServer iniciar(int puerto, String archivo) throws IOException, JSONException {
        ServidorTienda tienda = new ServidorTienda(new JSONObject(Files.readString(Paths.get(archivo))));
        // A port of 0 lets the system pick a free port, which main reads back from getAddress; the
        // backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/api/", tienda::atender);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException, JSONException {
        HttpServer server = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/servidor/datos.json");
        System.out.println("Servidor en http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Synchronized so that one request at a time touches tokens and datos, neither of which is
     * thread-safe.
     */
    private synchronized void atender(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String ruta = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String peticion = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int estado = 200;
        Object respuesta;
        try {
            // Login is checked before the token test because it is the only route a caller without
            // a token can reach.
            if (ruta.equals("POST /api/login")) {
                // An empty or non-JSON body throws JSONException here and ends as a 400; absent
                // fields become empty strings through optString.
                JSONObject login = new JSONObject(peticion);
                respuesta = null;
                // The loop does not stop at a match, so if several users match, each gets a token
                // added and the last one is the token returned.
                for (JSONObject usuario : filas("usuarios")) {
                    if (usuario.getString("usuario").equals(login.optString("usuario"))
                            && usuario.getString("password").equals(login.optString("password"))) {
                        String token = UUID.randomUUID().toString();
                        tokens.add(token);
                        respuesta = new JSONObject().put("token", token);
                    }
                }
                if (respuesta == null) {
                    estado = 401;
                    respuesta = error("Usuario o contraseña incorrectos");
                }
            } else if (!tokens.contains(headers.getFirst("token"))) {
                estado = 401;
                respuesta = error("Token invalido");
            } else if (ruta.equals("GET /api/bodega")) {
                respuesta = datos.getJSONArray("bodegas");
            } else if (ruta.equals("GET /api/lista/precios")) {
                respuesta = datos.getJSONArray("listas");
            } else if (ruta.equals("GET /api/lista/precios/detalle")) {
                JSONArray precios = new JSONArray();
                for (JSONObject precio : filas("precios")) {
                    // Rows whose lista equals the lista header are kept; with no header nothing
                    // equals null, so the array comes back empty.
                    if (precio.getString("lista").equals(headers.getFirst("lista"))) {
                        precios.put(precio);
                    }
                }
                respuesta = precios;
            } else if (ruta.equals("GET /api/productos/paginado")) {
                respuesta = pagina(headers);
            } else if (ruta.equals("POST /api/productos/modifica/nombre")) {
                JSONObject cambio = new JSONObject(peticion);
                // Lookup by id is case-insensitive; success is false when no product matches, and
                // the body is still sent with status 200.
                JSONObject producto = producto("id", cambio.getString("id"));
                if (producto != null) {
                    producto.put("nombre", cambio.getString("nombre"));
                }
                respuesta = new JSONObject().put("success", producto != null);
            } else if (ruta.equals("GET /api/productos/consulta/ultimo/precio")) {
                // String.valueOf turns a missing header into the text "null", which then matches
                // no product.
                String codigo = String.valueOf(headers.getFirst("codigo"));
                JSONObject producto = producto("codigo", codigo);
                // The code is tried first as a product code and, failing that, as a barcode.
                if (producto == null) {
                    producto = producto("codigo_barra", codigo);
                }
                if (producto == null) {
                    estado = 404;
                    respuesta = error("Producto no encontrado");
                } else {
                    respuesta = new JSONObject().put("old_precio", producto.getInt("precio_anterior"))
                            .put("new_precio", producto.getInt("precio_venta"));
                }
            } else {
                estado = 404;
                respuesta = error("No existe " + ruta);
            }
        } catch (JSONException | NumberFormatException e) {
            estado = 400;
            respuesta = error(e.getMessage());
        }
        byte[] cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length given is the UTF-8 byte count, not the character count, so accented text such
        // as the login error is not cut short.
        exchange.sendResponseHeaders(estado, cuerpo.length);
        exchange.getResponseBody().write(cuerpo);
        exchange.close();
    }

    //productos cuyo codigo o codigo de barra es el buscador o cuyo nombre lo contiene, con su stock en la bodega
    private JSONArray pagina(Headers headers) throws JSONException {
        String buscador = String.valueOf(headers.getFirst("buscador")).toLowerCase();
        int registros = Integer.parseInt(headers.getFirst("registros"));
        // Pages are numbered from 1: pagina 2 with registros 10 gives desde 10, so matches 10 to
        // 19 in data order are returned.
        int desde = (Integer.parseInt(headers.getFirst("pagina")) - 1) * registros;
        JSONArray pagina = new JSONArray();
        int encontrados = 0;
        for (JSONObject producto : filas("productos")) {
            // The search text is lowercased once, so code and barcode must equal it ignoring case,
            // while the name only has to contain it.
            if (producto.getString("codigo").equalsIgnoreCase(buscador)
                    || producto.getString("codigo_barra").equalsIgnoreCase(buscador)
                    || producto.getString("nombre").toLowerCase().contains(buscador)) {
                if (encontrados >= desde && encontrados < desde + registros) {
                    pagina.put(new JSONObject().put("id", producto.getString("id"))
                            .put("codigo", producto.getString("codigo"))
                            .put("codigo_barra", producto.getString("codigo_barra"))
                            .put("nombre", producto.getString("nombre"))
                            .put("precio_venta", producto.getInt("precio_venta"))
                            .put("stock", producto.getJSONObject("stock").optInt(String.valueOf(headers.getFirst("bodega")))));
                }
                // Every match is counted, including those outside the page, so that later matches
                // land at the right offset.
                encontrados++;
            }
        }
        return pagina;
    }

    private JSONObject producto(String campo, String valor) throws JSONException {
        for (JSONObject producto : filas("productos")) {
            // The first product in data order wins; a row lacking the field throws JSONException,
            // which becomes a 400.
            if (producto.getString(campo).equalsIgnoreCase(valor)) {
                return producto;
            }
        }
        return null;
    }

    private Iterable<JSONObject> filas(String tabla) throws JSONException {
        JSONArray arreglo = datos.getJSONArray(tabla);
        // The list holds the same JSONObject instances as datos, so a put on a returned row
        // changes the stored data.
        List<JSONObject> filas = new ArrayList<>();
        for (int i = 0; i < arreglo.length(); i++) {
            filas.add(arreglo.getJSONObject(i));
        }
        return filas;
    }

    private static JSONObject error(String mensaje) {
        // Building from a map keeps a null message, such as one from an exception without text,
        // from being rejected.
        return new JSONObject(Collections.singletonMap("error", mensaje));
    }
}
