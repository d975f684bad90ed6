/*
 * Builds a local archive of selected entries from the app's settings directory, bundles it with an
 * icon, and marks it ready on a Drive backup controller while progress text is shown. onCreate
 * takes a wake lock and reads the start request, and onStart hands the activity to a
 * DriveUploadStarter on a background thread. iniProcSubirBackup loads settings, creates the
 * BackupDialogManager through iniMotorBackup and connects it. The controller then reports numbered
 * states to onStateChanged, which builds the archive, prunes old local copies, updates the text
 * and schedules the exit. The static helpers work on the activity's shared fields, and onDestroy
 * closes the connections and releases the wake lock.
 */
package talnelio.NoteApp.Backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.AppPreferenceDefaults;
import app.backup.drive.BackupDialogManager;
import app.backup.drive.DriveUploadStarter;
import app.drive.DriveClient;
import app.fileicon.FileNavigator;
import app.list.FileTreeList;
import app.gestor.AppManager;
import app.lanvirio.UnuArchive;
import app.lanvirio.LanviRioInsert;
import app.util.AppUtils;
import app.storage.util.FormatUtils;

import talnelio.NoteApp.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The static helpers take the activity as an argument and read its fields. So settings, activity
 * and backupController must be in place before the controller's callbacks call them.
 */
public class Activity_SubirBackup_GDrive extends AppCompatActivity {

    //Activity
    public Activity activity=null;

    /**
     * Receives the five progress strings. Its runnables swallow any exception, for example when
     * the view was not found.
     */
    public TextView infoTextView;

    /**
     * Created in iniProcSubirBackup. Its configDir is the root of every backup path, so
     * iniMotorBackup and generarBackupGDrive need it to be non-null.
     */
    public AppManager settings=null;

    /**
     * Not assigned in this class. Every use checks it for null, so while it is null the text
     * updates and the delayed exit are skipped.
     */
    public Handler handler;

    public static final int defaultCode=0;

    //Backup Drive
    public BackupDialogManager backupController;

    /**
     * A partial wake lock keeps the CPU running while the archive is built and sent, even with the
     * screen off. It is taken with a 1000000 ms timeout (about 16.7 minutes), after which it
     * lapses on its own.
     */
    public PowerManager.WakeLock wakeLock=null;

    //Estados
    public boolean generarSubirBackup=false;

    /**
     * True only when onCreate saw no saved state. Together with generarSubirBackup, it decides
     * whether iniProcSubirBackup connects to Drive.
     */
    public boolean isFreshStart=false;
    /**
     * Set once connectDrive has been called, so later onStart calls do not queue another
     * DriveUploadStarter. salirRunnable clears it after finish.
     */
    public boolean finishing=false;

    /**
     * Runs on every start, including returns from other screens. The starter runs off the main
     * thread, and an exception while submitting it closes the activity.
     */
    @Override
    public void onStart(){
        super.onStart();
        try{
            if(!finishing){
                ExecutorService uploadExecutor=Executors.newSingleThreadExecutor();
                uploadExecutor.execute(new DriveUploadStarter(this));
                // Its thread ends once the starter has run.
                uploadExecutor.shutdown();
            }
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onStart", Log.getStackTraceString(e));
            salirProcSubirBackup();
        }
    }

