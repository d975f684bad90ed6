/*
 * Expands or collapses the notes section of the settings: each click flips activity.notesExpanded,
 * shows or hides notesContentLayout, and swaps notesArrowImage between the open and closed arrow
 * icons.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class ToggleNotesConfigListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public ToggleNotesConfigListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        try {

            // The branch follows the flag rather than the layout's visibility, so the flag has to
            // start in step with how the section is first drawn or the first click does nothing
            // visible.
            if (activity.notesExpanded == false) {
                activity.notesContentLayout.setVisibility(View.VISIBLE);
                activity.notesArrowImage.setImageResource(R.drawable.ico_desplegableabierto);
                activity.notesExpanded = true;

            } else {
                activity.notesContentLayout.setVisibility(View.GONE);
                activity.notesArrowImage.setImageResource(R.drawable.ico_desplegablecerrado);
                activity.notesExpanded = false;

            }

        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:btLLDesplConfigNotas", Log.getStackTraceString(e));
        }

    }
}
