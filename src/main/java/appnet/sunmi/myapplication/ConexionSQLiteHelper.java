/*
 * Opens the app's SQLite database and, only when the database file is first created, runs the four
 * CREATE statements from Utilidades in order; SQLiteOpenHelper calls onCreate just then, so an
 * existing database keeps its tables unchanged.
 */
package appnet.sunmi.myapplication;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConexionSQLiteHelper extends SQLiteOpenHelper {

    public ConexionSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Utilidades.CREAR_TABLA_BODEGA);
        db.execSQL(Utilidades.CREAR_TABLA_CONFIGURACION);
        db.execSQL(Utilidades.CREAR_TABLA_LISTAPRECIOS);
        db.execSQL(Utilidades.CREAR_TABLA_INDICEPRECIOS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
