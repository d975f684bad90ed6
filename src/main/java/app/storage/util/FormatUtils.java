package app.storage.util;

import android.util.Log;

import app.util.AppUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Utilidades para dar formato a cadenas de carácteres
 */
public class FormatUtils {

    /**
     * Entrega cantida de bytes con sufijo multiplo (Bytes,KB,MB etc) según sea el caso
     *
     * @param bytes Número de bytes
     * @return Devuelve en formato "number suffix"
     */
    public static String formatBytes(long bytes) {

        String Respuesta = "";

        // Converting to double loses exactness above 2^53 bytes, which is below the precision of a
        // two-decimal display.
        double size = bytes;

        AppUtils.logDebug("+++ SaliBytesEscala +++");

        try {

            // Every negative count is below 1024.0 and lands here, so -5 gives "-5 Bytes".
            if (size < 1024.0) //Si son Bytes
            {
                Respuesta = formatNumber(size, 0) + " Bytes";
            }
            else if (size < 1.048576E06) //Si es menor a 1024^2, o sea, si esta en KBytes
            {

                // 1536 bytes is 1536 / 1024 = 1.5, shown as "1.50 KB". The unit is chosen before
                // rounding, so 1048575 bytes is 1023.999 KB and shows as "1024.00 KB", not "1.00
                // MB".
                Respuesta = formatNumber(size / 1024.0, 2) + " KB";

            } else if (size < 1.073741824E09) //Si es menor a 1024^3 es decir, si esta en MBytes
            {
                Respuesta = formatNumber(size / 1.048576E06, 2) + " MB";
            } else if (size < 1.099511628E12) //Si es menor a 1024^4 es decir, si esta en GBytes
            {
                // Each branch divides by the previous branch's bound, so the shown value stays
                // between 1 and 1024 of its unit. The bounds are 1024^n written out to about ten
                // significant digits.
                Respuesta = formatNumber(size / 1.073741824E09, 2) + " GB";
            } else if (size < 1.125899907E15) //Si es menor a 1024^5 es decir, si esta en TBytes
            {
                Respuesta = formatNumber(size / 1.099511628E12, 2) + " TB";
            } else if (size < 1.152921505E18) //Si es menor a 1024^6 es decir, si esta en PBytes
            {
                Respuesta = formatNumber(size / 1.125899907E15, 2) + " PB";
            } else if (size < 1.180591621E21) //Si es menor a 1024^7 es decir, si esta en EBytes
            {
                Respuesta = formatNumber(size / 1.152921505E18, 2) + " EB";
            } else if (size < 1.20892582E24) //Si es menor a 1024^8 es decir, si esta en ZBytes
            {
                Respuesta = formatNumber(size / 1.180591621E21, 2) + " ZB";
            } else if (size < 1.23794004E27) //Si es menor a 1024^9 es decir, si esta en YBytes
            {
                Respuesta = formatNumber(size / 1.20892582E24, 2) + " YB";
            } else if (size < 1.2676506E30) //Si es menor a 1024^10 es decir, si esta en BBytes
            {
                Respuesta = formatNumber(size / 1.23794004E27, 2) + " BB";
            } else if (size < 1.298074215E33) //Si es menor a 1024^11 es decir, si esta en GeBytes
            {
                Respuesta = formatNumber(size / 1.2676506E30, 2) + " GeB";
            } else if (size < 1.329227996E36) //Si es menor a 1024^12 es decir, si esta en SBytes
            {
                Respuesta = formatNumber(size / 1.298074215E33, 2) + " SB";
            } else if (size < 1.361129468E39) //Si es menor a 1024^13 es decir, si esta en JBytes
            {
                Respuesta = formatNumber(size / 1.329227996E36, 2) + " JB";
            } else {
                Respuesta = formatNumber(size, 0) + " Ufff!!! Mucha tela ya.";
            }

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLG_FormatoDat:SaliBytesEscala", Log.getStackTraceString(ex));
            // On any failure the raw count is shown in bytes, with no scaling.
            Respuesta = formatNumber(size, 0) + " Bytes";
        }

        return Respuesta;
    }

