/*
 * Sets up the app's local state in a fixed order. initData fills identity values, paths and the
 * setting keys and defaults. initDatabase opens the database or else creates a .config file.
 * initConfig builds DeviceInfo and PlayStoreAppConfig and seeds settings, and loadAppConfig reads
 * stored settings and ad configuration from whichever store is ready. Each step records its
 * outcome in a public flag, and initDatabase and loadAppConfig check those flags, so out of order
 * they do nothing.
 */
package app.gestor;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import app.dialog.AppPreferenceDefaults;
import app.storage.util.DbHelper;
import app.storage.util.FileUtils;
import app.storage.util.FormatUtils;

import ad.publi.AdConfig;

import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class AppManager {
    public Activity activity = null;
    public String appName = null, releaseDate = null, filesDir = null, configDir = null;
    public int appType = -1, mode = -1;
    public String[] keys = null, values = null;
    public DeviceInfo deviceInfo = null;
    public PlayStoreAppConfig config = null;
    public DbHelper database;
    public boolean initialized = false, databaseReady = false, fileReady = false, configLoaded = false, configRead = false;

    public AppManager(Activity activity, AppPreferenceDefaults appConfig){
        try{
            this.activity = activity;
            initData(appConfig);
            initDatabase();
            initConfig();
            // At most one follow-up runs, chosen by the first unmet condition: retry storage, else
            // retry initConfig, else call loadAppConfig. configRead is still false at this point,
            // so that last call happens only when everything before it succeeded.
            try{
                if(initialized){
                    if(!databaseReady && !fileReady){
                        initDatabase();
                    }else if(!configLoaded){
                        initConfig();
                    }else if(!configRead){
                        loadAppConfig();
                    }
                }
            }catch(Exception ex){
                AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:CheckGApp", Log.getStackTraceString(ex));
            }
        }catch (Exception ex){
            AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:GestorApp", Log.getStackTraceString(ex));
        }
    }

    /**
     * initialized becomes true only if every statement outside the inner try blocks completes, so
     * a null appConfig or an exception while building a directory path leaves it false and turns
     * initDatabase into a no-op.
     */
    public final void initData(AppPreferenceDefaults appConfig){
        try{
            Objects.requireNonNull(appConfig);
            appName = "NoteApp";
            appType = 2;
            mode = 1;
            releaseDate = "18/06/2021";
            keys = appConfig.settingKeys;
            values = appConfig.settingDefaults;
            if(activity!=null){
                filesDir = activity.getFilesDir().toString();
            }
            if(activity!=null){
                configDir = activity.getExternalFilesDir(null).toString()+"/."+appName;
            }
            // Each pair of encryptExternalLink calls has its own try with an empty catch, so a
            // failure skips only the rest of that pair and never affects the later pairs or
            // initialized.
            try{
                appConfig.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fhbKIpxIH5NoLIqrEEGFvADCacaY1dW2UgbKI5");
                appConfig.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fQbKIoxIsmNopqq7ItGuDBDy0AaY1XW2fT");
            }catch(Exception ex){}
            try{
                appConfig.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fhbKIpxIH5NoLIqrEEGFvADCacaY1dW2UgbKI5x7G6NM7sq7HtGuCyDy0aaY1WW2UibpG6xIspNMJKqrGEGuywDyBXaYXdWViSbpE6xIIKNMqsqrF8GFEwDyBaaY1dWVSjbKs5xIsmNoLqq7IFGFvxDC1Y");
                appConfig.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fQbKIoxIsmNopqq7ItGuDBDy0AaY1XW2fTbpG6x7F6NopKqruFGFEDDy0aaY12WVhjbKspx785NMqsqrFHGFvzDyzAab2VWVjjbKIKx7G6NM7Jq7sHGFvDDy0AabVUW2UTbKsmxIINNoL7q7I8Gu0y");
            }catch(Exception ex){ }

            try{
                appConfig.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fhbKIpxIH5NoLIqrEEGFvADCacaY1dW2UgbKI5x7G6NMIJq7ItGFvxDy01aYc2WVS4bKsMxIsMNo6Kq7suGFv9Dy0YabWUWVigbKIpxIH5NM7rqrEEGFvADCa1abfeW2fTbKInxIs6NoL7qru9GFECDy0baY1dW2USbpGLxIsNNoLrq7sG");
                appConfig.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fQbKIoxIsmNopqq7ItGuDBDy0AaY1XW2fTbpG6x7vnNoLKq7I8GFE0DyBYabVTW2USbKsMxIs5No6rq7ItGFEyDCa1ab2XW2fQbKH5x7FMNMssq7I9GuD0DCcZaYcdW2f3bKs6xIIoNMrtq7suGFECDy0AaY1VWVhRbKsNxIIMNo6q");
            }catch(Exception ex){ }

            initialized = true;
        }catch (Exception ex){
            initialized = false;
            AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:IniDat", Log.getStackTraceString(ex));
        }
    }

    /**
     * Prefers the database and falls back to a file only when the database cannot be opened. When
     * the database is ready, the file is not touched and fileReady keeps its earlier value.
     */
    public void initDatabase(){
        File areaApp;
        boolean appAbierta = false;
        String cfgDatApp = "";

        if(initialized){
            try{
                if(activity!=null){ database = new DbHelper(activity.getApplicationContext(), appName); }
                // isOpen reports an int, and only 1 counts as open; checkVersion receives the mode
                // set by initData before the database is marked ready.
                if(database!=null && database.isOpen()==1){
                    database.checkVersion(mode);
                    databaseReady = true;
                }else{ databaseReady = false; }
            }catch (Exception ex){
                databaseReady = false;
                AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:IniBDGApps 1", Log.getStackTraceString(ex));
            }
            try{
                if(!databaseReady){
                    areaApp = new File(filesDir);

                    if(!areaApp.isDirectory()){ areaApp.mkdirs(); }
                    areaApp = new File(filesDir+"/.config");
                    // An existing file is reused as is, without rewriting its contents, and simply
                    // counts as ready.
                    if(!areaApp.isFile()){
                        try{
                            areaApp.createNewFile();

                            // Builds "{d1;d2;...;}\n{ads}" from the defaults and
                            // AdConfig.toConfigString(). With defaults "1" and "es", the first
                            // section is "{1;es;}". loadAppConfig parses these two brace sections
                            // back out.
                            cfgDatApp = "";
                            if(values!=null){
                                for(int conf=0; conf<values.length; conf++){
                                    cfgDatApp += values[conf]+";";
                                }
                            }
                            cfgDatApp = "{"+cfgDatApp+"}\n"+"{"+AdConfig.toConfigString()+"}";

                            FileUtils.writeText(cfgDatApp, areaApp, 0, appAbierta);

                            fileReady = true;
                        }catch(IOException ex){
                            fileReady = false;
                            AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:IniBDGApps 2", Log.getStackTraceString(ex));
                        }
                    }else{ fileReady = true; }
                }
            }catch(Exception ex){
                fileReady = false;
                AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:IniBDGApps 2", Log.getStackTraceString(ex));
            }
        }
    }

    /**
     * Each object is built only while still null, so a retry keeps whichever one already
     * succeeded; configLoaded needs both of them.
     */
    public void initConfig(){
        try{
            if(deviceInfo==null) {
                try {
                    if (activity != null) {
                        deviceInfo = new DeviceInfo(activity);
                    }
                } catch (Exception ex) {
                    deviceInfo = null;
                    AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:IniDatDisp", Log.getStackTraceString(ex));
                }
            }
            if(config==null){
                try { config = new PlayStoreAppConfig(appName, keys, values); }
                catch (Exception ex) {
                    config = null;
                    AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:IniConfigUsuApp", Log.getStackTraceString(ex));
                }
            }

            if(deviceInfo!=null && config!=null){
                configLoaded = true;

                // With values null, initialized is cleared, which makes any later initDatabase
                // call a no-op even though configLoaded stays true.
                if(values != null){
                    // Store defaults only for keys that have no value yet
                    for(int alm=0; alm<values.length; alm++){
                        // A default is written when it is non-empty and checkNumberType returns -1
                        // for the stored value. A keys array shorter than values throws here, and
                        // the outer catch ends the loop.
                        if(!values[alm].equals("") && FormatUtils.checkNumberType(config.getValue(keys[alm])) == -1){ config.setValue(keys[alm], values[alm]); }
                    }
                }else{ initialized = false; }
            }else{ configLoaded = false; }
        }catch(Exception ex){
            AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:IniCargaObjGA", Log.getStackTraceString(ex));
        }
    }

    /**
     * Reads from the database when databaseReady, otherwise from the .config file when fileReady,
     * and returns false with neither. The result is mirrored into configRead.
     */
    public final boolean loadAppConfig(){
        boolean opLee = false;
        File areaApp;
        String XMLcfgApp = "", cfgDatApp = "";
        int longFich = 0, init, balanceApl, finConf;
        Cursor cursor = null;
        String optionsName = "", cfgName = "";

        if(databaseReady){
            try{
                cursor = database.query("BDGestorApps_ConfigApp", null, null, null, null, null, null);
                if(cursor.getCount() != 0){
                    // Rows are scanned in order, and the first one whose column 3 equals appType
                    // is used. If none matches, opLee stays false even though the database was
                    // read.
                    for(int c=0; c < cursor.getCount(); c++){
                        cursor.moveToPosition(c);

                        optionsName = "";
                        if(!cursor.getString(6).equals("null")) {
                            optionsName = cursor.getString(6);
                        }
                        if(cursor.getInt(3) == appType){
                            cfgName = cursor.getString(4);

                            // Column 8 holds the stored settings. If loadValues rejects them, the
                            // defaults joined as "d1;d2;...;" are loaded instead, in the same
                            // format initDatabase writes.
                            if(config != null && !config.loadValues(cursor.getString(8))){
                                cfgDatApp = "";

                                for(int conf=0; conf<values.length; conf++){
                                    cfgDatApp += values[conf]+";";
                                }
                                config.loadValues(cfgDatApp);
                            }

                            // Column 9 goes to AdConfig and column 10 is read, each in its own
                            // try, so a failure in either is logged without stopping the row from
                            // counting as read.
                            try{ AdConfig.loadConfig(cursor.getString(9)); }
                            catch(Exception ex){ AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:ObtOpConfigApp->CargarDatPubli", Log.getStackTraceString(ex)); }
                            try{ cursor.getString(10); }
                            catch(Exception ex){ AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:ObtOpConfigApp->CargarDatExt", Log.getStackTraceString(ex)); }
                            opLee = true;
                            break;
                        }
                    }
                }
            }catch(Exception ex){
                AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:ObtOpConfigApp 2", Log.getStackTraceString(ex));
            }finally{
                if(cursor != null) cursor.close();
            }
        }else if(fileReady){
            areaApp = new File(filesDir+"/.config");
            if(areaApp.isFile()){
                longFich = (int)(areaApp.length());

                try{
                    XMLcfgApp = FileUtils.readFragment(areaApp, 0, longFich, 0);

                    // The first brace section is the settings string; the second, searched from
                    // the first closing brace, is the ad configuration. For "{1;es;}\n{abc}",
                    // cfgDatApp is "1;es;" and XMLcfgApp becomes "abc". A missing or reversed
                    // brace pair yields an empty string.
                    init = XMLcfgApp.indexOf("{");
                    finConf = XMLcfgApp.indexOf("}");
                    if(init!=-1 && finConf!=-1 && init<finConf){ cfgDatApp = XMLcfgApp.substring(init+1, finConf); }
                    else{ cfgDatApp = ""; }

                    balanceApl = XMLcfgApp.indexOf("{", finConf);
                    finConf = XMLcfgApp.indexOf("}", balanceApl);
                    if(balanceApl!=-1 && finConf!=-1 && balanceApl<finConf){ XMLcfgApp = XMLcfgApp.substring(balanceApl+1, finConf); }
                    else{ XMLcfgApp = ""; }
                }catch(Exception ex){
                    XMLcfgApp = "";
                    AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:ObtOpConfigApp 3", Log.getStackTraceString(ex));
                }

                try{
                    // This is the same fallback as in the database branch: rejected settings are
                    // replaced by the joined defaults.
                    if(config!=null && !config.loadValues(cfgDatApp)){
                        cfgDatApp = "";

                        for (int conf = 0; conf < values.length; conf++) {
                            cfgDatApp += values[conf] + ";";
                        }
                        config.loadValues(cfgDatApp);
                    }

                    try{ AdConfig.loadConfig(XMLcfgApp); }
                    catch(Exception ex){ AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorAppBasic:ObtOpConfigApp 4", Log.getStackTraceString(ex)); }
                }catch(Exception ex){ ex.printStackTrace(); }

                // Any existing file counts as read, even when parsing produced empty sections or
                // loading failed.
                opLee = true;
            }
        }

        if(!opLee){ configRead = false; }
        else{ configRead = true; }

        return opLee;
    }
}
