package talnelio.NoteApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import b.b.c.g;

import app.language.LanguageCatalog;
import app.net.PermissionManager;
import app.core.report.ErrorReporter;
import app.storage.util.ClickTimer;
import app.storage.util.FileUtils;
import app.fileicon.FileNavigator;
import app.gestor.GestorApp;
import app.inapp.BillingManager;
import ad.publi.AdManager;

import jam.mylib_richedittext.RichEditText;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * This activity hosts the note editor and its dialogs (new note or rename, promo, options menu),
 * speech input, purchase results, system bar control and typeface previews. Errors are reported
 * through ErrorReporter rather than thrown.
 */
public class NoteApp_Activity extends g {

    //Inicia Referenciar controles de la vista
    public ImageView boldButton;
    public ImageView backImage;
    //Termina Referenciar controles de la vista

    //Inicia Variables Globales
    public static GestorApp appConfig = null;
    public PermissionManager billingHelper = null;
    public AdManager adController = null;
    public Activity hostActivity = null;
    /**
     * Despite the name, this handler is bound to the main looper, so everything posted through it
     * runs on the UI thread.
     */
    public final Handler backgroundHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so a value set by another instance is still read by showPromoDialog.
     */
    public static int promoState = 0;
    public static long lastSyncTime = 0;
    public boolean initialized = false;
    public BillingManager adManager = null;
    public int languageIndex = 0;
    public int accessLevel = 1;
    public int appFontIndex = 6;
    public int accessMode = 0;
    public int selectedOption = 0;
    public TextView testTextView;
    public int textFontIndex = 7;
    public int recordingState = 0;
    public int autoBackupMode = 0;
    public LinearLayout bannerLayout = null;
    public LinearLayout accessGrantedLayout = null;
    public EditText passwordInput = null;
    public TextView accessResultText = null;
    public boolean accessGranted = false;
    public LinearLayout bottomPanel;
    public ImageView closeIcon;
    public TextView fontTestView;
    public ClickTimer dataStore2;
    public ImageView closeIconLeft;
    public ImageView closeIconCenter;
        
    public FileNavigator fileStore = null;
    public String currentNoteContent = "";
    public RichEditText noteEditor;
    /**
     * This is the single slot for the dialog currently open. Each dialog method dismisses what is
     * here before storing its own.
     */
    public Dialog currentDialog = null;
    public Dialog autoPublicDialog = null;
    public boolean navBarVisible = false;
    public String pendingText = "";
    public EditText dialogEditText = null;
    /**
     * Null means the new-note dialog creates a file, and a name means it renames that file.
     */
    public String currentNoteName = null;
    public LinearLayout dialogLayout = null;
    public int activeDialogId = 0;
    public int ratingStage = 0;
    public boolean autoSave = true;
    //Termina Variables Globales

    public final void showNewNoteDialog(String nombNota) {
        try {
            View dialogLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.dialog_newnotes, (ViewGroup) findViewById(R.id.DialogNewNotes));

            ImageView closeDialog = dialogLayout.findViewById(R.id.BtIV_DialogCerrar);
            dialogEditText = dialogLayout.findViewById(R.id.DialogNewNotes_EtTituloFile);
            Button saveTitle = dialogLayout.findViewById(R.id.DialogNewNotes_BtGuardarTituloNuevoFile);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogLayout);

