/*
 * Flips the current-password field between masked and plain text and swaps the toggle icon to
 * match.
 */
package app.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class ToggleCurrentPasswordListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public ToggleCurrentPasswordListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Identity comparison works because PasswordTransformationMethod.getInstance returns
            // one shared instance; any other method, including null, falls to the else branch and
            // masks the field.
            if (activity.currentPasswordEdit.getTransformationMethod() ==
                    PasswordTransformationMethod.getInstance()) {
                // HideReturnsTransformationMethod displays the characters as typed, apart from
                // carriage returns, so the password becomes readable.
                activity.currentPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                activity.currentPasswordToggleImage.setImageResource(R.drawable.ico_ver_oculto);
            } else {
                activity.currentPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                activity.currentPasswordToggleImage.setImageResource(R.drawable.ico_no_ver_oculto);
            }

        } catch (Exception e) {
            // A failure, such as a null currentPasswordEdit or currentPasswordToggleImage, is
            // reported rather than thrown, and the field keeps its previous state.
            AppUtils.sendInfo("Error_NoteApp:DialogContraAccesoApp-" +
                            ">btDesOcultarPasswordActual.setOnClickListener",
                    Log.getStackTraceString(e));
        }
    }
}