    /**
     * Entrega número con la cantidad exacta de decimales requeridos
     *
     * @param number   Número decimal al cual se le desea obtener un cierto número de digitos decimales
     * @param maxDecim Cantidad de digitos decimales deseados:
     *                 <br> 0 --> "1" o "4567"
     *                 <br> 1 --> "1.0" ó "4567.0"
     *                 <br> 2 --> "1.00" ó "4567.00"
     *                 <br>...
     *                 <br> 5 --> "1.00000"
     * @return Devuelve el mismo número, pero añadiendole carácteres 0
     */
    static public String formatNumber(double number, int maxDecim) //formatea el número con maxima cantidad de decimales
    {

        AppUtils.logDebug("+++ NumDig +++");

        DecimalFormat format = null;

        try {

            if (maxDecim == 0) {//0 --> "1" o "4567"
                // "0" prints no decimal point. Each "0" after the point forces exactly that many
                // digits and pads with zeros, so 1 with "0.00" is "1.00".
                format = new DecimalFormat("0");

            } else if (maxDecim == 1) {// --> "1.0" ó "4567.0"
                format = new DecimalFormat("0.0");
            } else if (maxDecim == 2) {// --> "1.00" ó "4567.00"
                format = new DecimalFormat("0.00");
            } else if (maxDecim == 3) {// --> "1.000" ó "4567.000"
                format = new DecimalFormat("0.000");
            } else if (maxDecim == 4) {// --> "1.0000" ó "4567.0000"
                format = new DecimalFormat("0.0000");
            } else if (maxDecim == 5) {// --> "1.00000" ó "4567.00000"
                format = new DecimalFormat("0.00000");

            }

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLG_FormatoDat:NumDig", Log.getStackTraceString(ex));
        }
        // A DecimalFormat built from a pattern uses the default locale's symbols and HALF_EVEN
        // rounding. With maxDecim 0, 2.5 gives "2" and 3.5 gives "4", and the separator may be a
        // comma, as in "1,50".
        return format.format(number); // Lo toma como Cadena

    }