    /**
     * Only request code 2219 is handled, and only once the controller and its upload connection
     * exist. The result goes to handleSignInResult whatever resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result){
        try{
            if(backupController!=null)
                if(backupController.uploadConnection!=null) if(requestCode==2219){
                    try{
                        DriveClient client=backupController.uploadConnection.driver;
                        if(client!=null) client.handleSignInResult(result);
                    }catch(Exception e){
                        AppUtils.sendInfo("Error_CalendarNotes:onActivityResult->getGestCrearSubirBackup_GDrive", Log.getStackTraceString(e));
                    }
                }
            // Every request code, handled or not, is still passed on to the superclass.
            super.onActivityResult(requestCode, resultCode, result);
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onActivityResult", Log.getStackTraceString(e));
            salirProcSubirBackup();
        }
    }

    @Override
    public void onDestroy(){
        // Each cleanup step has its own try, so a failure in one still lets the later ones run.
        super.onDestroy();
        try{
            if(backupController!=null){
                // Both connections are closed before the controller reference is dropped.
                backupController.closeUploadConnection();
                backupController.closeListConnection();
                backupController=null;
            }
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onDestroy 1", Log.getStackTraceString(e));
        }


        try{
            if(settings!=null) settings=null;
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onDestroy 2", Log.getStackTraceString(e));
        }

        try{
            // Removes a pending generarBackupRunnable so that iniProcSubirBackup cannot run
            // against the destroyed activity.
            if(handler!=null) handler.removeCallbacks(generarBackupRunnable);
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onDestroy 3", Log.getStackTraceString(e));
        }

        try{
            // Any exception from release, such as on a null lock, is caught and logged.
            wakeLock.release();
            if(wakeLock!=null) wakeLock=null;
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onDestroy 4", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Each setup step has its own try, so a failed wake lock or layout does not stop the rest
        // from running.
        super.onCreate(savedInstanceState);
        activity=this;

        try{
            wakeLock=((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelock_ActBackupGDrive");
            wakeLock.acquire(1000000);
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onCreate 1", Log.getStackTraceString(e));
        }

        try{
            setContentView(R.layout.activity_subirbackup_gdrive);
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onCreate 2", Log.getStackTraceString(e));
        }

        try{
            // Stays null if the layout failed to load. The text runnables tolerate that.
            infoTextView=(TextView) findViewById(R.id.ActBackup_InfoCpSeg);
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onCreate 3", Log.getStackTraceString(e));
        }

        try{
            // The start request (BtDialog_RealizarCpSegAhora_GestBackup_GDrive) comes as an extra.
            generarSubirBackup=getIntent().getBooleanExtra("GenerarSubirBackup_GDrive", false);
            // A value saved in the bundle overrides the intent extra. After a recreation
            // isFreshStart stays false, so connecting then depends only on that flag.
            if(savedInstanceState!=null){
                if(savedInstanceState.containsKey("GenerarSubirBackup_GDrive")) generarSubirBackup=savedInstanceState.getBoolean("GenerarSubirBackup_GDrive");
            }else{
                isFreshStart=true;
            }

        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onCreate 4", Log.getStackTraceString(e));
        }
    }

    /**
     * Needs onCreate to have run, because activity.activity is the Context. BackupApp must parse
     * as an integer: a non-number or null makes Integer.valueOf throw NumberFormatException and
     * closes the activity. Any value other than 1 returns with nothing started.
     */
    public static void iniProcSubirBackup(Activity_SubirBackup_GDrive activity){
        try{
            activity.settings=new AppManager(activity.activity, new AppPreferenceDefaults());

            if(activity.settings.config!=null) if(Integer.valueOf(activity.settings.config.getValue("BackupApp")).intValue()==1){
                //Texto Generando 1
                if(activity.handler!=null) activity.handler.post(activity.textGenerando1Runnable);

                // A fresh start connects even when the intent did not ask for it.
                if(activity.generarSubirBackup || activity.isFreshStart){
                    try{
                        // The controller is created once and reused on later calls.
                        if(activity.backupController==null) activity.iniMotorBackup();
                        if(activity.backupController!=null) activity.backupController.connectDrive();
                        // The return from the sign-in screen calls onStart again: no second upload.
                        activity.finishing=true;

                    }catch(Exception e){
                        AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:BtGenerar_CrearCpSeg_GestBackup_GDrive", Log.getStackTraceString(e));
                    }
                }
            }
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:IniProcSubirBackupGDrive", Log.getStackTraceString(e));
            activity.salirProcSubirBackup();
        }
    }

