/*
 * Flips the new-password field between masked and plain text and changes passwordToggleImage to
 * match, mirroring the handler for the current-password field.
 */
package app.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class TogglePasswordListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public TogglePasswordListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The == test relies on getInstance returning one shared instance; a field with any
            // other transformation, or none, goes to the else branch and becomes masked.
            if (activity.newPasswordEdit.getTransformationMethod() ==
                    PasswordTransformationMethod.getInstance()) {
                // Showing the text switches the icon to ico_ver_oculto; masking it again restores
                // ico_no_ver_oculto.
                activity.newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                activity.passwordToggleImage.setImageResource(R.drawable.ico_ver_oculto);
            } else {
                activity.newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                activity.passwordToggleImage.setImageResource(R.drawable.ico_no_ver_oculto);
            }

        } catch (Exception e) {
            // A null newPasswordEdit or passwordToggleImage throws above and is reported here,
            // without changing the field.
            AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp-" +
                            ">btDesOcultarPassword.setOnClickListener",
                    Log.getStackTraceString(e));
        }
    }
}
