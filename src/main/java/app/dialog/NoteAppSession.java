/*
 * GestorApp subclass that keeps a reference to the NoteApp activity besides the host activity and
 * preference defaults given to its superclass.
 */
package app.dialog;

import android.app.Activity;

import app.gestor.GestorApp;

import talnelio.NoteApp.NoteApp_Activity;

public class NoteAppSession extends GestorApp {
    public final NoteApp_Activity noteActivity;

    public NoteAppSession(NoteApp_Activity activity, Activity hostActivity, AppPreferenceDefaults defaults) {
        super(hostActivity, defaults);
        this.noteActivity = activity;
    }
}
