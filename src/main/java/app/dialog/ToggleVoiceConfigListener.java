/*
 * Expands or collapses the voice capture section of the settings: each click flips
 * activity.voiceExpanded, shows or hides voiceContentLayout, and swaps voiceArrowImage between the
 * open and closed arrow icons.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

public class ToggleVoiceConfigListener implements View.OnClickListener {
    private final NoteApp_Activity activity;

    public ToggleVoiceConfigListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        try {

            // The branch follows the flag rather than the layout's visibility, so the flag has to
            // start in step with how the section is first drawn or the first click does nothing
            // visible.
            if (activity.voiceExpanded == false) {
                activity.voiceContentLayout.setVisibility(View.VISIBLE);
                activity.voiceArrowImage.setImageResource(R.drawable.ico_desplegableabierto);
                activity.voiceExpanded = true;

            } else {
                activity.voiceContentLayout.setVisibility(View.GONE);
                activity.voiceArrowImage.setImageResource(R.drawable.ico_desplegablecerrado);
                activity.voiceExpanded = false;

            }


        } catch (Exception e) {
            AppUtils.sendInfo("Error_NoteApp:btLLDesplConfigCaptVoz", Log.getStackTraceString(e));
        }
    }
}