    /**
     * Returns 1 when the archive was written, -3 when the source directory is missing, and -1 on
     * any exception. The target directory is created if absent, and the mkdirs result is not
     * checked.
     */
    public final int crearCpSeg(String dirNAppPath, String dirCpSegPath, String nameCpSeg){
        try{
            if(!new File(dirNAppPath).isDirectory()) return -3;

            if(!new File(dirCpSegPath).isDirectory()) new File(dirCpSegPath).mkdirs();

            FileNavigator cpFiles=new FileNavigator();
            cpFiles.rootPath=dirNAppPath;
            cpFiles.loadDirectory(dirNAppPath);

            // Matching is by substring anywhere in the listed string, not by prefix. Entries
            // matching none of the three are left out of the archive.
            for(int i=0; i<cpFiles.count; i++)
                if(cpFiles.get(i).contains("NApp_") || cpFiles.get(i).contains("Alarm") || cpFiles.get(i).contains("NAppFiles"))
                    cpFiles.setSelected(i, true);

            UnuArchive comp=new UnuArchive();
            // Selected entries are stored under dirCpSegUnu inside the archive, which encapsulate
            // then writes to dirCpSegPath/nameCpSeg.
            comp.insertAll(cpFiles.getSelectedPaths(), "dirCpSegUnu");
            comp.encapsulate(dirCpSegPath+"/"+nameCpSeg);

            return 1;
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:CrearCpSeg", Log.getStackTraceString(e));
            return -1;
        }
    }

    /**
     * Returns -3 when dirPath is not a directory, 1 after the deletion pass, and -1 after an
     * exception, which also closes the activity. An entry survives only if its name parses as
     * prefix_year-month-day. The year and month must equal the current ones and the day must lie
     * in currentDay-2..currentDay. Every other entry in the directory is deleted, whatever its
     * name.
     */
    public static int eliminarBackupAnterior(Activity_SubirBackup_GDrive activity, String dirPath, int currentDay, int currentMonth, int currentYear){
        try{
            int result=-1;

            if(!new File(dirPath).isDirectory()) result=-3;
            else{
                FileNavigator listaHijos=new FileNavigator();
                listaHijos.rootPath=dirPath;
                listaHijos.loadDirectory(dirPath);

                for(int i=0; i<listaHijos.count; i++){
                    int dayIniTemp=-1;
                    int monthIniTemp=-1;
                    int yearIniTemp=-1;

                    if(listaHijos.names[i].contains("BackupNAppAuto_")){

                        int positionIni=-1;
                        int positionFin=-1;
                        int positionPrev=-1;

                        // The first '_' and first '-' frame the year. In
                        // BackupNAppAuto_2024-5-9.bup they give 2024.
                        positionIni=listaHijos.names[i].indexOf("_");
                        positionFin=listaHijos.names[i].indexOf("-");

                        if(positionIni!=-1 && positionFin!=-1 && positionIni<positionFin){
                            positionIni=positionIni+1;
                            // Parsing goes on only when FormatUtils reports type 1 for the piece.
                            // Otherwise the else chain selects the entry.
                            if(FormatUtils.checkNumberType(listaHijos.names[i].substring(positionIni, positionFin))==1){
                                yearIniTemp=Integer.valueOf(listaHijos.names[i].substring(positionIni, positionFin)).intValue();

                                positionPrev=positionFin;
                                positionIni=positionFin+1;
                                positionFin=listaHijos.names[i].indexOf("-", positionIni);

                                // The month is read only when the year already equals currentYear,
                                // so copies from other years are selected at once.
                                if(yearIniTemp==currentYear && positionFin!=-1 && positionPrev!=-1 && positionPrev<positionFin && FormatUtils.checkNumberType(listaHijos.names[i].substring(positionIni, positionFin))==1){
                                    monthIniTemp=Integer.valueOf(listaHijos.names[i].substring(positionIni, positionFin)).intValue();

                                    positionPrev=positionFin;
                                    positionIni=positionFin+1;
                                    positionFin=listaHijos.names[i].indexOf(".", positionIni);

                                    // The day runs up to the first '.' after the month, so a name
                                    // with no dot after the day is selected.
                                    if(monthIniTemp==currentMonth && positionPrev!=-1 && positionFin!=-1 && positionPrev<positionFin && FormatUtils.checkNumberType(listaHijos.names[i].substring(positionIni, positionFin))==1){
                                        dayIniTemp=Integer.valueOf(listaHijos.names[i].substring(positionIni, positionFin)).intValue();

                                        //Se conservan las copias de los ultimos 3 dias
                                        if(dayIniTemp>currentDay || dayIniTemp<currentDay-2){
                                            // With currentDay 10, days 8, 9 and 10 are kept, while
                                            // 7 or 11 are selected. On the 1st only day 1 (or 0)
                                            // qualifies, and copies from the last days of the
                                            // previous month go because their month differs.
                                            listaHijos.setSelected(i, true);
                                        }

                                    }else listaHijos.setSelected(i, true);
                                }else listaHijos.setSelected(i, true);
                            }else listaHijos.setSelected(i, true);
                        }else listaHijos.setSelected(i, true);
                    }else listaHijos.setSelected(i, true);
                }

                AppUtils.logDebug("+++ Acciones_XplorApp +++");
                AppUtils.logDebug("+++ EliminarCyASelec +++");
                try{
                    // A second pass deletes only the entries the parse loop selected.
                    int total=listaHijos.count;
                    for(int i=0; i<total; i++){
                        if(listaHijos.isSelectedAt(i)){
                            String path=listaHijos.get(i);
                            AppUtils.logDebug("+++ EliminarCoA +++");
                            File file=new File(path);
                            FileTreeList arbol=new FileTreeList();
                            try{
                                // Directories are expanded into a FileTreeList and deleted back to
                                // front. File.delete fails on a non-empty directory, so children
                                // listed after their parent must go first.
                                if(file.isDirectory()){
                                    arbol.reset();
                                    arbol.insertFile(path, 0);
                                    //Se borra en orden inverso
                                    for(int j=arbol.count-1; j>=0; j--){
                                        // The boolean from delete is ignored, so a file that
                                        // cannot be removed stays without any error.
                                        if(arbol.flags[j]) new File(arbol.get(j)).delete();
                                        else new File(arbol.get(j)).delete();
                                    }
                                }else if(file.isFile()) file.delete();
                            }catch(Exception e){
                                // An error on one entry is logged and the loop moves on to the
                                // next.
                                AppUtils.sendInfo("Error_MyLibNavega_AccionesXplorApp:EliminarCoA", Log.getStackTraceString(e));
                            }
                        }
                    }
                }catch(Exception e){
                    AppUtils.sendInfo("Error_MyLibNavega_AccionesXplorApp:EliminarCyASelec", Log.getStackTraceString(e));
                }

                // Set to 1 once the pass has run, whether or not every deletion succeeded.
                result=1;
            }

            return result;
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:ElimBackupAnt_Dispositivo", Log.getStackTraceString(e));
        }

        // Reached only through the outer catch.
        activity.salirProcSubirBackup();
        return -1;
    }

