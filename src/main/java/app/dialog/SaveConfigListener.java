/*
 * Writes the settings chosen in the configuration dialog into the shared user configuration,
 * applies those that take effect at once, and closes the dialog. Language, line view, audio
 * capture, text size, text typography, navigation bar and app typography each sit in their own try
 * block, so one failure is reported while the rest are still saved. Language and app typography
 * changes set a flag that calls restartApp after updateConfig. With no configuration loaded, it
 * only shows an error toast.
 */
package app.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.config.BaseConfig;
import app.language.LocaleUtils;
import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

import java.util.Locale;

/**
 * saves all preferences, applies language change if necessary
 */
public class SaveConfigListener implements View.OnClickListener
{
    public final NoteApp_Activity activity;

    public SaveConfigListener(NoteApp_Activity act) { activity = act; }

    @Override
    public void onClick(View view)
    {
        try
        {
            // With no userConfig nothing is saved; the toast is shown and the dialog still closes
            // at the end.
            if (NoteApp_Activity.appConfig == null || NoteApp_Activity.appConfig.userConfig == null)
            {
                Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.GTextToast_ErrorGuardarConfApp), Toast.LENGTH_SHORT).show();
            }
            else
            {
                BaseConfig userConfig = NoteApp_Activity.appConfig.userConfig;
                // Set to true by the language block and by the app typography block.
                boolean applyLanguage = false;

                // The language block runs only when the chosen index differs from appliedLanguageIndex.
                if (activity.languageIndex != activity.appliedLanguageIndex)
                {
                    // A local copy, so it can be reset to 0 without changing
                    // activity.languageIndex.
                    int languageIndex = activity.languageIndex;

                    try
                    {
                        // appliedLanguageIndex is set before the languageCatalog check, so this index counts as
                        // handled even when languageCatalog is null.
                        activity.appliedLanguageIndex = languageIndex;

                        if (activity.languageCatalog != null)
                        {
                            Activity hostActivity = activity.hostActivity;

                            try
                            {
                                String languageCode = activity.languageCatalog.getCode(languageIndex);

                                // A null code and "auto" both mean following the device's default
                                // locale.
                                if (languageCode == null || languageCode.equals("auto"))
                                {
                                    LocaleUtils.setLanguage(hostActivity, Locale.getDefault().toString());  // system language
                                    // The automatic choice is stored as 0, e.g. picking index 3
                                    // with a null code stores "0" while appliedLanguageIndex keeps
                                    // 3.
                                    languageIndex = 0;
                                }
                                else
                                    LocaleUtils.setLanguage(hostActivity, languageCode);
                            }
                            catch (Exception e)
                            {
                                languageIndex = 0;  // revert to system
                                AppUtils.setErrorInfo("Error_MyLibG_Idiomas:CambiarGuardarIdioma", Log.getStackTraceString(e));
                            }

                            // save new language preference
                            userConfig.setValue("Idioma", String.valueOf(languageIndex));

                            // language saved, the activity has to be restarted
                            applyLanguage = true;
                        }
                        else
                        {
                            // Without a catalog nothing is stored and no restart is flagged.
                            Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.GTextToast_ErrorGuardarConfApp), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e) { AppUtils.sendInfo("Error_NoteApp:DialogConfig->btGuardar.setOnClickListener 1", Log.getStackTraceString(e)); }
                }

                // The line view mode is only written here; nothing in this method redraws the
                // editor for it.
                try { NoteApp_Activity.appConfig.userConfig.setValue("VistaLineas", String.valueOf(activity.lineViewMode)); }
                catch (Exception e) { AppUtils.sendInfo("Error_NoteApp:DialogConfig->btGuardar.setOnClickListener 2", Log.getStackTraceString(e)); }

                try
                {
                    NoteApp_Activity.appConfig.userConfig.setValue("CaptAudio", String.valueOf(activity.audioCaptureMode));

                    // Mode 0 shows the plain inactive microphone icon; any other mode shows the
                    // automatic variant.
                    if (activity.audioCaptureMode == 0)
                        activity.microButton.setImageResource(R.drawable.ico_micro_inactivo);
                    else
                        activity.microButton.setImageResource(R.drawable.ico_micro_auto_inactivo);
                }
                catch (Exception e) { AppUtils.sendInfo("Error_NoteApp:DialogConfig->btGuardar.setOnClickListener 3", Log.getStackTraceString(e)); }

                try
                {
                    // textSize is the value applied, shown and stored as the text size here.
                    activity.noteEditor.setTextSize(activity.textSize);
                    activity.textSizeValueView.setText(String.valueOf(activity.textSize));
                    NoteApp_Activity.appConfig.userConfig.setValue("TamText", String.valueOf(activity.textSize));
                }
                catch (Exception e) { AppUtils.sendInfo("Error_NoteApp:DialogConfig->btGuardar.setOnClickListener 4", Log.getStackTraceString(e)); }

                try
                {
                    // applyTypography runs before the font index is stored, so if it throws, the
                    // new index is not saved.
                    activity.applyTypography();
                    NoteApp_Activity.appConfig.userConfig.setValue("TipografiaTexto", String.valueOf(activity.textFontIndex));
                }
                catch (Exception e) { AppUtils.sendInfo("Error_NoteApp:DialogConfig->btGuardar.setOnClickListener 5", Log.getStackTraceString(e)); }

                try
                {
                    // Acts only when the stored value differs. A missing or non-numeric stored
                    // string makes parseInt throw, and then the bar setting is neither saved nor
                    // applied.
                    if (activity.accessLevel != Integer.parseInt(NoteApp_Activity.appConfig.userConfig.getValue("OcultarBarraNavega")))
                    {
                        NoteApp_Activity.appConfig.userConfig.setValue("OcultarBarraNavega", String.valueOf(activity.accessLevel));

                        // Level 0 shows the navigation bar; any other level hides it.
                        if (activity.accessLevel == 0)
                            activity.showNavigationBar(true);
                        else
                            activity.hideNavigationBar(true);
                    }
                }
                catch (Exception e) { AppUtils.sendInfo("Error_NoteApp:DialogConfig->btGuardar.setOnClickListener 7", Log.getStackTraceString(e)); }

                try
                {
                    // Uses the same compare-then-write step, e.g. stored "0" with appFontIndex 2
                    // writes "2" and flags a restart.
                    if (activity.appFontIndex != Integer.parseInt(NoteApp_Activity.appConfig.userConfig.getValue("TipografiaApp")))
                    {
                        NoteApp_Activity.appConfig.userConfig.setValue("TipografiaApp", String.valueOf(activity.appFontIndex));
                        applyLanguage = true;
                    }
                }
                catch (Exception e) { AppUtils.sendInfo("Error_NoteApp:DialogConfig->btGuardar.setOnClickListener 8", Log.getStackTraceString(e)); }

                // Called once, after every setValue, and outside the per-setting try blocks. If it
                // throws, the outer catch shows the toast and no restart happens.
                NoteApp_Activity.appConfig.updateConfig();

                // restart when the language or the app typography changed
                if (applyLanguage)
                    activity.restartApp();
            }
        }
        catch (Exception e)
        {
            // Catches failures outside the per-setting blocks, such as in updateConfig or
            // restartApp.
            Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.GTextToast_ErrorGuardarConfApp), Toast.LENGTH_SHORT).show();
            AppUtils.sendInfo("Error_NoteApp:DialogConfig->btGuardar.setOnClickListener", Log.getStackTraceString(e));
        }

        // Runs after the outer try, so the dialog closes on success, on error and when no
        // configuration is loaded.
        if (activity.currentDialog != null)
        {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
        }
    }
}
