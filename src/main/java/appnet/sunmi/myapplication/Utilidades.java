/*
 * Holds the table and column names and CREATE TABLE statements for four local SQLite tables
 * (warehouses, configuration, price-list entries and the price-list index), plus the server
 * endpoint URLs. Every column is declared text except configuracion.id, which is INTEGER, and none
 * of these statements declares a key or constraint.
 */
package appnet.sunmi.myapplication;

public class Utilidades {
    //BODEGAS
    public static final String TABLA_BODEGA = "bodega";
    public static final String CAMPO_IDBODEGA = "id";
    public static final String CAMPO_CODIGOBODEGA = "codigo";
    public static final String CAMPO_RESPONSABLEBODEGA = "responsable";
    public static final String CAMPO_AREANEGOCIOBODEGA = "area";
    public static final String CAMPO_SUCURSALBODEGA = "sucursal";
    public static final String CAMPO_NOMBREBODEGA = "nombre";
    public static final String CREAR_TABLA_BODEGA = "create table " + TABLA_BODEGA +
            " (" + CAMPO_IDBODEGA + " text," + CAMPO_CODIGOBODEGA + " text," + CAMPO_RESPONSABLEBODEGA + " text," +
            CAMPO_AREANEGOCIOBODEGA + " text," + CAMPO_SUCURSALBODEGA + " text," + CAMPO_NOMBREBODEGA + " text)";

    //CONFIGURACION
    public static final String TABLA_CONFIGURACION = "configuracion";
    public static final String CAMPO_TOKENCONF  = "token";
    public static final String CAMPO_ID = "id";
    public static final String CAMPO_IDBODEGACONF  = "idbodega";
    public static final String CAMPO_IDLISTACONF  = "idlista";
    public static final String CAMPO_EXTRACONF  = "extra";
    /**
     * Expands to create table configuracion (token text,id INTEGER,idbodega text,idlista
     * text,extra text); CodigosActivity reads token, idbodega and idlista from its first row.
     */
    public static final String CREAR_TABLA_CONFIGURACION = "create table " + TABLA_CONFIGURACION +
            " (" + CAMPO_TOKENCONF + " text," + CAMPO_ID + " INTEGER,"
            + CAMPO_IDBODEGACONF + " text,"+ CAMPO_IDLISTACONF + " text," + CAMPO_EXTRACONF + " text)";

    //LISTAPRECIOS
    public static final String TABLA_LISTAPRECIOS = "listaprecios";
    public static final String CAMPO_IDPRECIOS = "id";
    public static final String CAMPO_IDLISTAPRECIOS = "lista";
    public static final String CAMPO_PRECIOLISTAPRECIO = "precio";
    /**
     * Each row ties a product id to a list id and a price kept as text; CodigosActivity matches on
     * both id and lista and rounds the price text to a whole number.
     */
    public static final String CREAR_TABLA_LISTAPRECIOS = "create table " + TABLA_LISTAPRECIOS +
            " (" + CAMPO_IDPRECIOS + " text," + CAMPO_IDLISTAPRECIOS + " text," + CAMPO_PRECIOLISTAPRECIO + " text)";

    //INDICEPRECIOS
    public static final String TABLA_INDICEPRECIOS = "indiceprecios";
    public static final String CAMPO_IDINDICE = "id";
    public static final String CAMPO_NOMBREINDICE = "nombre";
    public static final String CREAR_TABLA_INDICEPRECIOS = "create table " + TABLA_INDICEPRECIOS + " (" + CAMPO_IDINDICE + " text,"
            + CAMPO_NOMBREINDICE + " text)";

    //URL
    //direccion del servidor: la propiedad del sistema appnet.url la cambia
    public static final String URL_IP = System.getProperty("appnet.url", "http://203.0.113.10/");
    /**
     * Each endpoint is appended directly to URL_IP, so a base set through appnet.url needs a
     * trailing slash. These constants are computed once, when the class is first loaded, so the
     * property must be set before then.
     */
    public static final String URL_LOGIN = URL_IP + "api/login";
    public static final String URL_BODEGA = URL_IP + "api/bodega";
    public static final String URL_LISTAPRECIOS = URL_IP + "api/lista/precios/detalle";
    public static final String URL_INDICEPRECIOS = URL_IP + "api/lista/precios";
    public static final String URL_PRODUCTO = URL_IP + "api/productos/paginado";
    public static final String URL_CAMBIONOMBRE = URL_IP + "api/productos/modifica/nombre";
    public static final String URL_PRECIOANTERIOR = URL_IP + "api/productos/consulta/ultimo/precio";
}
