/*
 * Tracks two promo slots whose states and day-of-year stamps are stored as
 * "slot1:slot2:slot1Day:slot2Day" in a ".AdPromo" file, written to a primary directory and
 * mirrored to a backup directory. The constructor loads the primary file, and when that file is
 * missing it copies the backup over and loads again. isActive moves the slots through their
 * states, saving after each change, and reports whether the promo is active; isUsable reports
 * whether enabled or checked is set. Failures are logged through AppUtils and not thrown.
 */
package ad.publi;

import android.util.Log;

import java.io.File;
import java.util.Calendar;

import app.storage.util.FileUtils;
import app.util.AppUtils;

public class PromoTracker {
    public String primaryDir = "";
    public String backupDir = "";
    /**
     * Set once the primary file has been read (even when empty) or written; while it is false,
     * isActive changes nothing.
     */
    public boolean loaded = false;
    public boolean active = false;
    /**
     * enabled and checked start true and are set false only when isActive finds both slots at -1.
     */
    public boolean enabled = true;
    public boolean checked = true;
    // Slot states as stored in .AdPromo: -1, 0, 1 or 2
    public int slot1State = 0;
    public int slot2State = 0;
    public int slot1Day = 0;   // day-of-year of the last save while slot1 was at 2
    public int slot2Day = 0;
    public PromoTracker(String primaryPath, String backupPath) {
        primaryDir = primaryPath;
        backupDir = backupPath;
        // Loading runs at construction, so both directories must be final by then.
        loadState();
    }
    /**
     * An empty primary file counts as loaded and keeps the current values. A non-numeric value in
     * the first three fields throws to the outer catch, leaving loaded false and any earlier
     * fields already set.
     */
    public final void loadState() {
        String raw;
        String[] fields = null;
        try {
            File pubFile = new File(primaryDir, ".AdPromo");
            if (pubFile.exists()) {
                long fileLen = pubFile.length();
                if (fileLen > 0) {
                    // raw = "slot1:slot2:slot1Day:slot2Day"
                    raw = FileUtils.readFragment(pubFile, 0, (int) fileLen, 0);
                    fields = raw.split(":");
                    if (fields.length >= 1) slot1State = Integer.valueOf(fields[0]);
                    if (fields.length >= 2) slot2State = Integer.valueOf(fields[1]);
                    if (fields.length >= 3) slot1Day = Integer.valueOf(fields[2]);
                    if (fields.length >= 4) {
                        try {
                            slot2Day = Integer.valueOf(fields[3]);
                        }
                        catch (Exception e) {
                            // the last field may carry one trailing character
                            slot2Day = Integer.valueOf(fields[3].substring(0, fields[3].length() - 1));
                        }
                    }
                    loaded = true;
                } else loaded = true;
            } else {
                loaded = false;
                // restoreFromBackup calls loadState again only after copyFile reports success, and
                // by then the primary file exists.
                restoreFromBackup();
            }
        }
        catch (Exception e) {
            AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPromo:CargarFilePromo",Log.getStackTraceString(e));
        }
    }
    /**
     * Stamps today's day on slots at 2, writes the primary file, then mirrors the same values to
     * the backup. For example, on day 40 with slots 2 and 0, it writes "2:0:40:0".
     */
    public final void saveState() {
        try {
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // Stamp today's day-of-year on slots in state 2
            if (slot1State == 2) slot1Day = today;
            if (slot2State == 2) slot2Day = today;
            File pubFile = new File(primaryDir, ".AdPromo");
            String content = slot1State + ":" + slot2State + ":" + slot1Day + ":" + slot2Day;
            if (pubFile.exists()) {
                FileUtils.writeText(content, pubFile, 0, false);
            } else {
                File dir = new File(primaryDir);
                // The missing directory is created before the file; if that fails, createNewFile
                // throws into the catch.
                if (!dir.isDirectory()) dir.mkdirs();
                pubFile.createNewFile();
                FileUtils.writeText(content, pubFile, 0, false);
            }
            loaded = true;
            saveBackup();
        }
        catch (Exception e) {
            AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPromo:GuardarPromo",Log.getStackTraceString(e));
        }
    }
    /**
     * Writes the current values without stamping days, so saveState must already have updated them
     * when a fresh stamp is wanted.
     */
    public final void saveBackup() {
        String content;
        File fileSeg;
        try {
            fileSeg = new File(backupDir, ".AdPromo");
            if (fileSeg.exists()) {
                content = slot1State + ":" + slot2State + ":" + slot1Day + ":" + slot2Day;
            } else {
                File dir = new File(backupDir);
                if (!dir.isDirectory()) dir.mkdirs();
                fileSeg.createNewFile();
                content = slot1State + ":" + slot2State + ":" + slot1Day + ":" + slot2Day;
            }
            FileUtils.writeText(content, fileSeg, 0, false);
        }
        catch (Exception e) {
            AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPromo:GuardarPromoCpSeg",Log.getStackTraceString(e));
        }
    }
    /**
     * res starts false, so loadState is rerun only when the copy succeeds; copy errors are
     * reported through sendInfo instead of setErrorInfo.
     */
    public final void restoreFromBackup() {
        String info = "";
        boolean res;
        FileUtils fu;
        File fileSeg;
        try {
            fileSeg = new File(backupDir, ".AdPromo");
            if (fileSeg.exists()) {
                fu = new FileUtils();
                res = false;
                info = primaryDir + "/.AdPromo";
                try {
                    File outFile = new File(info);
                    if (!outFile.exists()) {
                        // Makes sure the target file exists before copying into it.
                        FileUtils.ensureFileExists(info);
                    }
                    if (fileSeg.exists()) res = fu.copyFile(fileSeg, outFile, false);
                }
                catch (Exception e) {
                    AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpFile 4" ,Log.getStackTraceString(e));
                }
                if (res) loadState();
            }
        }
        catch (Exception e) {
            AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPromo:VerifCpSeg",Log.getStackTraceString(e));
        }
    }
    /**
     * Returns the active field, which keeps its previous value when the state is not loaded or an
     * exception occurs.
     */
    public boolean isActive() {
        try {
            if (loaded) {

                // With both slots at -1, every flag is cleared and the slot states are left as
                // they are.
                if (slot1State == -1 && slot2State == -1) {
                    active = false;
                    enabled = false;
                    checked = false;
                }
                else {
                    boolean needsSave = false;
                    int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    // --- A slot at 2 whose day is more than 5 days back drops to -1 (wrapping over the year end) ---
                    if (slot1State == 2) {
                        // A slot stamped today sets needsSave, which keeps active false for this
                        // check.
                        if (today == slot1Day) {
                            needsSave = true;
                        } else {
                            // The gap wraps over the year end. On day 3 with a stamp on day 362,
                            // the gap is 365 - 362 + 3 = 6, which is over 5, so the slot drops to
                            // -1; on day 10 with a stamp on day 6, the gap is 4 and the slot stays
                            // at 2.
                            int dd = (today > slot1Day) ? (today - slot1Day) : (365 - slot1Day + today);
                            if (dd > 5) { slot1State = -1; saveState(); }
                        }
                    }
                    if (slot2State == 2) {
                        if (today == slot2Day) {
                            needsSave = true;
                        } else {
                            int dd = (today > slot2Day) ? (today - slot2Day) : (365 - slot2Day + today);
                            if (dd > 5) { slot2State = -1; saveState(); }
                        }
                    }

                    // --- A slot at 1 moves to 2 while the other slot is not at 2 ---
                    if (slot1State == 1) {
                        if (slot2State == -1 || slot2State == 0 || slot2State == 1) {
                            slot1State = 2;
                            saveState();
                            needsSave = true;
                        }
                    }
                    if (slot2State == 1) {
                        if (slot1State == -1 || slot1State == 0 || slot1State == 1) {
                            slot2State = 2;
                            saveState();
                            needsSave = true;
                        }
                    }

                    // --- Active only if a slot is at 2 and none was stamped or moved to 2 today ---
                    if (slot1State == 2 || slot2State == 2) {
                        // A slot moved to 2 on day 40 is inactive on day 40, active on days 41 to
                        // 45, and drops to -1 on day 46.
                        if (needsSave) {
                            active = false;
                            enabled = true;
                        } else {
                            active = true;
                            enabled = true;
                        }
                    } else {
                        active = false;
                        enabled = true;
                    }
                    // checked is set true after every full evaluation.
                    checked = true;
                }
            }
        }
        catch (Exception e) {
            AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPromo:VerifEstPromo",Log.getStackTraceString(e));
        }
        return active;
    }
    /**
     * Returns false only when isActive has cleared both flags, which happens when both slots are
     * -1; before isActive runs, it returns true.
     */
    public boolean isUsable() {
        try {
            if (enabled || checked) return true;
            else return false;
        }
        catch (Exception e) {
            AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPromo:VerifVerPromo",Log.getStackTraceString(e));
        }
        return true;
    }
}
