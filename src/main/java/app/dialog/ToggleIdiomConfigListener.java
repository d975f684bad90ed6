/*
 * Expands or collapses the language section of the settings: each click flips
 * activity.languageExpanded, shows or hides languageContentLayout, and swaps languageArrowImage
 * between the open and closed arrow icons.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class ToggleIdiomConfigListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public ToggleIdiomConfigListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        try {

            // The flag, not the layout's visibility, picks the branch, so the flag has to start in
            // step with how the section is first drawn or the first click does nothing visible.
            if (activity.languageExpanded == false) {
                activity.languageContentLayout.setVisibility(View.VISIBLE);
                activity.languageArrowImage.setImageResource(R.drawable.ico_desplegableabierto);
                activity.languageExpanded = true;

            } else {
                activity.languageContentLayout.setVisibility(View.GONE);
                activity.languageArrowImage.setImageResource(R.drawable.ico_desplegablecerrado);
                activity.languageExpanded = false;

            }


        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:btLLDesplConfigSelecIdio", Log.getStackTraceString(e));
        }
    }
}
