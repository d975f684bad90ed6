/*
 * Click handler that asks Android for a mail app through an ACTION_SENDTO intent with a bare
 * mailto: address. When the static appConfig is loaded, it adds the app name and version as the
 * subject.
 */
package app.notes;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

/**
 * The info dialog's contact row: opens an e-mail to write to the developer, with the app name and
 * version as its subject.
 */
public class ContactListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public ContactListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            // appConfig is static and may still be null; in that case the mail opens without a
            // subject.
            if (NoteApp_Activity.appConfig != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, NoteApp_Activity.appConfig.appName + " " + NoteApp_Activity.appConfig.appVersion);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            // startActivity throws when no app handles mailto. The user then sees a long toast,
            // and the stack trace is sent through AppUtils.sendInfo.
            Toast.makeText(activity.getBaseContext(), activity.getString(R.string.GTextToast_ErrorRedirigirApp), Toast.LENGTH_LONG).show();
            AppUtils.sendInfo("Error_NoteApp:DialogInfoApp->LLContact", Log.getStackTraceString(e));
        }
    }
}
