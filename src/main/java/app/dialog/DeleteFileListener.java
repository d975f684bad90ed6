/*
 * Deletes the file chosen in the file options dialog from the folder the notes navigator currently
 * shows, refreshes the note cache on success, and closes the dialog.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

import java.io.File;

public class DeleteFileListener implements View.OnClickListener {
    private final NoteApp_Activity activity;
    private final String fileName;

    public DeleteFileListener(NoteApp_Activity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View view) {

        try {

            File file = new File(activity.notesNavigator.getCurrentPath() + "/" + fileName);


            // File.delete reports failure by returning false rather than throwing, and it will not
            // remove a non-empty directory, so the cache reset runs only when something was
            // actually removed.
            if (file.delete()) {
                activity.resetNoteCacheDir();
            }


            // The dialog closes whether or not the delete succeeded.
            if (activity.currentDialog != null) {
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }


        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogSelecOpcFile->btAcept", Log.getStackTraceString(e));
        }

    }
}
