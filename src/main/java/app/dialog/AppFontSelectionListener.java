/*
 * Spinner listener that stores the chosen font position on the activity and then calls
 * applyTitleTypeface, so the title changes while the dialog is still open.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import talnelio.NoteApp.NoteApp_Activity;

public class AppFontSelectionListener implements AdapterView.OnItemSelectedListener {
    private final NoteApp_Activity activity;

    public AppFontSelectionListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view,
                               int position,
                               long id) {
        // Al seleccionar una opcion
        activity.appFontIndex = parent.getSelectedItemPosition();
        activity.applyTitleTypeface();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No hacer nada
    }
}
