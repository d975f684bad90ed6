/*
 * Flattens file system trees into one list in pre-order: insertFile adds each directory before
 * walking its contents recursively. Every entry keeps its parent's group id in parentIds and its
 * kind in flags, true for a file. sizes holds a file's length or, for a directory, the new group
 * id it draws from groupCount. Top-level entries use parent id 0, and reset restarts the group
 * numbering.
 */
package app.list;

import android.util.Log;

import app.data.BoundedList;
import app.util.AppUtils;

import java.io.File;

public class FileTreeList extends BoundedList {

    public boolean[] flags;
    public int[] parentIds;
    /**
     * Last group id handed out; ids start again at 1 after construction or reset.
     */
    public int groupCount;
    public long[] sizes;

    /**
     * Adds a directory entry named rootName with a fresh group id, then inserts every non-null
     * path beneath it. If paths itself is null, counting fails, pathCount becomes 0, and only the
     * root entry is added.
     */
    public void insertAll(String[] paths, String rootName) {
        int pathCount, startId;
        AppUtils.logDebug("+++ InsertConverList +++");
        pathCount = 0;
        AppUtils.logDebug("+++ List1Dim_Int +++");
        try {
            for (int i = 0; i < paths.length; i++) {
                if (paths[i] != null) {
                    pathCount += 1;
                }
            }
        } catch (Exception e) {
            pathCount = 0;
        }
        AppUtils.logDebug("+++ InsertConverList +++");
        try {
            insertEntry(rootName, false, ++groupCount, 0);
            startId = groupCount;
            // Null entries are skipped wherever they lie; pathCount counts the paths still to insert.
            for (int i = 0; pathCount > 0; i++) {
                if (paths[i] != null) {
                    insertFile(paths[i], startId);
                    pathCount -= 1;
                }
            }

        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibNavega_ListaCoA:InsertConverList", Log.getStackTraceString(e));
        }
    }

    /**
     * Missing paths and entries that are neither file nor directory are skipped without a record.
     * On a fresh list, insertFile(/sd/a, 0) stores /sd/a with group 1 and parent 0, its files get
     * parent 1, and a subfolder /sd/a/x gets group 2.
     */
    public void insertFile(String path, int parentId) {
        AppUtils.logDebug("+++ InsertList +++");
        try {
            File file = new File(path);
            if (file.exists()) {
                int newGroupId;
                if (file.isFile()) {
                    add(path);
                    if (sizes.length != items.length) {
                        sizes = AppUtils.resizeLongs(sizes, items.length);
                        parentIds = AppUtils.resizeInts(parentIds, items.length);
                        flags = AppUtils.resizeBooleans(flags, items.length);
                    }
                    sizes[count - 1] = file.length();
                    parentIds[count - 1] = parentId;
                    flags[count - 1] = true;
                } else if (file.isDirectory()) {
                    add(path);
                    if (sizes.length != items.length) {
                        sizes = AppUtils.resizeLongs(sizes, items.length);
                        parentIds = AppUtils.resizeInts(parentIds, items.length);
                        flags = AppUtils.resizeBooleans(flags, items.length);
                    }
                    // The group id is taken before recursing, because children inserted below keep
                    // incrementing groupCount.
                    sizes[count - 1] = (newGroupId = (groupCount += 1));
                    parentIds[count - 1] = parentId;
                    flags[count - 1] = false;
                    BoundedList files = listDirectory(file);
                    for (int i = 0; i < files.count; i++) {
                        insertFile(files.get(i), newGroupId);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibNavega_ListaCoA:InsertList", Log.getStackTraceString(e));
        }

    }

    /**
     * Appends an entry without touching the file system; the caller chooses its kind, its size or
     * group id, and its parent.
     */
    public void insertEntry(String name, boolean isFile, long sizeOrGroupId, int parentId) {
        AppUtils.logDebug("+++ InsertListElem +++");
        try {
            add(name);
            if (sizes.length != items.length) {
                sizes = AppUtils.resizeLongs(sizes, items.length);
                parentIds = AppUtils.resizeInts(parentIds, items.length);
                flags = AppUtils.resizeBooleans(flags, items.length);
            }
            sizes[count - 1] = sizeOrGroupId;
            parentIds[count - 1] = parentId;
            flags[count - 1] = isFile;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibNavega_ListaCoA:InsertListElem", Log.getStackTraceString(e));
        }
    }

    public FileTreeList() {
        groupCount = 0;
        AppUtils.logDebug("+++ ListaCoA +++");
        flags = new boolean[10];
        parentIds = new int[10];
        sizes = new long[10];
    }

    /**
     * Returns the absolute paths of dir's children, or an empty list when listFiles yields null,
     * as it does for a non-directory.
     */
    public static BoundedList listDirectory(File dir) {
        AppUtils.logDebug("+++ listarDirec +++");
        BoundedList result = new BoundedList();
        File[] files = dir.listFiles();
        if (files != null) {
            try {
                for (int i = 0; i < files.length; i++) {
                    result.add(files[i].getAbsolutePath());
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_MyLibNavega_ListaCoA:listarDirec", Log.getStackTraceString(e));
            }
        }
        return result;
    }

    /**
     * Also zeroes groupCount, so ids in a rebuilt tree start again at 1.
     */
    @Override
    public void reset() {
        AppUtils.logDebug("+++ Reset +++");
        super.reset();
        groupCount = 0;
    }
}