    /**
     * Verifca cierto tipo de archivo, según su extensión, y devuelve un código respectivo
     * al tipo de archivo que representa el nombre de archivo
     *
     * @param archivo nombre o ruta del archivo que se desea verificar
     * @return Código númerico (-1 si es carpeta, 0 si es desconocido o sin extensión)
     */
    public static int getFileType(String archivo) {

        AppUtils.logDebug("+++ ObtTipoFile +++");

        try {

            File nombArchivoUnido = new File(archivo);

            // isDirectory asks the file system. A path that does not exist or cannot be read is
            // not a directory, so it is classified by its name alone.
            if (nombArchivoUnido.isDirectory()) {
                //si es carpeta se va por acá  == Si es carpeta
                return -1;
            } else //Sino entonces es un archivo
            {

                //El usuario puede enviar el path completo del archivo, úncamente tomo la extensión observando el último punto que
                //pueda existir en el nombre, esto servirá en los casos en que se manda más de un punto en el nombre de archivo


                int posUltimoPunto = archivo.lastIndexOf('.');//si no existe --> -1

                // The test is greater than zero, not -1, so a name whose only dot is the first
                // character, such as ".txt", counts as having no extension and returns 0.
                if (posUltimoPunto > 0) //hubo punto, extraigo extensión
                {

                    // The extension keeps its leading dot and runs from the last dot to the end,
                    // across separators. "/my.dir/file" yields ".dir/file", which matches nothing
                    // and returns 0, while "a.tar.txt" yields ".txt" and returns 3.
                    String extension = (archivo.substring(posUltimoPunto));


                    //Ahora la verifico
                    if (extension.equalsIgnoreCase(".unu")) {
                        return 1;
                    } /*Tipo Archivo: unu*/
                    else if (extension.equalsIgnoreCase(".jam")) {
                        return 2;
                    } /*Tipo Archivo: jam*/
                    else if (extension.equalsIgnoreCase(".txt")) {
                        return 3;
                    } /*Tipo Archivo: txt*/
                    else if (extension.equalsIgnoreCase(".csv")) {
                        return 4;
                    } /*Tipo Archivo: csv*/
                    else if (extension.equalsIgnoreCase(".xml")) {
                        return 5;
                    } /*Tipo Archivo: xml*/
                    else if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")) {
                        // Matching ignores case, so "PHOTO.JPG" and "photo.jpeg" both return 6.
                        // The first matching branch wins.
                        return 6;
                    } /*Tipo Archivo: jpg*/
                    else if (extension.equalsIgnoreCase(".png")) {
                        return 7;
                    } /*Tipo Archivo: PNG*/
                    else if (extension.equalsIgnoreCase(".gif")) {
                        return 8;
                    } /*Tipo Archivo: GIF*/
                    else if (extension.equalsIgnoreCase(".bmp")) {
                        return 9;
                    } /*Tipo Archivo: BMP*/
                    else if (extension.equalsIgnoreCase(".ico")) {
                        return 10;
                    } /*Tipo Archivo: ICO*/
                    else if (extension.equalsIgnoreCase(".webp")) {
                        return 11;
                    } /*Tipo Archivo: WEBP*/
                    else if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".m4a")) {
                        return 12;
                    } /*Tipo Archivo: MP3*/
                    else if (extension.equalsIgnoreCase(".wav") || extension.equalsIgnoreCase(".wma")) {
                        return 13;
                    } /*Tipo Archivo: WAV*/
                    else if (extension.equalsIgnoreCase(".ogg") || extension.equalsIgnoreCase(".mkv")) {
                        return 14;
                    } /*Tipo Archivo: OGG*/
                    else if (extension.equalsIgnoreCase(".mid") || extension.equalsIgnoreCase(".midi") ||
                            extension.equalsIgnoreCase(".xmf") || extension.equalsIgnoreCase(".mxmf") ||
                            extension.equalsIgnoreCase(".rtttl") || extension.equalsIgnoreCase(".rtx") ||
                            extension.equalsIgnoreCase(".ota") || extension.equalsIgnoreCase(".imy")) {
                        return 15;

                    }/*Tipo Archivo: MIDI*/
                    else if (extension.equalsIgnoreCase(".aac") || extension.equalsIgnoreCase(".amr")) {
                        return 16;
                    } /*Tipo Archivo: AAC / AMR*/
                    else if (extension.equalsIgnoreCase(".flac")) {
                        return 17;
                    } /*Tipo Archivo: FLAC*/
                    else if (extension.equalsIgnoreCase(".mp4")) {
                        return 18;
                    } /*Tipo Archivo: MP4*/
                    else if (extension.equalsIgnoreCase(".3gp")) {
                        return 19;
                    } /*Tipo Archivo: 3GP*/
                    else if (extension.equalsIgnoreCase(".mov")) {
                        return 20;
                    } /*Tipo Archivo: MOV*/
                    else if (extension.equalsIgnoreCase(".mpeg")) {
                        return 21;
                    } /*Tipo Archivo: MPEG*/
                    else if (extension.equalsIgnoreCase(".avi")) {
                        return 22;
                    } /*Tipo Archivo: AVI*/
                    else if (extension.equalsIgnoreCase(".webm")) {
                        return 23;
                    } /*Tipo Archivo: WEBM*/
                    else if (extension.equalsIgnoreCase(".flv")) {
                        return 24;
                    } /*Tipo Archivo: FLV*/
                    else if (extension.equalsIgnoreCase(".vob")) {
                        return 25;
                    } /*Tipo Archivo: VOB*/
                    else if (extension.equalsIgnoreCase(".html")) {
                        return 26;
                    } /*Tipo Archivo: HTML*/
                    else if (extension.equalsIgnoreCase(".css")) {
                        return 27;
                    } /*Tipo Archivo: CSS*/
                    else if (extension.equalsIgnoreCase(".php")) {
                        return 28;
                    } /*Tipo Archivo: PHP*/
                    else if (extension.equalsIgnoreCase(".js")) {
                        return 29;
                    } /*Tipo Archivo: JS*/
                    else if (extension.equalsIgnoreCase(".pdf")) {
                        return 30;
                    } /*Tipo Archivo: PDF*/
                    else {
                        //Seria desconocido
                        return 0;
                    }


                } else {
                    //sin extensión
                    return 0;
                }

            } //Fin else si es carpeta o fichero


        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLG_FormatoDat::ObtTipoFile", Log.getStackTraceString(ex));
            // A null name throws in the File constructor and also ends here, returning 0, the same
            // code as an unknown type.
            return 0;
        }

    } //Fin de la funcion

    /**
     * Comprueba que una cadena de carácteres este conformada solo por números, ya sea enteros o decimales, o en caso de contrario es un texto,
     * recibe una cadena y devuelve u número que expresa de que se trata.
     *
     * @param cadena Cadena a comprobar
     * @return 1 si solo hay carácteres númericos, sin negativo y sin punto decimal
     * <br>2 si solo hay carácteres númericos, incluye signo negativo y sin punto decimal
     * <br>3 si solo hay carácteres númericos ,pero sin signo negativo y con punto decimal
     * <br>4 si solo hay carácteres númericos, e incluye signo negativo e punto decimal
     * <br>-1 en cualquier otro caso
     * <br>-2 si ocurrió un error
     */
    public static int checkNumberType(String cadena) {

        AppUtils.logDebug("+++ VerifCadEsNum +++");

        // Null and "" both give -1, the same as any non-numeric text. -2 is reserved for an
        // exception.
        if (cadena == null) return -1; // Metadato --> Tipo error o incorrecto

        try {

            if (cadena.isEmpty()) return -1; // Metadato --> Tipo error o incorrecto

            int iniBucle = 0;

            // Realizo proceso para Signo "-"( Sí existe)
            if (cadena.charAt(0) == '-') {
                // A lone "-" has no digits and is rejected.
                if (cadena.length() <= 1) {
                    return -1;
                }
                // The sign is accepted only at index 0. Starting the scan after it means a '-'
                // anywhere else fails the digit test, so "5-" and "--5" give -1.
                iniBucle = 1;
            }

            boolean signoEncontrado = iniBucle == 1;

            // Posición del punto decimal (si existe)
            int posPun = cadena.indexOf('.');

            // Inicio iteración de análisis a través de todos los caracteres de la cadena:
            for (int i = iniBucle; i < (cadena.length()); i++) {
                // Fuera de la posición del punto, todo debe ser número
                if (i != posPun && !(Character.isDigit(cadena.charAt(i)))) {
                    // Only the first '.' is exempt, so "1.2.3" fails at its second dot. A '+',
                    // spaces or a comma separator also fail. Character.isDigit accepts Unicode
                    // digits from other scripts, not only 0 to 9.
                    return -1;
                }
            }

            if (posPun != -1 && cadena.length() - iniBucle == 1) return -1; // "." or "-." has no digit

            // ¿Encontró signo&punto?
            if (posPun != -1 && signoEncontrado) {
                // Checked before the single flags so that "-1.5" gives 4 rather than 3 or 2.
                return 4; // reporto que es Signo&Decimal
            }
            if (posPun != -1) { // : Encontró punto
                // The dot may sit at either end, so "5." and ".5" both give 3.
                return 3; // Reporto que es && Decimal
            }
            if (signoEncontrado) { // : Encontró Signo
                return 2; // Reporto que es "-" signo
            }
            return 1; // Reporto que es S/Signo && S/Decimal

        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibG_MLG_FormatoDat:VerifCadEsNum", Log.getStackTraceString(ex));
            return -2; //error de codigo
        }

    } //fin funcion

} //fin clase
