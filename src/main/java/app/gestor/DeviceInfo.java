/*
 * Collects device facts as string settings through BaseConfig.setValue. The constructor stores the
 * Android ID, SDK level, OS release, manufacturer and model, then loadScreenSize adds screen
 * width, height, dpi and density. Errors go to AppUtils.sendInfo and are swallowed, so a partly
 * filled object can still be returned.
 */
package app.gestor;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import app.util.AppUtils;

import app.config.BaseConfig;

public class DeviceInfo extends BaseConfig {
    public Context contexto;

    public DeviceInfo(Context contexto){
        super();

        try{
            this.contexto = contexto;

            setValue("Id", Settings.Secure.getString(contexto.getContentResolver(), Settings.Secure.ANDROID_ID));
            // SDK_INT is stored as its decimal string, for example 30 becomes "30".
            setValue("VApi", String.valueOf(Build.VERSION.SDK_INT));
            setValue("VSoft", Build.VERSION.RELEASE);
            setValue("Fabricante", Build.MANUFACTURER);
            setValue("ModeloDisp", Build.MODEL);
            // This is called last because it reads contexto, which must be assigned first.
            loadScreenSize();
        }catch (Exception ex){
            AppUtils.sendInfo("Error_MyLib_DatDisp:DatDisp", Log.getStackTraceString(ex));
        }
    }

    public void loadScreenSize(){
        Point size;
        WindowManager wm;
        Display disp;
        try{
            size = new Point();
            wm = (WindowManager)contexto.getSystemService(Context.WINDOW_SERVICE);
            disp = wm.getDefaultDisplay();
            // Fills size with the display width and height in pixels.
            disp.getSize(size);

            // Width and height are stored before the inner try, so a failure reading the display
            // metrics keeps them.
            setValue("TamAnchoPant", Integer.toString(size.x));
            setValue("TamAltoPant", Integer.toString(size.y));
            try{
                setValue("Dpi", Integer.toString(contexto.getResources().getDisplayMetrics().densityDpi));
                setValue("Densidad", Float.toString(contexto.getResources().getDisplayMetrics().density));
            }catch(Exception ex){
                AppUtils.sendInfo("Error_MyLib_DatDisp:ObtDimenPant 1", Log.getStackTraceString(ex));
            }
        }catch(Exception ex){
            AppUtils.sendInfo("Error_MyLib_DatDisp:ObtDimenPant", Log.getStackTraceString(ex));
        }
    }
}
