/*
 * Reports app usage to Firebase Analytics. The constructor fetches the FirebaseAnalytics instance
 * for the given activity and stamps the start time. sendUsageTime later logs one elapsed-time
 * event, and sendBannerStats logs ad counters under an event name the caller chooses. Both senders
 * share mFirebaseAnalytics, and sendUsageTime also needs a non-zero inicioAppMili, so the
 * constructor must have succeeded first. Failures are reported through AppUtils.setErrorInfo
 * instead of being thrown.
 */
package app.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SessionAnalytics {
    public Activity actividad = null;
    public FirebaseAnalytics mFirebaseAnalytics = null;
    public String appName = "", nickPantalla = "";
    public long inicioAppMili, ultUsoAppMili;

    public SessionAnalytics(Activity actividad, String appName, String nickPantalla){
        try{
            this.actividad = actividad;
            this.appName = appName;
            this.nickPantalla = nickPantalla;
            //Obtenemos el objeto de FirebaseAnalytics
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(actividad);
            // The start time is set only when an instance came back; otherwise inicioAppMili stays
            // 0 and sendUsageTime never logs.
            if(mFirebaseAnalytics != null){
                inicioAppMili = System.currentTimeMillis();
            }
        }catch(Exception ex){
            AppUtils.setErrorInfo("Error_SeguiAnalytics_GestorApp:Constructor", Log.getStackTraceString(ex));
        }
    }

    /**
     * Sends the time since construction once: clearing inicioAppMili afterwards makes every later
     * call do nothing, while mFirebaseAnalytics stays for the ad stats.
     */
    public void sendUsageTime(){
        double seg;

        try{
            if(mFirebaseAnalytics != null && inicioAppMili != 0){
                ultUsoAppMili = System.currentTimeMillis();
                // The subtraction and the division are both done on longs, so the result is whole
                // seconds before it is widened to double: 12345 ms gives 12, stored as 12.0.
                seg = (ultUsoAppMili-inicioAppMili)/1000;
                try{
                    Bundle bundle = new Bundle();
                    bundle.putDouble("Seg", seg);
                    mFirebaseAnalytics.logEvent("TiempoUsoApp", bundle);
                }catch(Exception exSub){
                    AppUtils.setErrorInfo("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics+ValueDouble", Log.getStackTraceString(exSub));
                }
                // This is reached even when logEvent failed, because that failure is caught by the
                // inner block, so a failed send is not retried.
                inicioAppMili = 0;
            }
        }catch(Exception ex){
            AppUtils.setErrorInfo("Error_MyLibGestorApps_SeguiApp:FinAnalytic", Log.getStackTraceString(ex));
        }
    }

    /**
     * bannerInfo must hold at least four comma-separated integers, e.g. "10,2,5,1"; only the first
     * four are sent, fewer sends nothing, and a non-number ends in the catch.
     */
    public void sendBannerStats(String id, String bannerInfo){
        String[] datBannerPubli;

        try{
            // A null bannerInfo throws here and is logged by the catch. split drops trailing empty
            // parts, so "1,2,3," yields three parts and nothing is sent.
            datBannerPubli = bannerInfo.split(",");
            if(datBannerPubli.length>=4){
                Bundle bundle = new Bundle();
                bundle.putInt("Imp", Integer.valueOf(datBannerPubli[0]));
                bundle.putInt("ClickImp", Integer.valueOf(datBannerPubli[1]));
                bundle.putInt("Inters", Integer.valueOf(datBannerPubli[2]));
                bundle.putInt("ClickInters", Integer.valueOf(datBannerPubli[3]));
                mFirebaseAnalytics.logEvent(id, bundle);
            }
        }catch(Exception ex){
            AppUtils.setErrorInfo("Error_SeguiAnalytics_GestorApp:InfoSeguiAnalytics_BannerIntersImpClick", Log.getStackTraceString(ex));
        }
    }
}
