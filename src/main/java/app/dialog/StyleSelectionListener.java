package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import talnelio.NoteApp.NoteApp_Activity;

/**
 * Listener for the style spinner. When a style is selected, the
 * corresponding typeface is applied.
 */
public class StyleSelectionListener implements AdapterView.OnItemSelectedListener {
    private final NoteApp_Activity activity;

    public StyleSelectionListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view,
                               int position,
                               long id) {

        activity.textFontIndex = parent.getSelectedItemPosition();
        activity.applyTextTypeface();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No hacer nada
    }
}
