/*
 * Calls the activity's Visit method that matches appConfig.appName, passing null, then sets
 * promoState to 1 and stamps lastSyncTime with the current wall-clock milliseconds.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

public class RateAppListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public RateAppListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Names are matched exactly and case-sensitively; an unlisted name calls no Visit
            // method but still falls through to set promoState and lastSyncTime.
            if (activity.appConfig.appName.equals("CryptApp")) {
                activity.VisitCryptApp(null);
            } else if (activity.appConfig.appName.equals("XplorApp")) {
                activity.VisitXplorApp(null);
            } else if (activity.appConfig.appName.equals("InstantTraductor")) {
                activity.VisitInstantTraductor(null);
            } else if (activity.appConfig.appName.equals("LanguageTranslatorFast")) {
                activity.VisitLanguageTranslatorFast(null);
            } else if (activity.appConfig.appName.equals("CalendarNotes")) {
                activity.VisitCalendarNotes(null);
            } else if (activity.appConfig.appName.equals("FlashLight")) {
                activity.VisitFlashLight(null);
            } else if (activity.appConfig.appName.equals("NoteApp")) {
                activity.VisitNoteApp(null);
            }

            // Set only after the dispatch returns normally; the share handler writes 2 here
            // instead.
            activity.promoState = 1;
            activity.lastSyncTime = System.currentTimeMillis();

        } catch (Exception e) {
            // A null appConfig or appName throws above and is reported here, leaving promoState
            // and lastSyncTime unchanged.
            AppUtils.sendInfo("Error_NoteApp:DialogQuitarPubli->" +
                            "BtIvValorar",
                    Log.getStackTraceString(e));
        }
    }
}
