/*
 * Holds the listing of one directory below a fixed root as parallel arrays that share indexes with
 * the inherited items list: per entry there is an absolute path, a name, a size, an icon type, a
 * file flag and six attribute flags. loadDirectory refuses paths outside rootPath, clears the
 * list, and fills the arrays from File.listFiles, skipping excluded names and hidden entries. It
 * then calls sortEntries to move directories in front of files. Selection lives in attributes
 * column 4 and is counted in selectedCount, which setSelected keeps in step and loadDirectory
 * resets. rootPath must be set before loadDirectory is called.
 */
package app.fileicon;

import android.util.Log;

import app.data.BoundedList;
import app.util.AppUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Maneja la lista de entradas en un directorio actual.
 * Cada instancia puede ser controlada por los controles de navegación
 * como loadDirectory(), getCurrentPath(), items[], etc.
 */
public class FileNavigator extends BoundedList {

    /**
     * Lower bound for navigation: loadDirectory accepts only paths that begin with this string,
     * and falls back to it when a path is not a directory.
     */
    public String rootPath;
    public String currentPath;

    /**
     * Number of entries whose column 4 is true; setSelected keeps it in step and loadDirectory
     * sets it back to 0.
     */
    public int selectedCount = 0;
    public boolean reversedOrder = false;
    /**
     * Holds the same value as attributes column 1. sortEntries reads this array while isFileAt
     * reads the column, and both are swapped together.
     */
    public boolean[] isFile;
    /**
     * Per entry: [0] executable, [1] is a file, [2] readable, [3] writable, [4] selected, [5]
     * hidden.
     */
    public boolean[][] attributes;
    /**
     * Icon type from FileIconHelper.getFileType, written only for files.
     */
    public int[] types;
    /**
     * File length in bytes, or -1 for a directory.
     */
    public long[] sizes;
    public String[] names;
    /**
     * Bare entry names, not paths, that loadDirectory leaves out; each is compared with equals
     * against an entry's getName.
     */
    public BoundedList excluded;
    public int dirCount;
    public int fileCount;

    /**
     * A null or empty currentPath, as before the first successful load, falls back to rootPath.
     */
    public String getCurrentPath() {
        if (currentPath == null || currentPath.equals("")) {
            return rootPath;
        }
        return currentPath;
    }

    /**
     * Every parallel array starts with 10 slots, and loadDirectory grows them whenever the
     * inherited items array grows.
     */
    public FileNavigator() {
        int defaultCapacity;
        AppUtils.logDebug("+++ Navegacion +++");
        defaultCapacity = 10;
        isFile = new boolean[defaultCapacity];
        attributes = new boolean[defaultCapacity][6];
        types = new int[defaultCapacity];
        sizes = new long[defaultCapacity];
        names = new String[defaultCapacity];
        excluded = new BoundedList();
        dirCount = 0;
        fileCount = 0;
    }

