/*
 * Handles the insert popup menu: the image, video and audio items each ask the activity's
 * permissionManager to check and request permission 0, and open the system content picker for that
 * media type only when it returns 2. After any item, including one matched by no branch, the
 * current audioCaptureMode is saved under "CaptAudio" in the user config. The picked content
 * returns to the activity through startActivityForResult.
 */
package app.dialog;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class InsertMediaMenuListener implements PopupMenu.OnMenuItemClickListener {
    private final NoteApp_Activity activity;

    public InsertMediaMenuListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        try {

            // Insertar imagen
            if (item.getItemId() == R.id.Opc_InsertImg) {

                // With no permissionManager the item does nothing.
                if (activity.permissionManager != null) {

                    int statusPermiso = activity.permissionManager.verifyAndRequest(0);

                    // Any other status leaves the picker closed on this click.
                    if (statusPermiso == 2) {

                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        // Request code 2 marks an image pick, 3 a video and 4 audio, so the result
                        // can be matched to the item that asked for it.
                        activity.startActivityForResult(intent, 2);
                    }

                }
            }
            // Insertar video
            else if (item.getItemId() == R.id.Opc_InsertVideo) {

                if (activity.permissionManager != null) {

                    int statusPermiso = activity.permissionManager.verifyAndRequest(0);

                    if (statusPermiso == 2) {

                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("video/*");
                        activity.startActivityForResult(intent, 3);
                    }

                }
            }
            // Insertar audio
            else if (item.getItemId() == R.id.Opc_InsertAudio) {

                if (activity.permissionManager != null) {

                    int statusPermiso = activity.permissionManager.verifyAndRequest(0);

                    if (statusPermiso == 2) {

                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("audio/*");
                        activity.startActivityForResult(intent, 4);
                    }

                }
            }


            // Guardar configuracion
            if (NoteApp_Activity.appConfig != null && NoteApp_Activity.appConfig.userConfig != null) {
                // The mode is stored as text, so mode 1 becomes "1".
                NoteApp_Activity.appConfig.userConfig.setValue("CaptAudio", String.valueOf(activity.audioCaptureMode));
            }

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:PopUpBtOpcMicro->popup.setOnMenuItemClickListener", Log.getStackTraceString(e));
        }

        // Returning true tells PopupMenu the click was consumed for every item, even when nothing
        // was launched.
        return true;

    }
}
