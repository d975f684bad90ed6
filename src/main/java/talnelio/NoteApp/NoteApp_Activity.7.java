package talnelio.NoteApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppPreferenceDefaults;
import app.dialog.NoteAppSession;
import app.adapters.LanguageRefListAdapter;
import b.b.c.g;
import talnelio.NoteApp.Visor.GVisor_Activity;
import jam.mylib_richedittext.RichEditText;
import ad.publi.AdManager;
import ad.publi.PromoTracker;
import app.inapp.BillingManager;
import lib.common.language.LanguageManager;
import app.language.LocaleUtils;
import lib.common.log.ErrorLog;
import app.net.PermissionManager;
import app.storage.util.ClickTimer;
import lib.common.util.FileTypeUtils;
import lib.common.viewer.ViewerFiles;
import app.fileicon.FileNavigator;
import app.gestor.GestorApp;

/**
 * Main screen: a note list and a rich text editor. onCreate runs each setup step in its own try
 * block, so one failing step is logged and the remaining steps still run.
 */
public class NoteApp_Activity extends g
{
    /**
     * Static fields live in the process, not the instance, so they survive when the activity is
     * recreated.
     */
    public static long sessionStartMillis;
    public static GestorApp appConfig;
    public static long lastSyncTime;
    public ImageView underlineButton;
    public ImageView closeIconLeft;
    public ImageView closeIconCenter;
    public ImageView closeIcon;
    public LinearLayout richTextBar;
    public TextView infoTextView;
    public EditText keyEditText;
    public ClickTimer dataStore;
    public ClickTimer dataStore2;
    public ClickTimer eventTracker;
    public ClickTimer hiddenInfoListener;
    public ClickTimer fourthTracker;
    public LanguageManager adManager2;
    public LanguageRefListAdapter adHelper;
    public ImageView bannerImage;
    public int previousLength;
    public ImageView addNoteImage;
    public ImageView deleteNoteImage;
    public RecyclerView notesRecyclerView;
    public RichEditText noteEditor;
    public ImageView boldImage;
    public ImageView italicImage;
    public ImageView copyClipboardButton;
    public ImageView alignLeftImage;
    public ImageView alignRightImage;
    public ImageView boldButton;
    public ImageView italicButton;
    public ImageView backImage;
    public ImageView boldButton2;
    public ImageView btnSecondaryView;
    public Activity hostActivity = null;
    public PermissionManager billingHelper = null;
    public AdManager adController = null;
    public FrameLayout adContainer = null;
    /**
     * Both handlers are bound to the main looper, so anything posted to them runs on the UI
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    public int counter = 0;
    public boolean appColorBarraNavegaBlanco = true;
    public BillingManager adManager = null;
    public boolean adsDisabledFlag = false;
    public int languageIndex = 0;
    public int accessLevel = 1;
    public int appFontIndex = 6;
    public int adPosition = 1;
    public int extraMode = 0;
    public int autoBackupMode = 0;
    public int daysInterval = 28;
    public int lineViewMode = 1;
    public int audioCaptureMode = 0;
    public int recordingState = 0;
    public int accessMode = 0;
    public int languageCount = 0;
    /**
     * Passed unchanged to loadSelection at startup; keep the values and their order as they are.
     */
    public final int[] charCodes = {0, 4, 11, 12, 15, 16, 18, 19, 20, 21, 22, 26, 27, 31, 32, 37, 38, 40, 43, 45, 46, 53, 59, 63, 71, 73, 74, 75, 78, 79, 82, 88, 89, 91, 94, 98, 99, 100, 103};
    public LinearLayout bannerLayout = null;
    public LinearLayout accessGrantedLayout = null;
    public EditText passwordInput = null;
    public TextView titleView = null;
    public LinearLayout bottomBar = null;
    public LinearLayout editorLayout = null;
    public FileNavigator fileStore = null;
    public String currentNoteContent = "";
    public Dialog currentDialog = null;
    public PromoTracker adLoader = null;
    public boolean navBarVisible = false;
    public String pendingText = "";
    public EditText dialogEditText = null;
    public int activeDialogId = 0;
    public TextView hintText = null;
    public EditText editTextSearch = null;
    public boolean autoSaveEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The theme must be set before super.onCreate so it applies before the window decor is
        // created.
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        hostActivity = this;
        // Prefix for the log tag; each step below appends its own number (1 to 14), so a log entry
        // points to the step that failed.
        String patternClassName="Error_NoteApp:onCreate ";
        try {
            // appConfig is static, so an existing session is reused; it is rebuilt only when
            // missing or when its data is not ready. checkApp runs on every create.
            if(appConfig==null || !appConfig.dataReady){appConfig=new NoteAppSession(this,hostActivity,new AppPreferenceDefaults());}
            if(appConfig !=null){appConfig.checkApp();}
        }catch(Exception e){ErrorLog.logError("Error_NoteApp:VerifGAIni", Log.getStackTraceString(e));}
        // Runs after appConfig exists and before the steps below, which read appFontIndex,
        // languageIndex, accessLevel, lineViewMode, daysInterval, recordingState and
        // audioCaptureMode.
        this.loadAppConfig();
        String[] fontPaths = getFontPaths();
        try {
            // Index 0 keeps the default typeface; any other value indexes fontPaths. With the
            // default of 6, fontPaths needs at least 7 entries. An index out of range throws here,
            // outside the inner try, and is logged under ActTipografiaApp.
            if (appFontIndex != 0) {
                String fontPath = fontPaths[appFontIndex];
                try {
                    c.c.b.b.a_2.K("MONOSPACE", Typeface.createFromAsset(getAssets(), fontPath));
                }catch(Exception ex_5){ErrorLog.logError("Error_FontsOverride:setDefaultFont", Log.getStackTraceString(ex_5));}
            } else {
                try {
                    c.c.b.b.a_2.K("MONOSPACE", Typeface.DEFAULT);
                }catch(Exception ex_6){ErrorLog.logError("Error_FontsOverride:setDefaultFont", Log.getStackTraceString(ex_6));}
            }
        }catch(Exception ex_7){ErrorLog.logError("Error_NoteApp:ActTipografiaApp", Log.getStackTraceString(ex_7));}
        try{
            // The language position is copied into languageCount before the lookup.
            languageCount=languageIndex;
            adManager2 =new LanguageManager(hostActivity);adManager2.loadSelection(charCodes);
            // Switch the app language unless the stored choice follows the device
            try {
                String languageCode = adManager2.getLanguageCode(languageCount);
                // A null code or "auto" leaves the device locale in place.
                if (languageCode != null && !languageCode.equals("auto")) {
                    LocaleUtils.applyLanguage(hostActivity, languageCode);
                }
            }catch(Exception e){ErrorLog.logLibError("Error_MyLibG_Idiomas:CambiarIdiomaDisp", Log.getStackTraceString(e));}
        }catch(Exception e){
            ErrorLog.logError(""+patternClassName+"1", Log.getStackTraceString(e));
        }
        try{
            View decorView=null;
            // Level 1 uses sticky immersive mode, which hides the navigation and status bars. Any
            // other level keeps the bars and only colours the navigation bar.
            if(accessLevel == 1){
                decorView = getWindow().getDecorView();
                int uiOptions =   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
                // Hide the navigation bar again whenever it shows up, unless it was shown on purpose
                decorView.setOnSystemUiVisibilityChangeListener
                        (new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // Set navBarVisible to true before showing the bar on purpose, or
                                // this listener hides it again straight away.
                                if(!navBarVisible) {
                                    getWindow().getDecorView().setSystemUiVisibility(
                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE |
                                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                }
                            }
                        });
            }else{getWindow().setNavigationBarColor(getResources().getColor(R.color.AzulBarraNavega,hostActivity.getTheme()));}
        }catch(Exception e){
            ErrorLog.logError(""+patternClassName+"2", Log.getStackTraceString(e));
        }
        try {
            // setContentView must come before every findViewById below. If it fails, the later
            // lookups return null and each step logs its own error.
            setContentView(R.layout.activi_noteapp);b.v.a_2.i(this,new c.c.b.a.a.v.c_2() {
                @Override
                public void a(c.c.b.a.a.v.b_2 initializationStatus){}
            });
        }catch(Exception e){ErrorLog.logError(""+patternClassName+"3", Log.getStackTraceString(e));}
        try {
            bannerLayout = (LinearLayout)this.findViewById(R.id.VistaContraAcceso);
            accessGrantedLayout = (LinearLayout)this.findViewById(R.id.VistaAccesoPermitido);
            titleView = (TextView)this.findViewById(R.id.TvResulAccesoIniApp);
            passwordInput = (EditText)this.findViewById(R.id.EtContraAcceso);
            bannerImage =(ImageView) this.findViewById(R.id.BtDesOcultarPassword);
            // Toggles the password between hidden and visible
           bannerImage.setOnClickListener(new View.OnClickListener(){
                  @Override
                  public void onClick(View v) {  try {
                      // This is an identity check against the shared PasswordTransformationMethod
                      // instance. If the field is in any other state, the first tap puts it into
                      // password mode.
                      if(passwordInput.getTransformationMethod()==PasswordTransformationMethod.getInstance()){
                          passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                          // The icon always matches the mode just applied.
                          bannerImage.setImageResource(R.drawable.ico_ver_oculto);
                      }else{
                          passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                          bannerImage.setImageResource(R.drawable.ico_no_ver_oculto);
                      }
                  }catch(Exception e){ErrorLog.logError("Error_NoteApp:DialogContraAccesoApp->btDesOcultarPassword.setOnClickListener", Log.getStackTraceString(e));}
                  }});
        }catch(Exception e){
            ErrorLog.logError(""+patternClassName+"4", Log.getStackTraceString(e));
        }
        try {
            bottomBar = (LinearLayout)findViewById(R.id.VistaListaNotas);
            editorLayout = (LinearLayout)findViewById(R.id.VistaEtEnriquecido);
        }catch(Exception e){ErrorLog.logError(""+patternClassName+"5", Log.getStackTraceString(e));}

        try{
            // The directories are created before FileNavigator loads the notes folder. rootPath
            // and loadDirectory must use the same path.
            createAppDirectories();
            fileStore =new FileNavigator();
            // If appConfig is null this throws, and both the directories step and the file step
            // are logged as step 6.
            fileStore.rootPath= appConfig.externalDir +hostActivity.getString(R.string.CarpNAppFileText);
            fileStore.loadDirectory(appConfig.externalDir +hostActivity.getString(R.string.CarpNAppFileText));
        }catch(Exception e){
            ErrorLog.logError(""+patternClassName+"6", Log.getStackTraceString(e));
        }
        try{
            // notesRecyclerView must be assigned before initListView uses it.
            notesRecyclerView=(RecyclerView)findViewById(R.id.NoteApp_LvXplo);initListView();
        }catch(Exception e){ErrorLog.logError(""+patternClassName+"7", Log.getStackTraceString(e));}
        try {
            addNoteImage = findViewById(R.id.NoteApp_BtCambVistaCyA);
            deleteNoteImage = findViewById(R.id.NoteApp_BtInvertirOrdCyA);
        }catch(Exception e){ErrorLog.logError(""+patternClassName+"8", Log.getStackTraceString(e));}
        try {
            noteEditor =(RichEditText) findViewById(R.id.NoteApp_MyRichEditText);
            noteEditor.setMyOnListener(new RichEditText.ImageListener() {
                @Override
                public void onMediaSelected(String srcPatch) {
                    // Opens the selected attachment in the viewer
                    try {
                        // The viewer reads the static ViewerFiles list, which here holds a single
                        // file. That is why posSelec is 0 and nTotalList is 1.
                        int fileType = FileTypeUtils.getFileType(srcPatch);
                        String[] files = {srcPatch};
                        ViewerFiles.hasList = true;
                        ViewerFiles.files = files;
                        Intent intent = new Intent(hostActivity, GVisor_Activity.class);
                        // The three type ranges 6–11, 12–17 and 18–25 all start the viewer with
                        // the same extras. Any other type opens nothing, but ViewerFiles has
                        // already been overwritten.
                        if (fileType >= 6 && fileType <= 11) {
                            intent.putExtra("Direc", srcPatch);
                            intent.putExtra("posSelec", 0);
                            intent.putExtra("nTotalList", 1);
                            startActivity(intent);
                        } else if (fileType >= 12 && fileType <= 17) {
                            intent.putExtra("Direc", srcPatch);
                            intent.putExtra("posSelec", 0);
                            intent.putExtra("nTotalList", 1);
                            startActivity(intent);
                        } else if (fileType >= 18 && fileType <= 25) {
                            intent.putExtra("Direc", srcPatch);
                            intent.putExtra("posSelec", 0);
                            intent.putExtra("nTotalList", 1);
                            startActivity(intent);
                        }
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:ReEnviarVisorFiles", Log.getStackTraceString(e));}
                    // These calls sit outside the try, so the navigation bar and keyboard are
                    // shown even if opening the file failed.
                    showNavigationBar(false);
                    showSoftKeyboard(NoteApp_Activity.this);
                }
            });
            noteEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        if(hasFocus){
                            showNavigationBar(false);
                            showSoftKeyboard(NoteApp_Activity.this);
                            // The banner is shown only once the ad controller exists; focus can
                            // arrive before it is set.
                            if (adController != null)
                                adController.setBannerVisible(true);
                        }
                        else{
                            hideNavigationBar(false);
                        }
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->MyAdaptCalNotes_VFlinger.ObtMETNoteAct().setOnFocusChangeListener", Log.getStackTraceString(e));}
                }
            });

            // The listener is empty, so pre-IME key events get no extra handling here.
            noteEditor.setOnKeyPreImeListener(new RichEditText.OnKeyPreImeListener() {});
            // Line drawing in the editor is on only when lineViewMode is 1.
            if (lineViewMode == 1) {
                noteEditor.drawingEnabled=true;
            }else{
                noteEditor.drawingEnabled=false;
            }
            // The editor text size comes from daysInterval, which is 28 unless loadAppConfig
            // changed it.
            noteEditor.setTextSize(daysInterval);
        }catch(Exception e){ErrorLog.logError(""+patternClassName+"9", Log.getStackTraceString(e));}
        try {
            richTextBar = (LinearLayout)findViewById(R.id.LLContDespleTextEnriquecido);
            // recordingState 0 hides the rich text bar. The toggle button further down flips the
            // bar and this value together.
            if (recordingState == 0) {
                richTextBar.setVisibility(View.GONE);
            } else {
                richTextBar.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){ErrorLog.logError(patternClassName+"10", Log.getStackTraceString(e));}
        try {
            boldImage =(ImageView)findViewById(R.id.NoteApp_BtMicro);
            // The microphone icon reflects audioCaptureMode: 0 is manual, any other value is
            // automatic.
            if (audioCaptureMode == 0) {
                boldImage.setImageResource(R.drawable.ico_micro_inactivo);
            } else {
                boldImage.setImageResource(R.drawable.ico_micro_auto_inactivo);
            }
            boldImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dataStore2 is assigned later in onCreate (step 13). Clicks can only arrive
                    // after onCreate returns, so it is set by then unless step 13 failed; in that
                    // case the exception is logged here.
                    try{dataStore2.onClick("BtMicro", -1,v);}catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtMicro:onClick", Log.getStackTraceString(e));}
                }
            });

            italicImage =(ImageView) findViewById(R.id.NoteApp_BtTextEnriquecido);
            italicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if (richTextBar.getVisibility() == View.VISIBLE) {
                            richTextBar.setVisibility(View.GONE);
                            recordingState = 0;
                        } else {
                            richTextBar.setVisibility(View.VISIBLE);
                            recordingState = 1;
                        }
                        // The choice is saved as "0" or "1" under VerOpcTextEnriq. Without
                        // appConfig or userConfig the bar still toggles, but the choice is not
                        // stored.
                        if(appConfig !=null){
                            if(appConfig.userConfig!=null){
                                appConfig.userConfig.setValue("VerOpcTextEnriq", String.valueOf(recordingState));
                            }
                        }
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtTextEnriquecido", Log.getStackTraceString(e));}
                }
            });

            copyClipboardButton =(ImageView) findViewById(R.id.NoteApp_BtCpPortapapel);
            copyClipboardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{copyToClipboard(NoteApp_Activity.this);}catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtCpPortapapel", Log.getStackTraceString(e));}
                }
            });
            alignLeftImage =(ImageView)findViewById(R.id.NoteApp_BtPgPortapapel);
            alignLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{pasteFromClipboard(NoteApp_Activity.this);}catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtPgPortapapel", Log.getStackTraceString(e));}
                }
            });
            alignRightImage =(ImageView)findViewById(R.id.NoteApp_BtBorrar);
            alignRightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No view is passed; the delete handler does not use ClickTimer.clickedView.
                    try{dataStore.onClick("BtBorrar", -1,null);}catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtBorrar", Log.getStackTraceString(e));}
                }
            });

            boldButton =(ImageView)findViewById(R.id.NoteApp_BtRetrocederHistorial);
            boldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{noteEditor.undo();}catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtRetrocederHistorial", Log.getStackTraceString(e));}
                }
            });
            italicButton =(ImageView)findViewById(R.id.NoteApp_BtAvanzarHistorial);
            italicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{noteEditor.redo();}catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtAvanzarHistorial", Log.getStackTraceString(e));}
                }
            });

            boldButton2 =(ImageView) findViewById(R.id.NoteApp_BtAsigNegrita);
            boldButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Toggles span type 1: apply it to the selection when none is present,
                        // otherwise remove it. saveState runs before the change so undo can
                        // restore the previous text, and notifyStateChanged runs after it.
                        boolean esNegrita=!noteEditor.containsSpanOfType(1);
                        try{
                            noteEditor.saveState();
                            if (esNegrita){
                                noteEditor.applyStyle(1,noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }else{
                                noteEditor.removeStyle(1,noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }
                            noteEditor.notifyStateChanged();
                        }catch(Exception e){ErrorLog.logError("Error_MyLibRichEdittext:RichEditText->Negrita", Log.getStackTraceString(e));}
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtAsigNegrita", Log.getStackTraceString(e));}
                }
            });

            btnSecondaryView=(ImageView)findViewById(R.id.NoteApp_BtAsigCursiva);
            btnSecondaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        boolean esCursiva=!noteEditor.containsSpanOfType(2);
                        try{
                            noteEditor.saveState();
                            if (esCursiva){
                                noteEditor.applyStyle(2,noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }else{
                                noteEditor.removeStyle(2,noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }
                            noteEditor.notifyStateChanged();
                        }catch(Exception e){ErrorLog.logError("Error_MyLibRichEdittext:RichEditText->Cursiva", Log.getStackTraceString(e));}
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtAsigCursiva", Log.getStackTraceString(e));}
                }
            });
            underlineButton =(ImageView)findViewById(R.id.NoteApp_BtAsigSubrayado);
            underlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The same toggle pattern for span type 3, using the underline-specific
                        // calls.
                        boolean esSubrayado=!noteEditor.containsSpanOfType(3);
                        try{
                            noteEditor.saveState();
                            if (esSubrayado){
                                noteEditor.applyUnderline(noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }else{
                                noteEditor.removeUnderline(noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());}
                            noteEditor.notifyStateChanged();
                        }catch(Exception e){ErrorLog.logError("Error_MyLibRichEdittext:RichEditText->Subrayado", Log.getStackTraceString(e));}
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtAsigSubrayado", Log.getStackTraceString(e));}
                }
            });
            closeIconLeft =(ImageView)findViewById(R.id.NoteApp_BtAsigTachado);
            closeIconLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The same toggle pattern for span type 4, using the
                        // strikethrough-specific calls.
                        boolean esTachado=!noteEditor.containsSpanOfType(4);
                        try{
                            noteEditor.saveState();
                            if (esTachado){
                                noteEditor.applyStrikethrough(noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());
                            }else{
                                noteEditor.removeStrikethrough(noteEditor.getSelectionStart(), noteEditor.getSelectionEnd());}
                            noteEditor.notifyStateChanged();
                        }catch(Exception e){ErrorLog.logError("Error_MyLibRichEdittext:RichEditText->Tachado", Log.getStackTraceString(e));}
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtAsigTachado", Log.getStackTraceString(e));}
                }
            });
            closeIconCenter =(ImageView)findViewById(R.id.NoteApp_BtAsigListado);
            closeIconCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Span type 5 toggles bullets on the current lines rather than on the
                        // selection range.
                        boolean esListado=!noteEditor.containsSpanOfType(5);
                        try{
                            noteEditor.saveState();
                            if (esListado) {
                                noteEditor.addBullets();
                            } else {
                                noteEditor.removeBullets();
                            }
                            noteEditor.notifyStateChanged();
                        }catch(Exception e){ErrorLog.logError("Error_MyLibRichEdittext:RichEditText->Lista", Log.getStackTraceString(e));}
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtAsigListado", Log.getStackTraceString(e));}
                }
            });
            closeIcon =(ImageView)findViewById(R.id.NoteApp_BtInsertObtEt);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{showMicroOptionsMenu(NoteApp_Activity.this,v);}catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->BtInsertObjEt", Log.getStackTraceString(e));}
                }
            });
        }catch(Exception e){ErrorLog.logError(""+patternClassName+"11", Log.getStackTraceString(e));}
        try {
            // This needs noteEditor from step 9. If that step failed, this throws, is logged as
            // step 12, and applyTypography is skipped.
            noteEditor.imageFolder =appConfig.externalDir+hostActivity.getString(R.string.CarpNAppFileImg);
            noteEditor.altImageFolder =appConfig.externalDir+hostActivity.getString(R.string.CarpNAppFileGif);
            noteEditor.VideoDir =appConfig.externalDir+hostActivity.getString(R.string.CarpNAppFileVideo);
            noteEditor.pendingName =appConfig.externalDir+hostActivity.getString(R.string.CarpNAppFileAudio);
            applyTypography();
        }catch(Exception e){ErrorLog.logError(""+patternClassName+"12", Log.getStackTraceString(e));}
        // Delayed click handlers: the count tells single clicks from double or triple clicks
        try{
            // Each ClickTimer reports how many clicks arrived within its delay as mosaic: 1 is a
            // single click, 2 a double, and so on.
            dataStore =new ClickTimer() {
                @Override
                public void onDelayedClick(String clickType,int mosaic) {
                    try{
                        // A double click clears the note at once; a single click asks first
                        // through a dialog.
                        if(mosaic>=2) {
                            trackEvent("DobleClick_BtBorrarNota");
                            clearNoteText(NoteApp_Activity.this);
                        }else{
                            trackEvent("SimpleClick_BtBorrarNota");
                            showDeleteDialog(NoteApp_Activity.this);
                        }
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->clickBtBorrar", Log.getStackTraceString(e));}
                }
            };
            dataStore2 =new ClickTimer() {
                @Override
                public void onDelayedClick(String clickType,int mosaic) {
                    try{
                        if(mosaic>=2) {
                            trackEvent("DobleClick_BtConfiMicro");
                            clearSegPlanoFlag();
                            // The popup is anchored to the static view that ClickTimer recorded
                            // for this click.
                            showMicroPopupMenu(NoteApp_Activity.this,ClickTimer.clickedView);
                        }else{
                            trackEvent("SimpleClick_BtConfiMicro");
                            toggleVoiceCapture(NoteApp_Activity.this);
                        }
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->clickBtMicro", Log.getStackTraceString(e));}
                }
            };
            eventTracker =new ClickTimer() {
                @Override
                public void onDelayedClick(String clickType,int mosaic) {
                    try{
                        // When the note list is showing, the back action exits the app. When the
                        // editor is open, it returns to the list instead.
                        if(bottomBar.getVisibility()==View.VISIBLE){
                            if(mosaic>=2) {
                                trackEvent("DobleClick_SalirApp");
                                // Any open dialog is dismissed before exiting, so it does not
                                // outlive the activity.
                                if(currentDialog!=null){currentDialog.dismiss();currentDialog=null;}
                                exitApp(NoteApp_Activity.this);
                            }else{
                                trackEvent("SimpleClick_SalirApp");
                                showExitDialog(NoteApp_Activity.this);
                            }
                        }else{
                            clearSegPlanoFlag();
                            // The note must be saved before the editor is cleared below; otherwise
                            // the edits are lost.
                            saveNoteText();
                            // Close the editor and return to the note list
                            try{
                                setNoteListVisible(1);
                                currentNoteContent="";
                                noteEditor.setHtml("");
                                // History is reset so undo cannot bring back the previous note's
                                // text into an empty editor.
                                noteEditor.resetHistory();
                                refreshNoteList();
                            }catch(Exception e){ErrorLog.logError("Error_NoteApp:LimpiarCambVistaCerrarET", Log.getStackTraceString(e));}
                        }
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->clickSalirApp", Log.getStackTraceString(e));}
                }
            };
            hiddenInfoListener =new ClickTimer() {
                @Override
                public void onDelayedClick(String clickType,int mosaic) {
                    String textInf="";
                    try{
                        // Fewer than three clicks goes to the store page instead, for either tag.
                        if(mosaic>=3) {
                            if(clickType.equals("DialogFJ")){NoteApp_Activity.showInfoDialog(NoteApp_Activity.this);}
                            // Diagnostic dump, shown only after typing the key word
                            if(clickType.equals("DatFJ") && keyEditText.getText().toString().equals("Mitos")){keyEditText.setText("");
                                // If any of userConfig, deviceInfo or analytics is null, textInf
                                // stays empty and infoTextView is cleared. Without appConfig at
                                // all, only the ad configuration is shown.
                                if(appConfig!=null){if(appConfig.userConfig!=null && appConfig.deviceInfo!=null && appConfig.analytics!=null ){
                                    textInf ="DatDisp:\n"+ appConfig.deviceInfo.describe()+"\n\n" +
                                            "ConecSincro: \n"+ appConfig.userConfig.syncConnection+"\n\n" +
                                            "ConfApp:\n"+ appConfig.userConfig.describe()+"\n\n" +
                                            "Publi:\n"+AdManager.buildConfigString()+"\n\n" +
                                            "Fases GA: \nF1->"+ appConfig.dataReady+" F2->"+ appConfig.dbReady+
                                            " F3->"+ appConfig.fileReady+" F4->"+ appConfig.objectsLoaded+" F5->"+ appConfig.configReady+" F6->"+ appConfig.syncDone+"\n\n" +
                                            "Leyenda:\n F1-> Config x Defecto Obtenida. \n F2-> BaseDatos Inicializada. \n F3-> Alternativa a BaseDatos, mediante File. \n F4-> Inicializados: seguiAnalyticsApp,datDisp,confUsuApp. \n" +
                                            " F5-> Config Guardada Cargada. \n F6-> SincroServUltVersApp.\n\nDatos App:\n" +
                                            " NombApp: "+ appConfig.appName+"\n VApp: "+ appConfig.appVersion+"\n VRefApp: "+ appConfig.refVersion+"\n VBD: "+
                                            appConfig.dbVersion+"\n FechaInstalApp: "+ appConfig.installDate+"\n FechaUltVesion: "+ appConfig.latestVersionDate+
                                            "\n ActUltVersApp: "+ appConfig.latestVersion+
                                            "\n\nUltVersApp: \n MostrarActUltVersApp: "+ appConfig.versionState+
                                            "\n Leyenda: \n  0->NoHayActu \n  1->HayActu MostrarIniApp \n  2->MostrarActu MostrarSesion \n  3->ForzarActu"+
                                            "\n\nMostrar Promos Usu: \n estPromoValorar: "+ appConfig.showRating+
                                            "\n estPromoInvita: "+ appConfig.showPromo+
                                            "\n estPromoPaga: "+ appConfig.showUpdate+
                                            "\n estPromoCodigo: "+ appConfig.showBanner+
                                            "\n VisualPromo: "+ appConfig.promoEnabled+
                                            " -> "+appConfig.promoLevel+" (0-> Todos los dias  1-> Dias Impares  2-> Dias Pares)"+
                                            "\n\nEstado Promo:"+
                                            "\n estPromoSinPubliIni: "+ appConfig.promoToday+
                                            "\n estMyPromos: "+ adLoader.isActive()+
                                            "\n estAppLibPubliXCodigo: "+ appConfig.libPubliValid+
                                            "\n EstPubliMyInApp:"+ adsDisabledFlag +
                                            "\n EstRealVisualPubliEnApp: "+ adController.adsDisabled+
                                            " \n EstRealVisualPubliEnApp(False->La Publi esta Activa, True->La Publi No esta Activa)" +
                                            "\n\nSegui:\n";
                                }}else {textInf = "Error_GA\n\nPubli:\n"+AdManager.buildConfigString();}
                                infoTextView.setText(textInf);
                            }
                        }else{
                            redirectToGooglePlay(8);
                        }
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->clickNorvex", Log.getStackTraceString(e));}
                }
            };
            fourthTracker =new ClickTimer() {
                @Override
                public void onDelayedClick(String clickType,int mosaic) {
                    try{
                        // The device Id is shown only after three or more clicks on the
                        // DialogInfoIdDisp tag, and only while hintText exists.
                        if (mosaic>=3 && clickType.equals("DialogInfoIdDisp")) {
                            if(hintText!=null){
                                hintText.setVisibility(View.VISIBLE);
                                hintText.setText(appConfig.deviceInfo.getValue("Id"));
                            }
                        }
                    }catch(Exception e){ErrorLog.logError("Error_NoteApp:onCreate->clickInfoIdDisp", Log.getStackTraceString(e));}
                }
            };
        }catch(Exception e){ErrorLog.logError(""+patternClassName+"13", Log.getStackTraceString(e));}
       try {
           // This is built last and attached to the root view R.id.NoteApp, so the layout must
           // already be set.
           billingHelper =new PermissionManager(NoteApp_Activity.this,findViewById(R.id.NoteApp));
       } catch (Exception e) {ErrorLog.logError(""+patternClassName+"14", Log.getStackTraceString(e));
       }
    }
}
