package app.storage.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.util.AppUtils;

//---- Clase para gestionar bases SQLite ----
//------------------------------------------------

public class DbHelper {

    //-- Base de datos sql --
    public SQLiteDatabase db=null;
    public Context context;

    /**
     * Mode 0 opens or creates the named database. On failure db stays null and the null-guarded
     * methods below do nothing.
     */
    public DbHelper(Context c, String db){
        AppUtils.logDebug("+++ MLG_BD +++");
        try{
            context=c;
            this.db = context.openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_BD:MLG_BD",  Log.getStackTraceString(e));
        }
    }

    public void setVersion(int v){
        AppUtils.logDebug("+++ CambVersionAct +++");
        try{
            if(db!=null)db.setVersion(v);
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_BD:CambVersionAct",  Log.getStackTraceString(e));
        }
    }

    /**
     * Ejecuta una orden sql
     * @param order orden sql
     */
    public void execSql(String order){
        AppUtils.logDebug("+++ ComandBD +++");
        try{
            // Errors are only logged; the caller cannot tell that the statement failed.
            if(db!=null)db.execSQL(order);
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_BD:ComandBD",  Log.getStackTraceString(e));
        }
    }

    /**
     * Obtiene determinados campos de determinadas filas de la db
     * @param tableName nombre de la tabla
     * @param columns nombre de las columnas
     * @param selection condiciones a seleccionar
     * @param selectionArgs argumentos de la seleccion
     * @param groupBy agrupar por....
     * @param having condiciones adicionales al agrupar
     * @param orderBy ordenar por...
     * @return cursor con las filas y campos requeridos
     */
    public Cursor query(String tableName, String[] columns, String selection,
           String[] selectionArgs, String groupBy, String having,
           String orderBy){
        AppUtils.logDebug("+++ QueryBD +++");
        try{

            if(db!=null)return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_BD:QueryBD",  Log.getStackTraceString(e));
        }
        // Null also when db is null or the query throws, so callers must check.
        return null;
    }

    /**
     * Verificar si Base de datos esta OK
     * @return 1 si es correcto y -1 si es incorrecto
     */
    public int isOpen(){
        AppUtils.logDebug("+++ VerfBDOk +++");
        int resul=-1;
        try{
            // Only the reference is tested, so 1 means the open call did not fail, not that the
            // connection is still open.
            if(db!=null)resul=1;
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_BD:VerfBDOk",  Log.getStackTraceString(e));
        }
        return resul;
    }

    /**
     * Verificar la versión de la db
     * @param version versión a Verificar
     * @return -1 error o versión posterior / 0 cero/ 1 misma versión / 2 versión anterior
     */
    public int checkVersion(int version){
        AppUtils.logDebug("+++ VerifVersion +++");
        try{
            // Version 0 is tested first, so a new database reports 0 even when asked for 0. With
            // stored 3: asked 5 gives 2, asked 3 gives 1, asked 2 gives -1. If db is null, the
            // exception is caught and -1 is returned.
            if(db.getVersion()==0)return 0;
            if(db.getVersion()==version)return 1;
            if(db.getVersion()<version)return 2;
            if(db.getVersion()>version)return -1;
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_BD:VerifVersion",  Log.getStackTraceString(e));
        }
        return -1;
    }

    /**
     * Cierra la base de datos
     */
    public void finalizar(){
        AppUtils.logDebug("+++ FinalizarBD +++");
        try{
            if(db!=null)db.close();
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_BD:FinalizarBD",  Log.getStackTraceString(e));
        }
    }

    /**
     * Inserta una fila en la tabla
     * @return id de la fila nueva, o -1 si falla
     */
    public long insert(String tableName, String nullColumnHack, ContentValues values){
        AppUtils.logDebug("+++ InsertBD +++");
        try{
            if(db!=null)return db.insert(tableName, nullColumnHack, values);
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_BD:InsertBD",  Log.getStackTraceString(e));
        }
        return -1;
    }

    /**
     * Actualiza las filas que cumplen whereClause con los valores dados
     * @return número de filas actualizadas
     */
    public int update(String tableName, ContentValues values, String whereClause){
        AppUtils.logDebug("+++ UpdateBD +++");
        try{
            if(db!=null)return db.update(tableName, values, whereClause, null);
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_BD:UpdateBD",  Log.getStackTraceString(e));
        }
        return 0;
    }

}