    /**
     * The archive name uses the unpadded date, so 7 May 2024 gives BackupNAppAuto_2024-5-7.bup.
     * That is the form eliminarBackupAnterior parses. Errors are logged and do not close the
     * activity.
     */
    public static void generarBackupGDrive(Activity_SubirBackup_GDrive activity){
        try{
            Calendar fechaActual=Calendar.getInstance();
            int dia=fechaActual.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from zero, so May reads 4 and becomes 5.
            int mes=fechaActual.get(Calendar.MONTH)+1;
            int anio=fechaActual.get(Calendar.YEAR);

            if(!new File(activity.settings.configDir+"/"+".CpSeg").isDirectory()) new File(activity.settings.configDir+"/"+".CpSeg").mkdirs();
            // The icon is copied from the assets only when it is missing, and later runs reuse the
            // existing copy.
            if(!new File(activity.settings.configDir+"/"+".CpSeg/icoFileBackup.png").isFile()){
                try{
                    File iconoBackupBup=new File(activity.settings.configDir+"/"+".CpSeg/icoFileBackup.png");
                    iconoBackupBup.createNewFile();

                    AssetManager assetManager=activity.activity.getAssets();

                    BufferedInputStream in=new BufferedInputStream(assetManager.open("img/icofilebackup.png"));
                    BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(iconoBackupBup, false));
                    try{
                        byte[] buffer=null;
                        buffer=new byte[1000];
                        int read;
                        while((read=in.read(buffer))!=-1){
                            // A full 1000-byte read writes the whole buffer. A shorter read, such
                            // as 345 bytes, passes through AppUtils.resizeBytes with that count,
                            // so bytes left from an earlier chunk are not written.
                            if(read==1000) out.write(buffer);
                            else out.write(AppUtils.resizeBytes(buffer, read));
                        }

                        out.close();
                        out=null;

                        in.close();
                        in=null;
                    }catch(FileNotFoundException fv){
                        // Copy errors are logged, and the archive step below still runs. Without
                        // the icon file, the bundling step is skipped.
                        AppUtils.setErrorInfo("Error_Activity_SubirBackup_GDrive:GenerarBackupLocal P3.1", Log.getStackTraceString(fv));
                    }
                }catch(IOException e){
                    AppUtils.setErrorInfo("Error_Activity_SubirBackup_GDrive:GenerarBackupLocal P3", Log.getStackTraceString(e));
                }
            }

            boolean backupCrated=false;
            int resultCrearCpSeg=activity.crearCpSeg(activity.settings.configDir, activity.settings.configDir+"/"+".CpSeg", "BackupNAppAuto_"+anio+"-"+mes+"-"+dia+".bup");
            File iconoBackup=new File(activity.settings.configDir+"/"+".CpSeg/icoFileBackup.png");
            File archivoBackup=new File(activity.settings.configDir+"/"+".CpSeg/"+"BackupNAppAuto_"+anio+"-"+mes+"-"+dia+".bup");

            // Bundling happens only when crearCpSeg returned 1 and both the archive and the icon
            // exist. The output path is the archive name without .bup.
            if(resultCrearCpSeg==1)
                if(archivoBackup.exists() && archivoBackup.isFile())
                    if(iconoBackup.exists() && iconoBackup.isFile())
                        backupCrated=new LanviRioInsert().insertFileInto(activity.settings.configDir+"/"+".CpSeg/icoFileBackup.png", activity.settings.configDir+"/"+".CpSeg/"+"BackupNAppAuto_"+anio+"-"+mes+"-"+dia+".bup", activity.settings.configDir+"/"+".CpSeg/"+"BackupNAppAuto_"+anio+"-"+mes+"-"+dia);

            // The date, the .png suffix and localFileReady reach the controller only when bundling
            // succeeded. Otherwise they keep their earlier values.
            if(backupCrated)
                if(activity.backupController!=null){
                    activity.backupController.day=dia;
                    activity.backupController.month=mes;
                    activity.backupController.year=anio;
                    activity.backupController.fileSuffix=".png";
                    activity.backupController.localFileReady=true;
                }

        }catch(Exception e){
            AppUtils.setErrorInfo("Error_Activity_SubirBackup_GDrive:GenerarBackupGDrive", Log.getStackTraceString(e));
        }
    }

    /**
     * Removed from the handler in onDestroy. Its failures close the activity.
     */
    public final Runnable generarBackupRunnable=new Runnable(){
        @Override
        public void run(){
            try{
                iniProcSubirBackup(Activity_SubirBackup_GDrive.this);
            }catch(Exception e){
                AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:Run_HandlerSubirBackupGDrive", Log.getStackTraceString(e));
                salirProcSubirBackup();
            }
        }
    };

    /**
     * settings must already be set, because configDir is read after the controller object has been
     * assigned.
     */
    public final void iniMotorBackup(){
        try{
            if(backupController==null){
                backupController=new BackupDialogManager(activity, "AppNApp_GDrive"){
                    @Override
                    public void onStateChanged(int newState){
                        try{
                            // State 1 builds the local archive and, on success, fills in the
                            // controller's date and suffix.
                            if(newState==1){
                                generarBackupGDrive(Activity_SubirBackup_GDrive.this);
                            }else if(newState==3){
                                File tmp=new File(backupDir);
                                if(!tmp.exists()){
                                    try{
                                        tmp.mkdirs();
                                    }catch(Exception e){}

                                }

                                File backupFile=new File(backupDir+"/"+backupName+fileSuffix);

                                if(!backupFile.exists()){
                                    try{
                                        backupFile.createNewFile();
                                    }catch(Exception e){}

                                }
                                // Creation errors above are swallowed, so the download is
                                // attempted only when the file actually exists.
                                if(backupFile.exists()) listConnection.downloadFile(selectedIndex, backupFile);
                            }else if(newState==-1){
                                try{
                                    // State -1 finishes after 2500 ms, leaving the last text on
                                    // screen meanwhile.
                                    if(handler!=null) handler.postDelayed(salirRunnable, 2500);
                                }catch(Exception e){
                                    AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:onStart", Log.getStackTraceString(e));
                                }
                            }
                        }catch(Exception e){
                            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:IniMotorBackup_GestGDrive->Listener", Log.getStackTraceString(e));
                        }
                        try{

                            if(newState==11){
                                if(handler!=null) handler.post(textGenerando2Runnable);
                            }else if(newState==12){
                                if(handler!=null) handler.post(textGenerando3Runnable);
                                // day, month and year are filled in by generarBackupGDrive only
                                // after the archive was built, so this pruning depends on that
                                // step having run first.
                                Activity_SubirBackup_GDrive.eliminarBackupAnterior(Activity_SubirBackup_GDrive.this, backupDir, day, month, year);
                            }else if(newState==13){
                                if(handler!=null) handler.post(textGenerando4Runnable);
                                // State 13 hands deletion of older copies to the controller.
                                backupController.deleteOldBackup();
                            }else if(newState==14){
                                if(handler!=null) handler.post(textGenerando5Runnable);
                            }
                        }catch(Exception e){}
                    }
                };

                backupController.rootDir="NoteApp";
                backupController.altDir="BackupNApp";
                backupController.rootFolderName=settings.configDir;
                // This is the same .CpSeg directory that generarBackupGDrive writes into and state
                // 12 prunes.
                backupController.backupDir=settings.configDir+"/"+".CpSeg";
                // This matches the prefix generarBackupGDrive gives the archive and the one
                // eliminarBackupAnterior looks for.
                backupController.backupPrefix="BackupNAppAuto_";
                backupController.backupName="Restaurar_Backup";
                // The starting suffix. generarBackupGDrive replaces it with .png after a
                // successful bundle.
                backupController.fileSuffix=".bup";
            }

        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:IniMotorBackup_GestGDrive", Log.getStackTraceString(e));
        }
    }

    /**
     * Posted by iniProcSubirBackup. The next four are posted for states 11, 12, 13 and 14. Each
     * sets one string and ignores any exception.
     */
    public final Runnable textGenerando1Runnable=new Runnable(){
        @Override
        public void run(){
            try{
                infoTextView.setText(R.string.DialogBackup_TvGenerandoCpSeg1);
            }catch(Exception e){}

        }
    };

    public final Runnable textGenerando2Runnable=new Runnable(){
        @Override
        public void run(){
            try{
                infoTextView.setText(R.string.DialogBackup_TvGenerandoCpSeg2);
            }catch(Exception e){}

        }
    };

    public final Runnable textGenerando3Runnable=new Runnable(){
        @Override
        public void run(){
            try{
                infoTextView.setText(R.string.DialogBackup_TvGenerandoCpSeg3);
            }catch(Exception e){}

        }
    };

    public final Runnable textGenerando4Runnable=new Runnable(){
        @Override
        public void run(){
            try{
                infoTextView.setText(R.string.DialogBackup_TvGenerandoCpSeg4);
            }catch(Exception e){}

        }
    };

    /**
     * The last progress text, posted for state 14.
     */
    public final Runnable textGenerando5Runnable=new Runnable(){
        @Override
        public void run(){
            try{
                infoTextView.setText(R.string.DialogBackup_TvGenerandoCpSeg5);
            }catch(Exception e){}

        }
    };

    /**
     * Only calls finish. The release of connections, callbacks and the wake lock happens in
     * onDestroy.
     */
    public final void salirProcSubirBackup(){
        try{
            finish();
        }catch(Exception e){
            AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:SalirProcSubirBackupGDrive", Log.getStackTraceString(e));
        }
    }

    /**
     * Posted 2500 ms after state -1. It clears finishing after requesting finish.
     */
    public final Runnable salirRunnable=new Runnable(){
        @Override
        public void run(){
            try{
                salirProcSubirBackup();
                finishing=false;
            }catch(Exception e){
                AppUtils.sendInfo("Error_Activity_SubirBackup_GDrive:Run_HandlerSalirActivity", Log.getStackTraceString(e));
            }
        }
    };

}