    /**
     * Moves directories ahead of files in place. Directories keep their relative order, but files
     * can be reordered: [F1, D1, F2, D2] becomes [D1, F1, F2, D2] after the first swap and [D1,
     * D2, F2, F1] after the second.
     */
    public final void sortEntries() {
        AppUtils.logDebug("+++ OrdListCoA +++");
        int itemCount = count;
        boolean[] tempAttrs = new boolean[6];
        int oldPathIdx, swapIdx;
        oldPathIdx = 0;
        // One pass from the first file onwards: every later directory is swapped ahead of the files
        while (oldPathIdx < itemCount) {
            try {
                if (!isFile[oldPathIdx]) {
                    oldPathIdx++;
                    continue;
                }
                // Every entry between oldPathIdx and swapIdx is a file. After a swap, the
                // incremented oldPathIdx therefore again points at a file, or at swapIdx, which
                // now holds the file just moved there.
                for (swapIdx = oldPathIdx + 1; swapIdx < itemCount; swapIdx++) {
                    if (!isFile[swapIdx]) {
                        String oldPath = get(oldPathIdx);
                        long oldSize = sizes[oldPathIdx];
                        String oldName = names[oldPathIdx];
                        int oldType = types[oldPathIdx];

                        items[oldPathIdx] = get(swapIdx);
                        sizes[oldPathIdx] = sizes[swapIdx];
                        names[oldPathIdx] = names[swapIdx];
                        types[oldPathIdx] = types[swapIdx];
                        items[swapIdx] = oldPath;
                        sizes[swapIdx] = oldSize;
                        names[swapIdx] = oldName;
                        types[swapIdx] = oldType;
                        isFile[oldPathIdx] = false;
                        isFile[swapIdx] = true;
                        tempAttrs[0] = attributes[oldPathIdx][0];
                        tempAttrs[1] = attributes[oldPathIdx][1];
                        tempAttrs[2] = attributes[oldPathIdx][2];
                        tempAttrs[3] = attributes[oldPathIdx][3];
                        tempAttrs[4] = attributes[oldPathIdx][4];
                        tempAttrs[5] = attributes[oldPathIdx][5];
                        attributes[oldPathIdx][0] = attributes[swapIdx][0];
                        attributes[oldPathIdx][1] = attributes[swapIdx][1];
                        attributes[oldPathIdx][2] = attributes[swapIdx][2];
                        attributes[oldPathIdx][3] = attributes[swapIdx][3];
                        attributes[oldPathIdx][4] = attributes[swapIdx][4];
                        attributes[oldPathIdx][5] = attributes[swapIdx][5];
                        attributes[swapIdx][0] = tempAttrs[0];
                        attributes[swapIdx][1] = tempAttrs[1];
                        attributes[swapIdx][2] = tempAttrs[2];
                        attributes[swapIdx][3] = tempAttrs[3];
                        attributes[swapIdx][4] = tempAttrs[4];
                        attributes[swapIdx][5] = tempAttrs[5];
                        oldPathIdx++;
                    }
                }
            } catch (Exception ex) {
                AppUtils.sendInfo("Error_MyLibNavega_Navegacion:OrdListCoA", Log.getStackTraceString(ex));
            }
            // The for loop has already scanned the rest of the list, so the while ends right after
            // the first file is handled; an exception also ends the sort.
            break;
        }
    }

    /**
     * Returns the paths whose column 4 is set, in list order, trimmed to the number found; the
     * array is empty when nothing is selected.
     */
    public String[] getSelectedPaths() {
        BoundedList selectedPaths = new BoundedList();
        try {
            int itemCount = count;
            for (int i = 0; i < itemCount; i++) {
                if (attributes[i][4]) {
                    selectedPaths.add(get(i));
                }
            }

        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibNavega_Navegacion:getListSelec", Log.getStackTraceString(e));
        }
        return Arrays.copyOf(selectedPaths.items, selectedPaths.count);
    }

