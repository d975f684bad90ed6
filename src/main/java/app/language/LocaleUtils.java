package app.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import app.util.AppUtils;

import java.util.Locale;

public class LocaleUtils {

    public static void setLanguage(Context context, String language)
    {

        try {

            // The mapping runs first because Locale takes a bare language code. A tag such as
            // "zh-CHS" passed straight would become the whole language string.
            language = mapLanguageCode(language);

            Locale locale = new Locale(language); //Acciono Sobre el idioma Local



       /*
        *******************************************
       * Con esto se cambia el idioma en android *
       *******************************************
       */

            //Creation of configuración: "Como yo quiero que sea"
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            conf.setLocale(locale);

            //Aplico la configuración modificada a los recursos del contexto
            res.updateConfiguration(conf, res.getDisplayMetrics());

        } catch (Exception ex) {
            AppUtils.setErrorInfo("Error_MyLibG_Idiomas:CambIdioma", Log.getStackTraceString(ex));
        }

    }


    // Convierte algunos códigos de idioma a los que se usan con Locale
    public static String mapLanguageCode(String language) {

        // Order matters: the branches below test the index i, so inserting an entry shifts which
        // code each position maps to.
        String[] from = new String[]{"bs-Latn",/*Bosnio*/
                "zh-CHS", /*Chino simplificado*/
                "zh-CHT", /*Chino tradicional*/
                "zh-CN", /*Chino de la República Popular de China*/
                "zh-TW", /*Chino de la República de China(Taiwán)*/
                "he",/* Hebreo*/
                "mww",/* Hmong Daw (Maiby)*/
                "sr-Latn",/*Serbio (Latín)*/
                "sr-Cyrl"/*Serbio (Cyrillic)*/};

        for (int i = 0; i < from.length; i++) {
            try {
                // The match is exact and case-sensitive, so "es" or "ZH-CN" come back unchanged.
                // Script and region are dropped, so "zh-TW" and "zh-CN" both become "zh".
                if (language.equals(from[i])) {
                    if (i == 0) {
                        language = "bs"; // Bosnio
                    } else if (i == 1 || i == 2 || i == 3 || i == 4) {
                        language = "zh"; // Chino
                    } else if (i == 5) {
                        // "iw" is the Hebrew code that java.util.Locale has long used.
                        language = "iw"; // Hebreo
                    } else if (i == 6) {
                        language = "hmn"; // Hmong Daw (Maiby)
                    } else if (i == 7 || i == 8) {
                        language = "sr"; // Serbio
                    }

                    break;
                }
            } catch (Exception ex) {

                // A null language throws on equals, is logged here and is returned as null.
                AppUtils.setErrorInfo("Error_MyLibG_Idiomas:ModCodIdio", Log.getStackTraceString(ex));

                break;
            }
        }


        return language;
    }
}
