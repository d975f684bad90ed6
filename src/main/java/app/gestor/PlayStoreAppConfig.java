/*
 * Holds app settings in BaseConfig and sets isPlayStoreApp from the app name. A fixed set of base
 * names gives true, and their "_Ext" or "_SP" variants give false. Any name in neither set keeps
 * the default true, including the fixed name that AppManager.initData supplies.
 */
package app.gestor;

import android.util.Log;

import app.util.AppUtils;

import app.config.BaseConfig;

public class PlayStoreAppConfig extends BaseConfig {
    public String appName = "";
    public boolean isPlayStoreApp = true, isExtensionApp = false;

    public PlayStoreAppConfig(String appName, String[] keys, String[] values){
        // keys and values go straight to BaseConfig; AppManager passes its setting keys and
        // defaults here.
        super(keys, values);
        AppUtils.logDebug("IniConstruc");
        this.appName = appName;
        AppUtils.logDebug("VerifAppPlayStore");
        try{
            // The name checks are separate if chains over distinct literals, so at most one branch
            // fires. A null appName throws on the first equals, is logged by the catch, and leaves
            // the flag true.
            if(this.appName.equals("CryptApp") || this.appName.equals("XplorApp") || this.appName.equals("InstantTraductor") || this.appName.equals("TheTranslationMultiLanguage") || this.appName.equals("CamTraductor") || this.appName.equals("CalendarNotes") || this.appName.equals("FlashLight")){
                isPlayStoreApp = true;
            }else if(this.appName.equals("CryptApp_Ext") || this.appName.equals("XplorApp_Ext") || this.appName.equals("InstantTraductor_Ext") || this.appName.equals("TheTranslationMultiLanguage_Ext") || this.appName.equals("CamTraductor_Ext") || this.appName.equals("CalendarNotes_Ext") || this.appName.equals("FlashLight_Ext")){
                isPlayStoreApp = false;
            }
            if(this.appName.equals("GameAbc")){
                isPlayStoreApp = true;
            }else if(this.appName.equals("GameAbc_SP")){
                isPlayStoreApp = false;
            }
            if(this.appName.equals("Game123")){
                isPlayStoreApp = true;
            }else if(this.appName.equals("Game123_SP")){
                isPlayStoreApp = false;
            }
            if(this.appName.equals("GameAbcQuiz")){
                isPlayStoreApp = true;
            }else if(this.appName.equals("GameAbcQuiz_SP")){
                isPlayStoreApp = false;
            }
            if(this.appName.equals("Game123Quiz")){
                isPlayStoreApp = true;
            }else if(this.appName.equals("Game123Quiz_SP")){
                isPlayStoreApp = false;
            }
        }catch(Exception ex){
            AppUtils.setErrorInfo("Error_MyLibGestorApps_ConfigApp:VerifAppPlayStore", Log.getStackTraceString(ex));
        }
    }
}
