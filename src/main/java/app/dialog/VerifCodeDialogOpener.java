/*
 * Click handler that opens the activation code dialog. It closes any open dialog, logs a
 * DialogVerifActCodigo event, inflates the dialog layout and shows it as the activity's current
 * dialog with a transparent window background. It then connects the close icon to
 * CloseDialogListener and the verify button to a VerifCodeConfirmListener bound to the layout's
 * code field. Any failure while building or showing the dialog is reported instead of thrown.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class VerifCodeDialogOpener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public VerifCodeDialogOpener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentDialog != null) {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
            // hintText is cleared only when a dialog was open at the time of the click.
            activity.hintText = null;
        }
        activity.trackEvent("DialogVerifActCodigo");
        try {
            Dialog dialog;
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layo = layoutInflater.inflate(R.layout.dialog_verifactcodigo, (ViewGroup) activity.findViewById(R.id.DialogVerifActCodigo));
            ImageView buttonCloseDialog = (ImageView) layo.findViewById(R.id.BtIV_DialogCerrar);
            EditText txtEtVerifActCodigo = (EditText) layo.findViewById(R.id.DialogVerifActCodigo_EtVerifActCodigo);
            Button buttonVerifActCodigo = (Button) layo.findViewById(R.id.DialogVerifActCodigo_BtVerifActCodigo);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(layo);
            // A second check right before currentDialog is replaced, so that any dialog still held
            // there is dismissed before the field is overwritten.
            if (activity.currentDialog != null) {
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }
            activity.currentDialog = builder.create();
            dialog = activity.currentDialog;
            // The transparent window background lets the layout's own drawing show instead of the
            // default dialog frame; the window exists once create has run.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            activity.currentDialog.show();
            // Listeners are attached after show; both close the dialog through
            // activity.currentDialog, which now refers to this dialog.
            buttonCloseDialog.setOnClickListener(new CloseDialogListener(activity));
            buttonVerifActCodigo.setOnClickListener(new VerifCodeConfirmListener(activity, txtEtVerifActCodigo));
        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:DialogVerifActCodigo", Log.getStackTraceString(e));
        }
    }
}
