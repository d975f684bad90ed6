/*
 * Click listener that sets the activity's accessLevel from the hide-navigation-bar switch: 1 when
 * checked, 0 when not. It reads the state from the activity's switch field, not from the clicked
 * view.
 */
package app.dialog;

import android.view.View;

import talnelio.NoteApp.NoteApp_Activity;

public class HideNavBarSwitchListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public HideNavBarSwitchListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hideNavBarSwitch.isChecked()) {
            activity.accessLevel = 1;
        } else {
            activity.accessLevel = 0;
        }
    }
}
