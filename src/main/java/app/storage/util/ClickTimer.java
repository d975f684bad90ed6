package app.storage.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import app.util.AppUtils;

//----------------------------------------------------
//--- Clase para obtener tiempos entre click
//----------------------------------------------------

public class ClickTimer {

    public Handler m_Handler;

    /**
     * All streak state is static, so every ClickTimer instance shares it.
     */
    public static int clickStreak=1;
    public static long lastClickTime=0;
    public static int lastClickId=-1;

    public static int lastStreak=0;
    public static int pendingClickId=-1;
    public static String pendingAction="";
    public static View clickedView;//--view donde se reliza click,
    // -- puede ser accedida desde afuera para una mejor identificación de la view cliqueada

    /**
     * Ejecuta determinadas acciones haciendose dos, tres, etc. clicks o un click en la view
     * @param action acción asociada al click
     * @param streak cantidad de clicks seguidos
     */
    public void onDelayedClick(String action, int streak){}

    public Runnable m_DoPost=new Runnable() {
        public void run() {
            // The action runs only while pendingClickId is negative.
            if(pendingClickId>-1){
                //-- con un id pendiente no se ejecuta la acción
            }else{
                onDelayedClick(pendingAction, lastStreak);
            }
        }
    };

    public void onClick(final String action, final int id, View view){

        clickedView=view;
        try {

            // Bound to the main looper, so m_DoPost runs on the UI thread. It is created lazily on
            // the first click.
            if(m_Handler==null)m_Handler=new Handler(Looper.getMainLooper());

        } catch (Exception e) {
            AppUtils.setErrorInfo("Error_MyLibG_MLG_Click:HResul_EfecClickTimeReal",  Log.getStackTraceString(e));
        }

        try{
            new Thread(){
            public void run() {
                try{
                    long miliTime;
                    miliTime = System.currentTimeMillis();

                    // A click counts as a repeat only with the same id and within 350 ms of the
                    // previous click.
                    if((lastClickTime!=0)&&(miliTime-lastClickTime<350)&&(lastClickId==id)){//--doble click
                        lastClickTime = miliTime;
                        // After the 350 ms wait, only the thread whose miliTime still equals
                        // lastClickTime posts. Earlier threads in the run only raise clickStreak.
                        // Clicks at t, t+200 and t+400: the t thread posts nothing, the t+200
                        // thread raises the streak to 2, and the t+400 thread posts a streak of 3.
                        SystemClock.sleep(350);
                        handleClick(true, miliTime, action, id);
                    }else{
                        lastClickId=id;
                        lastClickTime = miliTime;
                        SystemClock.sleep(350);
                        handleClick(false, miliTime, action, id);
                    }
                }catch(Exception e){
                    AppUtils.setErrorInfo("Error_MyLibG_MLG_Click:HEfecClickTimeReal",  Log.getStackTraceString(e));}
            }
        }.start();

        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_Click:EfecClickTimeReal",  Log.getStackTraceString(e));}
    }

    public final void handleClick(boolean isRepeat, long miliTime, String action, int id){
        try{
        if(isRepeat){//--doble click
            if(miliTime==lastClickTime){
                lastStreak=++clickStreak;
                pendingAction=action;
                pendingClickId=id;
                m_Handler.post(m_DoPost);
                // Reset after posting so the next run starts at 1.
                clickStreak=1;
            }else if(miliTime<lastClickTime){
                ++clickStreak;
            }
        }else{//--click
            if(miliTime==lastClickTime){//--click simple
                lastStreak=clickStreak=1;
                pendingAction=action;
                pendingClickId=id;
                m_Handler.post(m_DoPost);
            }
        }
        }catch(Exception e){
            AppUtils.setErrorInfo("Error_MyLibG_MLG_Click:GestionEfecClickTimeReal",  Log.getStackTraceString(e));}
    }

}
