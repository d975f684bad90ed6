/*
 * Shares an invitation for the current app: it draws the app's logo into a bitmap, saves it as
 * logo.png in appConfig.externalDir, and opens a chooser built on an ACTION_SEND intent aimed at
 * the WhatsApp package, carrying invitation text and a Play Store link picked by
 * appConfig.appName. The image is exposed through FileProvider. After the chooser starts,
 * promoState becomes 2 and lastSyncTime is stamped. Failures show the error toast, except when
 * logo.png is still absent after creation, which returns silently.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.storage.util.BitmapHolder;
import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareInviteListener implements View.OnClickListener {
    public final NoteApp_Activity activity;

    public ShareInviteListener(NoteApp_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            BitmapHolder logoHolder = new BitmapHolder(activity.hostActivity);
            Drawable logoDrawable = null;
            // Each known appName maps to one logo drawable; for any other name logoDrawable stays
            // null and nothing is loaded into logoHolder.
            if (activity.appConfig.appName.equals("CryptApp")) {
                logoDrawable = activity.hostActivity.getDrawable(R.drawable.talnelio_logo_cryptapp);
            } else if (activity.appConfig.appName.equals("XplorApp")) {
                logoDrawable = activity.hostActivity.getDrawable(R.drawable.talnelio_logo_xplorapp);
            } else if (activity.appConfig.appName.equals("InstantTraductor")) {
                logoDrawable = activity.hostActivity.getDrawable(R.drawable.talnelio_logo_instant_traductor);
            } else if (activity.appConfig.appName.equals("LanguageTranslatorFast")) {
                logoDrawable = activity.hostActivity.getDrawable(R.drawable.talnelio_logo_language_translator_fast);
            } else if (activity.appConfig.appName.equals("CalendarNotes")) {
                logoDrawable = activity.hostActivity.getDrawable(R.drawable.talnelio_logo_calendar_notes);
            } else if (activity.appConfig.appName.equals("FlashLight")) {
                logoDrawable = activity.hostActivity.getDrawable(R.drawable.talnelio_logo_flashlight);
            } else if (activity.appConfig.appName.equals("NoteApp")) {
                logoDrawable = activity.hostActivity.getDrawable(R.drawable.talnelio_logo_notes);
            }
            if (logoDrawable != null) {
                logoHolder.loadDrawable(logoDrawable);
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Encodes the holder's bitmap to PNG in memory; PNG is lossless, so the quality value
            // 100 has no effect.
            logoHolder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            File logoFile = new File(activity.appConfig.externalDir + "/logo.png");
            // If createNewFile throws IOException here, control lands in the outer catch, which
            // shows the toast and reports the error.
            if (!logoFile.exists()) {
                logoFile.createNewFile();
            }
            boolean logoOk = true;
            try {
                // If the file is still absent, logoOk turns false and the method returns without
                // any toast.
                if (logoFile.exists()) {
                    // The try-with-resources closes the stream even when write fails; the full PNG
                    // byte array overwrites any earlier logo.png, since this stream truncates the
                    // file.
                    try (FileOutputStream fo = new FileOutputStream(logoFile)) {
                        fo.write(bytes.toByteArray());
                    }
                } else {
                    logoOk = false;
                }
            } catch (IOException e) {
                logoOk = false;
                Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.GToast_TvEnviarInvitacion_Error), Toast.LENGTH_SHORT).show();
            }

            // Stops before the intent is built, so no share is attempted with a missing or partly
            // written image.
            if (!logoOk) {
                return;
            }

            try {
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(android.content.Intent.ACTION_SEND);
                whatsappIntent.setType("image/*");
                // setPackage restricts which app can resolve the intent to the WhatsApp package.
                whatsappIntent.setPackage("com.whatsapp");

                // The text is the localized GTvInvitacion string plus a newline and the Play Store
                // link for the matching app; an unlisted appName sends the image with no text.
                if (activity.appConfig.appName.equals("CryptApp")) {
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, activity.hostActivity.getString(R.string.GTvInvitacion) +
                            "\nhttps://play.google.com/store/apps/details?id=one.talnelio.CryptApp");
                } else if (activity.appConfig.appName.equals("XplorApp")) {
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, activity.hostActivity.getString(R.string.GTvInvitacion) +
                            "\nhttps://play.google.com/store/apps/details?id=talnelio.XplorApp");
                } else if (activity.appConfig.appName.equals("InstantTraductor")) {
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, activity.hostActivity.getString(R.string.GTvInvitacion) +
                            "\nhttps://play.google.com/store/apps/details?id=talnelio.InstantTraductor");
                } else if (activity.appConfig.appName.equals("LanguageTranslatorFast")) {
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, activity.hostActivity.getString(R.string.GTvInvitacion) +
                            "\nhttps://play.google.com/store/apps/details?id=talnelio.InstantTraductorLight");
                } else if (activity.appConfig.appName.equals("CalendarNotes")) {
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, activity.hostActivity.getString(R.string.GTvInvitacion) +
                            "\nhttps://play.google.com/store/apps/details?id=talnelio.CalendarNotes");
                } else if (activity.appConfig.appName.equals("FlashLight")) {
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, activity.hostActivity.getString(R.string.GTvInvitacion) +
                            "\nhttps://play.google.com/store/apps/details?id=talnelio.FlashLight");
                } else if (activity.appConfig.appName.equals("NoteApp")) {
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, activity.hostActivity.getString(R.string.GTvInvitacion) +
                            "\nhttps://play.google.com/store/apps/details?id=talnelio.NoteApp");
                }

                // The authority string must match a FileProvider declared in the app manifest, and
                // logoFile must lie in a path that provider exposes, or getUriForFile throws
                // IllegalArgumentException, which the catch below handles.
                Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),
                        "talnelio.NoteApp.fileprovider", logoFile);
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);

                // Installs a VmPolicy from an empty builder, which replaces any existing VM policy
                // with one that detects and penalizes nothing.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                activity.startActivity(Intent.createChooser(whatsappIntent, activity.hostActivity.getString(R.string.GTvEnviarInvitacion)));

                // Reached only when startActivity returns without throwing; the rating handler
                // writes 1 instead of 2.
                activity.promoState = 2;
                activity.lastSyncTime = System.currentTimeMillis();

            } catch (Exception e) {
                // The toast is shown again and the error reported only if this first toast itself
                // throws; otherwise exception e is not reported.
                try {
                    Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.GToast_TvEnviarInvitacion_Error), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.GToast_TvEnviarInvitacion_Error), Toast.LENGTH_SHORT).show();
                    AppUtils.sendInfo("Error_NoteApp:DialogQuitarPubli->" +
                                    "BtIvInvitarAmigo",
                            Log.getStackTraceString(e1));
                }
            }


        } catch (Exception e) {
            // Catches failures before the share step, such as createNewFile errors, drawable
            // lookup failures or a null appConfig.
            Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.GToast_TvEnviarInvitacion_Error), Toast.LENGTH_SHORT).show();

            AppUtils.sendInfo("Error_NoteApp:DialogQuitarPubli->" +
                            "BtIvInvitarAmigo",
                    Log.getStackTraceString(e));
        }
    }
}
