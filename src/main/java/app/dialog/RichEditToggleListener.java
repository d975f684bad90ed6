/*
 * Mirrors a switch into line drawing mode: lineViewMode becomes 1 or 0 and the note editor's
 * drawingEnabled follows isChecked.
 */
package app.dialog;

import android.widget.CompoundButton;

import talnelio.NoteApp.NoteApp_Activity;

public class RichEditToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final NoteApp_Activity activity;

    public RichEditToggleListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Actualizar estado interno
        activity.lineViewMode = (isChecked ? 1 : 0);
        // Activar modo linea
        activity.noteEditor.drawingEnabled = (isChecked);
        // postInvalidate schedules a redraw, so the editor shows the change without waiting for
        // other input.
        activity.noteEditor.postInvalidate();
    }
}
