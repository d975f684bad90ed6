/*
 * Backs out of the delete confirmation in the file options dialog by showing dialogScroll again
 * and hiding dialogLayout, undoing ShowDeleteConfirmListener.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class CancelDeleteListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public CancelDeleteListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {

            // The dialog itself stays open; only its visible panel changes.
            activity.dialogScroll.setVisibility(View.VISIBLE);
            activity.dialogLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogSelecOpcFile->btCancel", Log.getStackTraceString(e));
        }

    }
}
