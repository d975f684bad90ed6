/*
 * Confirm button handler for the activation code dialog. Input with exactly one dash is split in
 * two, each part is decoded with Codec, and the input is accepted only when both decode to numbers
 * matching today's date; an EnvInfoXaLiberarPubliThread is then started. Input shaped as
 * dash-separated pairs is checked with verifyUnlockKey and, if valid, starts a
 * LiberarPubliAppThread with the code. Any other input shows an invalid-code toast. Unless an
 * exception occurs, the field is cleared and the dialog closed afterwards.
 */
package app.dialog;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.crypto.Codec;
import app.storage.util.FormatUtils;
import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

import java.util.Calendar;

public class VerifCodeConfirmListener implements View.OnClickListener {
    public final NoteApp_Activity activity;
    public final EditText codeInput;

    public VerifCodeConfirmListener(NoteApp_Activity activity, EditText codeInput) {
        this.activity = activity;
        this.codeInput = codeInput;
    }

    @Override
    public void onClick(View v) {
        try {
            boolean verificationSuccess = false;
            String contenidoGeneral = codeInput.getText().toString();
            if (contenidoGeneral.length() > 0) {
                // getOccurrence returns 1 only for exactly one dash, so input with two or more
                // dashes falls through to the long-key check below.
                int fragmento = this.getOccurrence(contenidoGeneral, '-');
                if (fragmento == 1) {
                    String[] codigTroceja = contenidoGeneral.split("-");
                    Codec decoder = new Codec();
                    String cod0 = decoder.decode("1981", codigTroceja[0]);
                    String cod1 = decoder.decode("1981", codigTroceja[1]);
                    Calendar calendar = Calendar.getInstance();
                    int i3 = calendar.get(Calendar.DATE);
                    int i4 = calendar.get(Calendar.MONTH) + 1;
                    int i5 = calendar.get(Calendar.YEAR);
                    // Both decoded parts must be numeric, and the second must equal the current
                    // year. The first holds the day in characters 0-1 and the month in characters
                    // 2-3, compared as integers, so a decoded 0503 matches day 5 of month 3. A
                    // first part shorter than four characters makes substring throw, and the outer
                    // catch reports it.
                    if (FormatUtils.checkNumberType(cod0) == 1 && FormatUtils.checkNumberType(cod1) == 1 && i5 == Integer.parseInt(cod1) && i4 == Integer.parseInt(cod0.substring(2, 4)) && i3 == Integer.parseInt(cod0.substring(0, 2))) {
                        try {
                            activity.saveThread = new EnvInfoXaLiberarPubliThread(activity);
                            activity.saveThread.start();
                        } catch (Exception x) {
                            AppUtils.sendInfo("Error_NoteApp:HEnvInfoServXaLiberarPubli", Log.getStackTraceString(x));
                        }
                    } else {
                        Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT).show();
                    }
                } else if (contenidoGeneral.length() >= 23 && contenidoGeneral.indexOf("-") == 2 && contenidoGeneral.indexOf("-", 3) == 5 && contenidoGeneral.indexOf("-", 6) == 8 && contenidoGeneral.indexOf("-", 9) == 11 && contenidoGeneral.indexOf("-", 12) == 14 && contenidoGeneral.indexOf("-", 15) == 17 && contenidoGeneral.indexOf("-", 18) == 20) {
                    verificationSuccess = NoteApp_Activity.verifyUnlockKey(activity, contenidoGeneral);
                    if (verificationSuccess) {
                        try {
                            activity.backupThread = new LiberarPubliAppThread(activity, contenidoGeneral);
                            activity.backupThread.start();
                        } catch (Exception x) {
                            AppUtils.sendInfo("Error_NoteApp:HEnvServProcSoliLibPubliApp", Log.getStackTraceString(x));
                        }
                    } else {
                        Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity.getBaseContext(), activity.hostActivity.getString(R.string.ToastQuitarPubli_TvInfoUsuCodigInvalido), Toast.LENGTH_SHORT).show();
            }
            // The field is cleared and the dialog dismissed after every outcome, valid or not, so
            // each new attempt needs the dialog opened again.
            codeInput.setText("");
            if (activity.currentDialog != null) {
                activity.currentDialog.dismiss();
                activity.currentDialog = null;
            }
        } catch (Exception x) {
            AppUtils.sendInfo("Error_NoteApp:DialogVerifActCodigo->btVerifActCodigo", Log.getStackTraceString(x));
        }
    }

    // Returns 1 when the character appears exactly once, otherwise -1
    private int getOccurrence(String txt, char caracter) {
        int posicion = 0;
        int tamanioString = txt.length();
        int seguroWhile = 0;
        // The scan stops once a second match is found, because only one versus more than one
        // matters; an empty string or one with no match gives -1.
        while (posicion < tamanioString && seguroWhile < 2) {
            if (txt.charAt(posicion) == caracter) {
                seguroWhile++;
            }
            posicion++;
        }
        if (seguroWhile == 1) {
            return 1;
        } else {
            return -1;
        }
    }

}
