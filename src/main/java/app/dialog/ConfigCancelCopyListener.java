package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class ConfigCancelCopyListener implements View.OnClickListener
{
    public final NoteApp_Activity activity;

    public ConfigCancelCopyListener(NoteApp_Activity act) { activity = act; }

    @Override
    public void onClick(View view)
    {
        try
        {
            activity.loadAppConfig();
            // The same rule as in ConfigCancelListener: drawing stays on only without a loaded
            // user config, or with line view mode 1.
            activity.noteEditor.drawingEnabled = (NoteApp_Activity.appConfig == null || NoteApp_Activity.appConfig.userConfig == null || activity.lineViewMode == 1);
            activity.noteEditor.postInvalidate();
        }
        catch (Exception e)
        {
            AppUtils.sendInfo("Error_NoteApp:DialogConfig->btCancelar.setOnClickListener", Log.getStackTraceString(e));
        }

        // This runs outside the try, so the dialog still closes when reloading fails.
        if (activity.currentDialog != null)
        {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
        }
    }
}
