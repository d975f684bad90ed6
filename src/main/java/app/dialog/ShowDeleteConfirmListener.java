/*
 * Switches the file options dialog to its delete confirmation panel by hiding dialogScroll and
 * showing dialogLayout; CancelDeleteListener reverses both steps.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class ShowDeleteConfirmListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public ShowDeleteConfirmListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {

            // Hiding one panel and showing the other keeps exactly one of the two visible.
            activity.dialogScroll.setVisibility(View.GONE);
            activity.dialogLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogSelecOpcFile->elimFile", Log.getStackTraceString(e));
        }

    }
}
