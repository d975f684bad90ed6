package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import talnelio.NoteApp.NoteApp_Activity;

/**
 * Listener called when a language is selected from the spinner.
 */
public class LanguageSelectionListener implements AdapterView.OnItemSelectedListener {
    private final NoteApp_Activity activity;

    public LanguageSelectionListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view,
                               int position,
                               long id) {

        // Store the selected language index
        activity.languageIndex = parent.getSelectedItemPosition();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do
    }
}
