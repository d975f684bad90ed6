/*
 * Click handler that closes the activity's open dialog and, when ads are not disabled and an ad
 * manager exists, stores a timestamp string in pendingText and then starts the purchase for the
 * subscription id at index 0.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;

import java.util.Calendar;

public class BuySubscriptionListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public BuySubscriptionListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dropping the reference as well as dismissing keeps later null checks on currentDialog
        // accurate.
        if (activity.currentDialog != null) {
            activity.currentDialog.dismiss();
            activity.currentDialog = null;
            activity.hintText = null;
        }
        if (!activity.adsDisabledFlag) {
            try {
                if (activity.adManager != null) {
                    // This inner try means a failure while building pendingText is reported but
                    // does not stop the purchase launch below.
                    try {
                        Calendar cal = Calendar.getInstance();
                        // Builds day/month/year-hour:minute:second with no zero padding; MONTH
                        // gets +1 because Calendar months start at zero.
                        activity.pendingText = cal.get(Calendar.DAY_OF_MONTH) + "/" +
                                (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR) + "-" +
                                cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" +
                                cal.get(Calendar.SECOND);
                    } catch (Exception e) {
                        AppUtils.sendInfo("Error_NoteApp:" +
                                        "BtCompraSuscrip_AppLibre1",
                                Log.getStackTraceString(e));
                    }
                    activity.adManager.launchPurchase(activity.adManager.getSubscriptionId(0));
                }
            } catch (Exception e) {
                // Any exception from getSubscriptionId or launchPurchase ends up here and is
                // reported, not rethrown.
                AppUtils.sendInfo("Error_NoteApp:" +
                                "BtCompraSuscrip_AppLibre",
                        Log.getStackTraceString(e));
            }

        }
    }
}
