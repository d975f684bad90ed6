/*
 * On cancel, reloads the stored configuration so unsaved dialog choices are dropped, resets
 * whether the note editor may draw, asks for a redraw, then closes the open dialog.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class ConfigCancelListener implements View.OnClickListener
{
    public final NoteApp_Activity activity;

    public ConfigCancelListener(NoteApp_Activity act) { activity = act; }

    @Override
    public void onClick(View view)
    {
        try
        {
            activity.loadAppConfig();
            // Drawing is enabled when no user configuration is loaded or when lineViewMode is 1.
            activity.noteEditor.drawingEnabled = (NoteApp_Activity.appConfig == null || NoteApp_Activity.appConfig.userConfig == null || activity.lineViewMode == 1);
            activity.noteEditor.postInvalidate();
        }
        catch (Exception e)
        {
            AppUtils.sendInfo("Error_NoteApp:DialogConfig->btCancelar.setOnClickListener", Log.getStackTraceString(e));
        }

        // Sits outside the try, so the dialog closes even if reloading fails.
        if (activity.currentDialog != null)
        {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
        }
    }
}
