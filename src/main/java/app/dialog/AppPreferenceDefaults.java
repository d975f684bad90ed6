/*
 * Keeps setting names with their default string values and wraps one encryption call for links,
 * returning null when that call fails.
 */
package app.dialog;

import android.util.Log;

import app.crypto.Codec;
import app.util.AppUtils;

public class AppPreferenceDefaults {
    public String settingKeys[] = new String[]{"TemaApp", "OpTuto", "ValorarApp", "Idioma", "OcultarBarraNavega",
            "TipografiaApp", "UltPosInterfazPubli", "ContraIniApp", "VistCyAVent", "OrdenCyA",
            "TipografiaTexto", "TamText", "VistaLineas", "CaptAudio", "VerOpcTextEnriq",
            "BackupApp"};

    /**
     * Both arrays hold 16 entries; read index by index, ContraIniApp sits at index 7 and pairs
     * with "0".
     */
    public String settingDefaults[] = new String[]{"0", "1", "1", "0", "1", "6", "1",
            "0", "0", "0", "7", "28", "1", "0", "0", "0"};

    /**
     * Callers must handle null: any exception from building the Codec or from encrypt is caught,
     * passed to AppUtils.setErrorInfo with its stack trace, and null is returned.
     */
    public String encryptExternalLink(String text, String key) {
        AppUtils.logDebug("ExtLinkEncript");
        String encryptedLink = null;
        try {
            Codec codec = new Codec();
            encryptedLink = codec.encrypt(text, key);
        } catch (Exception e) {
            AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ExtLinkEncript", Log.getStackTraceString(e));
        }
        return encryptedLink;
    }
}