    /**
     * Returns true only after a successful listing. It returns false and changes nothing when
     * dirPath is null or outside rootPath. When dirPath is not a directory, it resets currentPath
     * to rootPath. When listFiles yields null, it leaves a cleared list with currentPath set.
     */
    public boolean loadDirectory(String dirPath) {

        AppUtils.logDebug("+++ listarDirec +++");
        try {
            File dirFile;
            File[] dirEntries;

            AppUtils.logDebug("+++ VerifDirLimitRetro +++");
            boolean pathAllowed = false;
            try {
                if (dirPath != null) {
                    // With rootPath /sd, /sd/music is accepted and /data is refused. A null
                    // rootPath throws here and is caught, so the path is refused.
                    if ((dirPath.length()) >= rootPath.length()) {
                        pathAllowed = rootPath.equals(dirPath.substring(0, rootPath.length()));
                    }
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_MyLibNavega_Navegacion:VerifDirLimitRetro", Log.getStackTraceString(e));
            }

            if (pathAllowed) {

                dirFile = new File(dirPath);
                if (dirFile.isDirectory()) {

                    // Clear previous items
                    reset();
                    selectedCount = 0;
                    dirCount = 0;
                    fileCount = 0;
                    currentPath = dirPath;
                    // listFiles returns null for a directory it cannot list; the list then stays
                    // empty and false is returned.
                    dirEntries = dirFile.listFiles();

                    if (dirEntries != null) {

                        for (int i = 0; i < dirEntries.length; i++) {
                            boolean isExcluded = false;
                            String itemName = dirEntries[i].getName();

                            AppUtils.logDebug("+++ VerifDirExclida +++");
                            try {
                                int excIndex = 0;
                                if (excluded.count > 0) {
                                    while (excIndex < excluded.count) {
                                        if (itemName.equals(excluded.get(excIndex))) {
                                            isExcluded = true;
                                            break;
                                        }
                                        excIndex++;
                                    }
                                }

                            } catch (Exception e) {
                                AppUtils.sendInfo("Error_MyLibNavega_Navegacion:VerifDirExclida", Log.getStackTraceString(e));
                            }

                            // Entries that are neither a file nor a directory are skipped, as are
                            // hidden and excluded ones.
                            if (!isExcluded && !dirEntries[i].isHidden() && (dirEntries[i].isFile() || dirEntries[i].isDirectory())) {
                                add(dirEntries[i].getAbsolutePath());

                                // add may have enlarged items, so the parallel arrays are grown to
                                // the same length to keep index count - 1 valid in all of them.
                                if (sizes.length != items.length) {
                                    isFile = AppUtils.resizeBooleans(isFile, items.length);
                                    attributes = AppUtils.resizeBooleanMatrix(attributes, items.length, attributes[0].length);
                                    types = AppUtils.resizeInts(types, items.length);
                                    names = AppUtils.resizeStrings(names, items.length);
                                    sizes = AppUtils.resizeLongs(sizes, items.length);
                                }

                                // The pre-decrement below turns count into the index of the path
                                // just added.
                                int targetIndex = count;
                                if (dirEntries[i].isFile()) {
                                    isFile[--targetIndex] = true;
                                    sizes[targetIndex] = dirEntries[i].length();
                                    names[targetIndex] = dirEntries[i].getName();
                                    types[targetIndex] = (new FileIconHelper()).getFileType(names[targetIndex]);
                                    attributes[targetIndex][0] = dirEntries[i].canExecute();
                                    attributes[targetIndex][1] = true;
                                    attributes[targetIndex][2] = dirEntries[i].canRead();
                                    attributes[targetIndex][3] = dirEntries[i].canWrite();
                                    attributes[targetIndex][4] = false;
                                    attributes[targetIndex][5] = dirEntries[i].isHidden();
                                    fileCount += 1;
                                } else if (dirEntries[i].isDirectory()) {

                                    isFile[--targetIndex] = false;
                                    sizes[targetIndex] = -1;
                                    names[targetIndex] = dirEntries[i].getName();
                                    attributes[targetIndex][0] = dirEntries[i].canExecute();
                                    attributes[targetIndex][1] = false;
                                    attributes[targetIndex][2] = dirEntries[i].canRead();
                                    attributes[targetIndex][3] = dirEntries[i].canWrite();
                                    attributes[targetIndex][4] = false;
                                    attributes[targetIndex][5] = dirEntries[i].isHidden();
                                    dirCount += 1;
                                }
                            }
                        }

                        // Sorting comes after all arrays are filled, because it swaps every
                        // parallel array together.
                        sortEntries();

                        return true;
                    }

                } else {
                    currentPath = rootPath;
                }
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_MyLibNavega_Navegacion:listarDirec", Log.getStackTraceString(ex));
        }

        return false;
    }

    public boolean isFileAt(int pathIndex) {
        return attributes[pathIndex][1];
    }

    public boolean isSelectedAt(int pathIndex) {
        return attributes[pathIndex][4];
    }

    /**
     * selectedCount changes only on a real transition, so selecting an already selected entry
     * twice counts it once.
     */
    public void setSelected(int pathIndex, boolean isSelected) {
        if (isSelected && !attributes[pathIndex][4]) {
            selectedCount += 1;
        } else if (!isSelected && attributes[pathIndex][4]) {
            selectedCount -= 1;
        }
        attributes[pathIndex][4] = isSelected;
    }

}
