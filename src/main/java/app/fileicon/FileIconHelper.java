/*
 * Turns a file path into an integer type code and maps those codes to drawables. getFileType reads
 * the path's last extension, reporting -1 for a directory and 0 when nothing matches. getFileIcon
 * and getSelectedFileIcon translate a code into a normal or checked drawable using the same
 * grouping of ranges, so all three must change together. loadThumbnail decodes an image file at
 * full size and asks BitmapHolder to resize it to a square whose edge depends on screen density.
 * Each method catches its own exceptions, reports them through AppUtils and falls back to a
 * default value.
 */
package app.fileicon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import app.storage.util.BitmapHolder;
import app.util.AppUtils;

import talnelio.NoteApp.R;

import java.io.File;

public class FileIconHelper {
    /**
     * Decodes the whole file into a new BitmapHolder, resizes it to a square edge picked from
     * densityDpi, and returns the holder's bitmap field as it stands after resize. The caller must
     * pass a live Activity and an image path. If anything in the outer block throws an Exception,
     * the app's img_foto resource is decoded and returned instead.
     */
    public Bitmap loadThumbnail(final Activity activity, final String fileCanonicalPath) {
        float dpi;
        AppUtils.logDebug("+++ ObtRefImgTipoFile 1 +++");
        try {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // Read before any decoding, so a failure to reach the resources goes straight to the
            // placeholder fallback without decode work.
            dpi = displayMetrics.densityDpi;
            BitmapHolder imageManager = new BitmapHolder(activity);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 keeps every pixel, so a large photo is decoded at full size
                // before the resize. This makes it the step most likely to raise OutOfMemoryError.
                options.inSampleSize = 1;
                imageManager.releaseBitmaps();
                Bitmap bitmap = BitmapFactory.decodeFile(fileCanonicalPath, options);
                // Both holder fields point at the same decoded bitmap. decodeFile returns null
                // when the file cannot be decoded, and that null is then stored in both.
                imageManager.resultBitmap = bitmap;
                imageManager.bitmap = bitmap;
            } catch (OutOfMemoryError outOfMemoryError) {
                // OutOfMemoryError is an Error, not an Exception, so the outer catch would not see
                // it. It is recorded here, the assignments above are skipped, and control still
                // continues to the density check.
                AppUtils.setErrorInfo("Error_MyLibG_MLG_Img:setImg_DirecImg", Log.getStackTraceString(outOfMemoryError));
            }
            /* Redimensionar según 'dpi' de terminal */
            // Sizes are 48 scaled by the bucket factor: 0.75×48 = 36, 1.5×48 = 72, 3×48 = 144.
            // Boundaries: 180 dpi gives 48, 270 gives 96, 390 gives 144, and 500 gives 192.
            if (dpi < 130) {  //LDPI
                imageManager.resize(36, 36);
                return imageManager.bitmap;
            } else if (dpi >= 130 && dpi <= 180) { //MDPI
                imageManager.resize(48, 48);
                return imageManager.bitmap;
            } else if (dpi > 180 && dpi < 270) { //HDPI
                imageManager.resize(72, 72);
                return imageManager.bitmap;
            } else if (dpi >= 270 && dpi < 390) { //XHDPI
                // For example, a 320 dpi screen fails the first three tests and stops here, giving
                // 96 by 96.
                imageManager.resize(96, 96);
                return imageManager.bitmap;
            } else if (dpi >= 390 && dpi < 500) { //XXHDPI
                imageManager.resize(144, 144);
                return imageManager.bitmap;
            } else if (dpi >= 500) { //XXXHDPI
                // Open-ended top bucket: any density of 500 or more, such as 640, gets 192 by 192.
                imageManager.resize(192, 192);
                return imageManager.bitmap;
            } else {
                // Por defecto
                imageManager.resize(72, 72); //HDPI
                return imageManager.bitmap;
            }
        } catch (Exception ex) {
            // Reached for any Exception from the metrics lookup, the holder or resize. The
            // placeholder comes from the app's own drawables, so it does not depend on the file.
            AppUtils.sendInfo("Error_MyLibNavega_TipoFile:ObtRefImgTipoFile 1", Log.getStackTraceString(ex));
            return BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_foto);
        }
    }

    /**
     * Returns the normal drawable for a code from getFileType, styled with the activity's theme.
     * Several codes share one picture: 0, the text codes 3 to 5, the web codes 26 to 29 and every
     * other value, including 30, all use img_file. For example, code 7 (a png) falls in 6 to 11
     * and gets img_filefoto. Returns null when the lookup throws, so callers must handle a null
     * drawable.
     */
    public Drawable getFileIcon(final Activity activity, final int fileType) {
        AppUtils.logDebug("+++ ObtRefIcoTipoFile +++");
        Drawable icon;
        try {
            icon = null;
            if (fileType == -1) //Carpeta
                icon = activity.getResources().getDrawable(R.drawable.img_carp, activity.getTheme());
            else if (fileType == 0) //No definido
                icon = activity.getResources().getDrawable(R.drawable.img_file, activity.getTheme());
            else if (fileType == 1) //Notas App
                icon = activity.getResources().getDrawable(R.drawable.img_fileunu, activity.getTheme());
            else if (fileType == 2) //Lista App
                icon = activity.getResources().getDrawable(R.drawable.img_filejam, activity.getTheme());
            else if (fileType >= 3 && fileType <= 5) //Texto
                icon = activity.getResources().getDrawable(R.drawable.img_file, activity.getTheme());
            else if (fileType >= 6 && fileType <= 11) //Imagen
                icon = activity.getResources().getDrawable(R.drawable.img_filefoto, activity.getTheme());
            else if (fileType >= 12 && fileType <= 17) //Audio
                icon = activity.getResources().getDrawable(R.drawable.img_fileaudio, activity.getTheme());
            else if (fileType >= 18 && fileType <= 25) //Video
                icon = activity.getResources().getDrawable(R.drawable.img_filevideo, activity.getTheme());
            else if (fileType >= 26 && fileType <= 29) //Web
                icon = activity.getResources().getDrawable(R.drawable.img_file, activity.getTheme());
            else //Otros
                icon = activity.getResources().getDrawable(R.drawable.img_file, activity.getTheme());
        } catch (Exception ex) {
            icon = null;
            AppUtils.sendInfo("Error_MyLibNavega_TipoFile:ObtRefIcoTipoFile", Log.getStackTraceString(ex));
        }
        return icon;
    }

    /* Icono cuando el elemento está seleccionado */
    public Drawable getSelectedFileIcon(final Activity activity, final int fileType) {
        // Mirrors getFileIcon branch for branch, swapping each drawable for its _check
        // counterpart. A code range added to one method needs the same range in the other, or the
        // normal and selected icons will disagree. Also returns null on failure.
        AppUtils.logDebug("+++ ObtRefIcoTipoFileSelec +++");
        Drawable icon;
        try {
            icon = null;
            if (fileType == -1) //Carpeta
                icon = activity.getResources().getDrawable(R.drawable.img_carp_check, activity.getTheme());
            else if (fileType == 0) //No definido
                icon = activity.getResources().getDrawable(R.drawable.img_file_check, activity.getTheme());
            else if (fileType == 1) //Notas App
                icon = activity.getResources().getDrawable(R.drawable.img_fileunu_check, activity.getTheme());
            else if (fileType == 2) //Lista App
                icon = activity.getResources().getDrawable(R.drawable.img_filejam_check, activity.getTheme());
            else if (fileType >= 3 && fileType <= 5) //Texto
                icon = activity.getResources().getDrawable(R.drawable.img_file_check, activity.getTheme());
            else if (fileType >= 6 && fileType <= 11) //Imagen
                icon = activity.getResources().getDrawable(R.drawable.img_filefoto_check, activity.getTheme());
            else if (fileType >= 12 && fileType <= 17) //Audio
                icon = activity.getResources().getDrawable(R.drawable.img_fileaudio_check, activity.getTheme());
            else if (fileType >= 18 && fileType <= 25) //Video
                icon = activity.getResources().getDrawable(R.drawable.img_filevideo_check, activity.getTheme());
            else if (fileType >= 26 && fileType <= 29) //Web
                icon = activity.getResources().getDrawable(R.drawable.img_file_check, activity.getTheme());
            else //Otros
                icon = activity.getResources().getDrawable(R.drawable.img_file_check, activity.getTheme());
        } catch (Exception ex) {
            icon = null;
            AppUtils.sendInfo("Error_MyLibNavega_TipoFile:ObtRefIcoTipoFileSelec", Log.getStackTraceString(ex));
        }
        return icon;
    }

    /*
     *  OBTENER el Tipo de Archivo
     * */
    public int getFileType(final String fileCanonicalPath) {
        AppUtils.logDebug("+++ ObtTipoFile +++");
        // Starts at 0, so a path with no recognised extension, or one that throws below, reports
        // code 0.
        int typeReturn = 0;
        try {
            File myFile = new File(fileCanonicalPath);
            // isDirectory is false for a path that does not exist, so a missing file is still
            // classified by its extension.
            if (myFile.isDirectory())
                typeReturn = -1; //Carpeta
            else {
                int index = fileCanonicalPath.lastIndexOf('.');
                // lastIndexOf searches the whole path, not just the file name, and index > 0 only
                // rejects a string that begins with a dot. So '/data/.unu' still yields '.unu'. A
                // dot only in a folder name, as in '/a.b/readme', gives '.b/readme', which matches
                // nothing and leaves 0.
                if (index > 0) {
                    // The extension keeps its leading dot: 'Photo.JPEG' gives '.JPEG', which
                    // equalsIgnoreCase matches against '.jpeg' for code 6. A path ending in a dot
                    // gives just '.' and stays 0.
                    String extension = fileCanonicalPath.substring(index);
                    if (extension.equalsIgnoreCase(".unu"))  /* Archivo de Notas de 'NoteApp' */
                        typeReturn = 1;
                    else if (extension.equalsIgnoreCase(".jam")) /* Archivo de Lista */
                        typeReturn = 2;
                    else if (extension.equalsIgnoreCase(".txt")) /* Archivo de Texto plano */
                        typeReturn = 3;
                    else if (extension.equalsIgnoreCase(".csv")) /* Archivo de Texto csv */
                        typeReturn = 4;
                    else if (extension.equalsIgnoreCase(".xml")) /* Archivo de Texto xml */
                        typeReturn = 5;
                    else if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")) /* Archivo jpg o jpeg de Imagen */
                        typeReturn = 6;
                    else if (extension.equalsIgnoreCase(".png")) /* Archivo de Imagen png */
                        typeReturn = 7;
                    else if (extension.equalsIgnoreCase(".gif")) /* Archivo de Imagen gif */
                        typeReturn = 8;
                    else if (extension.equalsIgnoreCase(".bmp")) /* Archivo de Imagen bmp */
                        typeReturn = 9;
                    else if (extension.equalsIgnoreCase(".ico")) /* Archivo de Imagen de icono */
                        typeReturn = 10;
                    else if (extension.equalsIgnoreCase(".webp")) /* Archivo de Imagen webp */
                        typeReturn = 11;
                    else if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".m4a")) /* Archivo de Audio mp3 o m4a */
                        typeReturn = 12;
                    else if (extension.equalsIgnoreCase(".wav") || extension.equalsIgnoreCase(".wma")) /* Archivo de Audio wav o wma */
                        typeReturn = 13;
                    else if (extension.equalsIgnoreCase(".ogg") || extension.equalsIgnoreCase(".mkv")) /* Archivo de Audio ogg o mkv */
                        typeReturn = 14;
                    else if (extension.equalsIgnoreCase(".mid") || extension.equalsIgnoreCase(".midi")
                            || extension.equalsIgnoreCase(".xmf") || extension.equalsIgnoreCase(".mxmf")
                            || extension.equalsIgnoreCase(".rtttl") || extension.equalsIgnoreCase(".rtx")
                            || extension.equalsIgnoreCase(".ota") || extension.equalsIgnoreCase(".imy")) /* Archivo de Audio MIDI */
                        typeReturn = 15;
                    else if (extension.equalsIgnoreCase(".aac") || extension.equalsIgnoreCase(".amr")) /* Archivo de Audio AAC ó AMR */
                        typeReturn = 16;
                    else if (extension.equalsIgnoreCase(".flac")) /* Archivo de Audio FLAC */
                        typeReturn = 17;
                    else if (extension.equalsIgnoreCase(".mp4")) /* Archivo de Video MP4 */
                        typeReturn = 18;
                    else if (extension.equalsIgnoreCase(".3gp")) /* Archivo de Video 3GP */
                        typeReturn = 19;
                    else if (extension.equalsIgnoreCase(".mov")) /* Archivo de Video mov */
                        typeReturn = 20;
                    else if (extension.equalsIgnoreCase(".mpeg")) /* Archivo de Video mpeg */
                        typeReturn = 21;
                    else if (extension.equalsIgnoreCase(".avi")) /* Archivo de Video avi */
                        typeReturn = 22;
                    else if (extension.equalsIgnoreCase(".webm")) /* Archivo de Video webm */
                        typeReturn = 23;
                    else if (extension.equalsIgnoreCase(".flv")) /* Archivo de Video flv */
                        typeReturn = 24;
                    else if (extension.equalsIgnoreCase(".vob")) /* Archivo de Video vob */
                        typeReturn = 25;
                    else if (extension.equalsIgnoreCase(".html")) /* Archivo de Web html */
                        typeReturn = 26;
                    else if (extension.equalsIgnoreCase(".css")) /* Archivo de Web style */
                        typeReturn = 27;
                    else if (extension.equalsIgnoreCase(".php")) /* Archivo de Web script */
                        typeReturn = 28;
                    else if (extension.equalsIgnoreCase(".js")) /* Archivo de Web script */
                        typeReturn = 29;
                    else if (extension.equalsIgnoreCase(".pdf")) /* Archivo pdf */
                        typeReturn = 30;
                }
            }
        } catch (Exception ex) {
            // new File(null) throws NullPointerException, so a null path is reported here and
            // returns 0 instead of propagating.
            AppUtils.sendInfo("Error_MyLibNavega_TipoFile:ObtTipoFile", Log.getStackTraceString(ex));
        }
        return typeReturn;
    }
}
