/*
 * Starts renaming a file from the file options dialog: it closes that dialog and opens the new
 * note dialog with the chosen file name passed in.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class RenameFileListener implements View.OnClickListener {
    private final NoteApp_Activity activity;
    /**
     * File name captured when the listener is created and handed unchanged to showNewNoteDialog.
     */
    private final String fileName;

    public RenameFileListener(NoteApp_Activity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View view) {

        try {

            if (activity.currentDialog != null) {
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }

            activity.showNewNoteDialog(fileName);

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogSelecOpcFile->renombFile", Log.getStackTraceString(e));
        }

    }
}