            // Only one dialog is kept in currentDialog, so any previous one is dismissed before
            // the new one replaces it. The close listeners null the field again.
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }

            currentDialog = builder.create();
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            currentDialog.show();

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                }
            });

            saveTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An empty title shows the title toast and creates or renames nothing.
                        if (dialogEditText.getText().length() != 0) {
                            boolean duplicateFound = false;

                            // The typed title is compared case-insensitively with the first
                            // fileCount entries of fileStore.names. "Nota" and "nota" count as the
                            // same name, and the first match stops the loop.
                            for (int i = 0; i < fileStore.fileCount; i++) {
                                if (!dialogEditText.getText().toString().toLowerCase().
                                        equals(fileStore.names[i].toLowerCase())) {
                                    continue;
                                } else {
                                    Toast.makeText(getApplicationContext(), hostActivity.getString(R.string.TextToast_InfoFileMismoNombre),
                                            Toast.LENGTH_LONG).show(); //aqui se lanza un msg mostrando que los nombres de archivo son iguales

                                    duplicateFound = true;
                                    break;
                                }
                            }

                            //aqui si pudo cumplirse y ver el nombre input y files en sd sin mismo nombre, se prosigue
                            if (!duplicateFound) {
                                // A non-null currentNoteName means the dialog was opened for a
                                // rename (set below when nombNota is given). It is cleared once
                                // the rename runs, so the next plain open creates a new note.
                                if (currentNoteName != null) { //cuando el user hace un renombramiento
                                    new File(fileStore.getCurrentPath() + "/" + currentNoteName).
                                            renameTo(new File(fileStore.getCurrentPath() + "/" + dialogEditText.getText()));

                                    currentNoteName = null;

                                    resetNoteCacheDir();

                                    if (currentDialog != null) {
                                        currentDialog.dismiss();
                                        currentDialog = null;
                                    }

                                } else { //cuando el user no hace un renombramiento, sino una creacion nueva
                                    // currentNoteContent holds the full path of the open note, not
                                    // its text. saveNoteText writes to this path.
                                    currentNoteContent = fileStore.getCurrentPath() + "/" + dialogEditText.getText().toString();

                                    File nota = new File(currentNoteContent);
                                    try {
                                        // A failed createNewFile is only reported. The list reset,
                                        // the dialog close and the editor clear below still run.
                                        nota.createNewFile();
                                    } catch (Exception eS) {
                                        ErrorReporter.sendInfo("Error_NoteApp:DialogGenerarNuevaFNota->btGuardarTituloNuevoFile:createNewFile", Log.getStackTraceString(eS));
                                    }

                                    resetNoteCacheDir();

                                    if (currentDialog != null) {
                                        currentDialog.dismiss();
                                        currentDialog = null;
                                    }

                                    setNoteListVisible(0);

                                    // This clears the editor so the newly created note starts out
                                    // empty.
                                    noteEditor.setHtml("");
                                }
                            }

                        } else
                            Toast.makeText(hostActivity, hostActivity.getString(R.string.TextToast_TituloFile),
                                    Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        ErrorReporter.sendInfo("Error_NoteApp:DialogGenerarNuevaFNota->btGuardarTituloNuevoFile", Log.getStackTraceString(e));
                    }
                }
            });

            // This runs after the dialog is shown and its listeners are attached. Prefilling the
            // title here puts the dialog into rename mode.
            if (nombNota != null) {
                //aqui se abre el dialog porque se hace un renombramiento
                currentNoteName = nombNota;
                dialogEditText.setText(nombNota);
            }
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:DialogGenerarNuevaFNota", Log.getStackTraceString(e));
        }
    }

    public final void startVoiceRecognition() {
        try {
            Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Index 0 uses the free-form model with no explicit language. Any other index sends
            // the code LanguageCatalog returns for that index.
            if (languageIndex == 0) {
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            } else {
                // Set the speech recognizer to the selected language
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                        new LanguageCatalog(hostActivity).getCode(languageIndex));
            }
            //Se define la frase a mostrar cuando el reconocimiento de voz es activado
            voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, hostActivity.getString(R.string.GTextToast_HableAhora));
            //Los resultados son devueltos a la misma aplicacion
            try {
                // Request code 1 identifies this request; the result handler must check for the
                // same value.
                startActivityForResult(voiceIntent, 1); //1 nada mas para saber quien pide retorno al startActivityForResult
            } catch (Exception eStart) {
                // A device with no speech recognizer makes startActivityForResult throw, which
                // lands here and shows the microphone toast.
                Toast.makeText(hostActivity.getBaseContext(), hostActivity.getString(R.string.GTextToast_ErrorMicrofono),
                        Toast.LENGTH_SHORT).show();
                ErrorReporter.sendInfo("Error_NoteApp:startVoiceRecognitionActivity 1", Log.getStackTraceString(eStart));
            }
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:startVoiceRecognitionActivity", Log.getStackTraceString(e));
        }
    }

    public final void showPromoDialog() {
        trackScreen("DialogVerifPromo");
        try {
            View dialogLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.dialog_infoverifpromo, (ViewGroup) findViewById(R.id.DialogPromo));

            ImageView closeDialog = dialogLayout.findViewById(R.id.BtIV_DialogCerrar);
            TextView promoText = dialogLayout.findViewById(R.id.TvDialogPromo);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogLayout);

            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }

            currentDialog = builder.create();

            currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            currentDialog.show();

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                }
            });

            // promoState is static. Values 1 and 2 pick the message, and any other value keeps the
            // layout's own text. It is reset to 0 afterwards, so each message appears once.
            if (promoState == 1) {
                promoText.setText(hostActivity.getString(R.string.GTvPromo_UsuValorarApp_QuitarPubli));
            } else if (promoState == 2) {
                promoText.setText(hostActivity.getString(R.string.GTvPromo_UsuInviataApp_QuitarPubli));
            }

            promoState = 0;
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:DialogVerifPromo", Log.getStackTraceString(e));
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public void PopUpBtMenuOp(View v) {
        trackScreen("PopUpBtMenuOp");
        try {
            PopupMenu popup = new PopupMenu(hostActivity, v);
            boolean error = false;

            // Se fuerza por reflexion que el menu muestre los iconos; si falla se infla sin ellos
            try {
                @SuppressLint("DiscouragedPrivateApi")
                Field mPopup = popup.getClass().getDeclaredField("mPopup");
                mPopup.setAccessible(true);
                Object menuPopupHelper = mPopup.get(popup);
                if (menuPopupHelper != null) {
                    Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                }
                popup.inflate(R.menu.popup_menuop);
            } catch (NoSuchFieldException eNosuchField) {
                error = true;
                ErrorReporter.sendInfo("Error_NoteApp:PopUpBtMenuOp 1", Log.getStackTraceString(eNosuchField));
            } catch (IllegalAccessException eAccess) {
                error = true;
                ErrorReporter.sendInfo("Error_NoteApp:PopUpBtMenuOp 2", Log.getStackTraceString(eAccess));
            } catch (IllegalArgumentException eArgument) {
                error = true;
                ErrorReporter.sendInfo("Error_NoteApp:PopUpBtMenuOp 3", Log.getStackTraceString(eArgument));
            } catch (NoSuchMethodException eNoSuchMethod) {
                error = true;
                ErrorReporter.sendInfo("Error_NoteApp:PopUpBtMenuOp 4", Log.getStackTraceString(eNoSuchMethod));
            } catch (InvocationTargetException eInvocationTarget) {
                error = true;
                ErrorReporter.sendInfo("Error_NoteApp:PopUpBtMenuOp 5", Log.getStackTraceString(eInvocationTarget));
            }

            // This inflates the menu only when the reflective path failed before its own inflate
            // ran, so the menu is never inflated twice.
            if (error) {
                popup.getMenuInflater().inflate(R.menu.popup_menuop, popup.getMenu());
            }

            //Con esto manejamos que opcion fue la ejecutada por el usuario
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        if (item.getItemId() == R.id.MOpInfo) {
                            NoteApp_Activity.showInfoAppDialog(NoteApp_Activity.this);
                        } else if (item.getItemId() == R.id.MOpAyuda) {
                            showHelpDialog();
                        } else if (item.getItemId() == R.id.MOpConfig) {
                            NoteApp_Activity.showConfigDialog(NoteApp_Activity.this);
                        } else if (item.getItemId() == R.id.MOpContraAcceso) {
                            NoteApp_Activity.showContraAccesoAppDialog(NoteApp_Activity.this);
                        } else if (item.getItemId() == R.id.MOpImportExport) {
                            NoteApp_Activity.showBackupSelectDialog(NoteApp_Activity.this);
                        } else if (item.getItemId() == R.id.MOpSalir) {
                            NoteApp_Activity.showExitDialog(NoteApp_Activity.this);
                        }
                    } catch (Exception eOnMenu) {
                        ErrorReporter.sendInfo("Error_NoteApp:PopUpBtMenuOp->popup.setOnMenuItemClickListener", Log.getStackTraceString(eOnMenu));
                    }
                    // This returns true for every item, including ids not matched above, so the
                    // click always counts as handled.
                    return true;
                }
            });
            popup.show();
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:PopUpBtMenuOp", Log.getStackTraceString(e));
        }
    } //fin popup menu

    public final void saveNoteText() {
        try {
            File notaActual = new File(currentNoteContent);
            // An existing file is overwritten with the editor's HTML. Otherwise the file is
            // created first.
            if (notaActual.isFile()) { //aqui si el file existe
                try {
                    String cadenatemp = noteEditor.getHtml();
                    FileUtils.writeText(cadenatemp, notaActual, 0, false);
                } catch (Exception e2) {
                    ErrorReporter.sendInfo("Error_NoteApp:GuardarTextoNota->1", Log.getStackTraceString(e2));
                }

            } else { //aqui no existe el file, se crea antes de escribir
                try {
                    // If createNewFile returns false because the file already exists, nothing is
                    // written on this path.
                    if (notaActual.createNewFile()) {
                        String cadenatemp = noteEditor.getHtml();

                        FileUtils.writeText(cadenatemp, notaActual, 0, false);
                    }
                } catch (IOException e2) {
                    ErrorReporter.sendInfo("Error_NoteApp:GuardarTextoNota->2", Log.getStackTraceString(e2));
                }
            }
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:GuardarTextoNota 1", Log.getStackTraceString(e));
        }
    }

    public void RedirTerminosUso(View v) {
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.setData(Uri.parse("http://www.appmaker.example/privacypolicy.html"));

            try {
                // This throws when no app can handle ACTION_VIEW for the link; the catch shows the
                // redirect toast.
                hostActivity.startActivity(browserIntent);
            } catch (Exception eNoIntent) {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.GTextToast_ErrorRedirigirApp),
                        Toast.LENGTH_LONG).show();
                ErrorReporter.sendInfo("Error_NoteApp:RedirTerminosUso 1", Log.getStackTraceString(eNoIntent));
            }
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:RedirTerminosUso", Log.getStackTraceString(e));
        }
    }

    public void RedirVideoTutoriaWeb(View v) {
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.setData(Uri.parse(hostActivity.getString(R.string.Url_RedirTerminosUso)));

            try {
                hostActivity.startActivity(browserIntent);
            } catch (Exception eNoIntent) {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.GTextToast_ErrorRedirigirApp),
                        Toast.LENGTH_LONG).show();
                ErrorReporter.sendInfo("Error_NoteApp:RedirVideoTutoriaWeb 1", Log.getStackTraceString(eNoIntent));
            }
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:RedirVideoTutoriaWeb", Log.getStackTraceString(e));
        }
    }

    public void ValorarApp(@NonNull View v) {
        // A ratingStage of 3 or more opens the store listing. Below that, the user only gets a
        // thank-you toast and autoPublicDialog is closed.
        if (ratingStage >= 3) {
            redirectToGooglePlay(8);
        } else {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.GToast_GraciasValorarApp),
                    Toast.LENGTH_LONG).show();

            if (autoPublicDialog != null) {
                autoPublicDialog.dismiss();
                autoPublicDialog = null;
            }
        }
    }

    public void VisitCalendarNotes(View v) {
        // Each Visit handler passes its number unchanged to redirectToGooglePlay. VisitNoteApp and
        // ValorarApp both pass 8.
        redirectToGooglePlay(6);
    }

    public void VisitCamTraductor(View v) {
        redirectToGooglePlay(5);
    }

    public void VisitCryptApp(View v) {
        redirectToGooglePlay(1);
    }

    public void VisitFlashLight(View v) {
        redirectToGooglePlay(7);
    }

    public void VisitInstantTraductor(View v) {
        redirectToGooglePlay(3);
    }

    public void VisitLanguageTranslatorFast(View v) {
        redirectToGooglePlay(4);
    }

    public void VisitNoteApp(View v) {
        redirectToGooglePlay(8);
    }

    public void VisitXplorApp(View v) {
        redirectToGooglePlay(2);
    }

    public void showNavigationBar(boolean force) {
        try {
            // The bar is touched only when forced or when accessLevel is 1. navBarVisible records
            // the last state applied.
            if (force || accessLevel == 1) {
                navBarVisible = true;
                View mDecorView = getWindow().getDecorView();
                mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                //Color de la barra de navegacion
                getWindow().setNavigationBarColor(getResources().getColor(R.color.AzulBarraNavega,
                        hostActivity.getTheme()));
            }
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:MostrarBarraNavega", Log.getStackTraceString(e));
        }
    }

    public final String getCurrentTime() {
        try {
            Calendar mCalendar = Calendar.getInstance();
            int second = mCalendar.get(Calendar.SECOND);
            int minute = mCalendar.get(Calendar.MINUTE);
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            // Fields are not zero-padded, so 09:05:03 comes out as "9:5:3".
            return hour + ":" + minute + ":" + second;
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:ObtHoraAct", Log.getStackTraceString(e));
            // An empty string is returned when reading the calendar fails.
            return "";
        }
    }

    /**
     * Index 0 is the empty string and stands for Typeface.DEFAULT; callers check for 0 before
     * loading from assets. Valid indexes run 0 to 10. The defaults appFontIndex 6 and
     * textFontIndex 7 pick Kalam-Bold and KaushanScript-Regular. A new array is built on every
     * call.
     */
    public final String[] getFontPaths() {
        return new String[]{
                "",
                "fonts/Caveat-Bold.ttf", //1
                "fonts/DancingScript-Bold.ttf", //2
                "fonts/HennyPenny-Regular.ttf", //3
                "fonts/IndieFlower.ttf", //4
                "fonts/Italianno-Regular.ttf", //5
                "fonts/Kalam-Bold.ttf", //6
                "fonts/KaushanScript-Regular.ttf", //7
                "fonts/MarckScript-Regular.ttf", //8
                "fonts/Pacifico-Regular.ttf", //9
                "fonts/Parisienne-Regular.ttf" //10
        };
    }

    public void hideNavigationBar(boolean flag) {
        try {
            if (flag || accessLevel == 1) {
                navBarVisible = false;
                View mDecorView = getWindow().getDecorView();
                // IMMERSIVE_STICKY lets a swipe reveal the bars briefly, after which they hide
                // again. navBarVisible stays false.
                mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:OcultarBarraNavega", Log.getStackTraceString(e));
        }
    }

    public final void restartApp() {
        try {
            // appConfig is static and outlives this instance. Nulling it after onExit means the
            // restarted instance finds null rather than the exited object.
            if (appConfig != null) {
                appConfig.onExit();
                appConfig = null;
            }
        } catch (Exception eDestroy) {
            ErrorReporter.sendInfo("Error_NoteApp:ReIniApp_Guardar 1", Log.getStackTraceString(eDestroy));
        }

        try {
            finish();
            // This sleep blocks the calling thread for 1063 ms between finish() and starting the
            // new instance. When called on the main thread, the screen stops responding for that
            // time.
            SystemClock.sleep(1063);
            // getClass() restarts whatever runtime class this is, so a subclass comes back as
            // itself.
            Intent intent = new Intent(NoteApp_Activity.this, NoteApp_Activity.this.getClass());
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception ec) {
            ErrorReporter.sendInfo("Error_NoteApp:ReIniApp 2", Log.getStackTraceString(ec));
        }
    }

    public final void handlePurchaseResult(int status) {
        try {
            // Statuses 1, 2 and 3 are success, -1 is cancelled, and -11, -21 and -31 are already
            // purchased. Every other value, including 0, shows the purchase error toast.
            if (status == 1 || status == 2 || status == 3) {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.Toast_CompraPremiumAdquirir), Toast.LENGTH_SHORT).show();

                //al estar en un handler esto se ejecuta con un delay
                backgroundHandler.postDelayed(purchaseRunnable, 5000);
            } else if (status == -1) {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.GTvProcCancelado), Toast.LENGTH_SHORT).show();
            } else if (status == -11 || status == -21 || status == -31) {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.Toast_CompraPremiumYaAdquirida), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getBaseContext(), hostActivity.getString(R.string.Toast_CompraPremiumErrorAdquirir), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_NoteApp:ResulCompraProducto", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onDestroy() {
        // The framework's onDestroy runs before destroyInterface, and a failure in
        // destroyInterface is only reported.
        super.onDestroy();
        try {
            destroyInterface();
        } catch (Exception eSalir) {
            ErrorReporter.sendInfo("Error_NoteApp:onDestroy", Log.getStackTraceString(eSalir));
        }
    }

    @Override
    public void onRestart(){
        super.onRestart();

        // Clearing initialized makes a restarted activity count as not yet initialized.
        initialized = false;

        try{
            // adController can still be null here, so the banner is shown only when it exists.
            if(adController != null)
               adController.setBannerVisible(true);

        } catch(Exception e){
            ErrorReporter.sendInfo("Error_NoteApp:onRestart",Log.getStackTraceString(e));
        }

        try {
            sendRealtimeEnvInfo(2);
        } catch (Exception ec) {
            ErrorReporter.sendInfo("Error_NoteApp:onRestart->MyAnalyticsApp 2", Log.getStackTraceString(ec));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // getBoolean returns false when the key is absent. The key must match the one written
            // in onSaveInstanceState.
            accessGranted = savedInstanceState.getBoolean("accesoPermitidoTemp");
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_CalendarNotes:onRestoreInstanceState", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // This key is read back in onRestoreInstanceState, so both must change together.
            outState.putBoolean("accesoPermitidoTemp", accessGranted);
        } catch (Exception e) {
            ErrorReporter.sendInfo("Error_CalendarNotes:onSaveInstanceState", Log.getStackTraceString(e));
        }
    }

    //Aplica la tipografia de la app a la vista de prueba
    public final void applyTitleTypeface() {
        try {
            String[] rutasTypeface = getFontPaths();

            if (appFontIndex == 0) {
                fontTestView.setTypeface(Typeface.DEFAULT);
            } else {
                // An index outside 0 to 10 throws and is caught below, so the view keeps its
                // previous typeface.
                Typeface tfuente0 = Typeface.createFromAsset(getAssets(), rutasTypeface[appFontIndex]);
                fontTestView.setTypeface(tfuente0);
            }
        } catch (Exception ex) {
            ErrorReporter.sendInfo("Error_NoteApp:ActTest_TipografiaApp", Log.getStackTraceString(ex));
        }
    }

    //Aplica la tipografia del texto a la vista de prueba
    public final void applyTextTypeface() {
        try {
            String[] rutasTypeface = getFontPaths();

            if (textFontIndex == 0) {
                testTextView.setTypeface(Typeface.DEFAULT);
            } else {
                Typeface tfuente1 = Typeface.createFromAsset(getAssets(), rutasTypeface[textFontIndex]);
                testTextView.setTypeface(tfuente1);
            }
        } catch (Exception ex) {
            ErrorReporter.sendInfo("Error_NoteApp:ActTest_TipografiaTexto", Log.getStackTraceString(ex));
        }
    }
}
