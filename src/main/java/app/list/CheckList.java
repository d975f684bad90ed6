/*
 * Stores paths with one boolean each, kept at the same index in flags, such as per-entry copy
 * results.
 */
package app.list;

import android.util.Log;

import app.data.BoundedList;
import app.util.AppUtils;

public class CheckList extends BoundedList {

    public boolean[] flags;

    public void addChecked(String path, boolean checked) {
        AppUtils.logDebug("+++ setElemList +++");
        try {
            add(path);
            // flags is grown to match items whenever add has outgrown it.
            if (count > flags.length) {
                flags = AppUtils.resizeBooleans(flags, items.length);
            }
            flags[count - 1] = checked;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibNavega_ListaCheck:setElemList", Log.getStackTraceString(e));
        }
    }

    public CheckList() {
        AppUtils.logDebug("+++ ListaCheck +++");
        flags = new boolean[10];
    }
}
