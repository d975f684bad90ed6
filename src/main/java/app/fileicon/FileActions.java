/*
 * Copies the entries selected in one FileNavigator into the current directory of another. Every
 * attempted path is recorded with a success flag in a CheckList. copySelection first compares the
 * two current paths to decide whether files, directories, or only directories that do not enclose
 * the target may be copied, and then walks the source's selection. Each directory goes to
 * copyDirectory, which flattens it into a FileTreeList and recreates it entry by entry under the
 * target, appending to the same CheckList. Exceptions are reported through AppUtils.sendInfo, and
 * the results gathered so far are returned.
 */
package app.fileicon;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.list.CheckList;
import app.list.FileTreeList;
import app.storage.util.FileUtils;
import app.util.AppUtils;

import talnelio.NoteApp.R;

import java.io.File;

public class FileActions {

    /**
     * Used here to show the toast for an unreadable entry and to read its string resource.
     */
    public Context context;

    public FileActions(Context context) {
        AppUtils.logDebug("+++ Acciones_XplorApp +++");
        this.context = context;
    }

    /**
     * Returns one CheckList entry per selected readable file, and one per file and folder inside
     * each copied directory. Unreadable selections only produce a toast. When source and target
     * paths are equal, every selected readable entry is recorded as not copied.
     */
    public CheckList copySelection(FileNavigator source, FileNavigator target) {
        boolean copyFiles, copyDirs, remainingDirs;
        String sourcePath, targetPath;
        AppUtils.logDebug("+++ CopiarCyASelec +++");
        CheckList copyResult = new CheckList();
        try {
            sourcePath = source.getCurrentPath();
            targetPath = target.getCurrentPath();
            // When the target lies below the source, only directories that do not contain the target are copied
            if (sourcePath.length() < targetPath.length()) {
                // This is a plain string prefix test. With source /sd and target /sd/a/b, files
                // are still copied, but each directory must pass the enclosing check further down.
                if (sourcePath.equals(targetPath.substring(0, sourcePath.length()))) {
                    copyFiles = true;
                    copyDirs = false;
                    remainingDirs = true;
                } else {
                    copyFiles = true;
                    copyDirs = true;
                    remainingDirs = false;
                }
            } else if (sourcePath.equals(targetPath)) {
                copyFiles = false;
                copyDirs = false;
                remainingDirs = false;
            } else {
                copyFiles = true;
                copyDirs = true;
                remainingDirs = false;
            }

            int itemCount = source.count;
            int itemIndex;
            for (itemIndex = 0; itemIndex < itemCount; itemIndex += 1) {
                if (source.isSelectedAt(itemIndex)) {
                    // Column 2 holds canRead as captured by loadDirectory, while column 1, read by
                    // isFileAt, tells files from directories.
                    if (source.attributes[itemIndex][2]) {
                        if (!source.isFileAt(itemIndex)) {
                            if (copyDirs) {
                                // The continue skips the failure record at the bottom, because
                                // copyDirectory adds its own entry for every file and folder it
                                // visits.
                                copyDirectory(source.get(itemIndex), target.getCurrentPath(), copyResult);
                                continue;
                            }
                            // A directory is copied unless it is the target or one of its parents.
                            // With target /sd/a/b, the entry /sd/a is skipped and recorded as
                            // failed, while /sd/c is copied.
                            if (remainingDirs && !(targetPath + "/").startsWith(source.get(itemIndex) + "/")) {
                                copyDirectory(source.get(itemIndex), target.getCurrentPath(), copyResult);
                                continue;
                            }
                        } else if (copyFiles) {
                            File srcFile = new File(source.get(itemIndex));
                            File dstFile = new File(targetPath + "/" + source.names[itemIndex]);
                            boolean copied = (new FileUtils()).copyFile(srcFile, dstFile, false);
                            copyResult.addChecked(source.get(itemIndex), copied);
                            continue;
                        }
                        // Reached by a directory that the current mode does not allow to be
                        // copied, or by a file when copyFiles is false.
                        copyResult.addChecked(source.get(itemIndex), false);
                    } else {
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.GTextToast_SinPermisoLectura), Toast.LENGTH_LONG).show();
                    }
                }
            }
            return copyResult;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibNavega_AccionesXplorApp:CopiarCyASelec", Log.getStackTraceString(e));
            return copyResult;
        }

    }

    /**
     * Returns false without copying when either path is not a directory. Otherwise it returns true
     * even if single entries fail; their outcome appears only in checkList.
     */
    public final boolean copyDirectory(String sourceDir, String targetDir, CheckList checkList) {
        AppUtils.logDebug("+++ CpCarp +++");
        FileTreeList fileTree = new FileTreeList();
        try {
            File srcDir = new File(sourceDir);
            File dstDir = new File(targetDir);
            if (srcDir.isDirectory() && dstDir.isDirectory()) {
                boolean copied;
                int baseNameIndex;
                // Everything from the last slash of sourceDir onwards is appended to targetDir.
                // With sourceDir /sd/a, targetDir /sd/b and entry /sd/a/x/f.txt, index 3 yields
                // /a/x/f.txt and the destination /sd/b/a/x/f.txt.
                baseNameIndex = sourceDir.lastIndexOf("/");
                fileTree.reset();
                // insertFile adds a directory before its contents, so each folder is created
                // before the files inside it are copied.
                fileTree.insertFile(sourceDir, 0);
                int itemCount = fileTree.count;
                for (int itemIndex = 0; itemIndex < itemCount; itemIndex += 1) {
                    if (!fileTree.flags[itemIndex]) {
                        File newDir = new File(targetDir + fileTree.get(itemIndex).substring(baseNameIndex));
                        // mkdirs returns false when the directory already exists, so an existing
                        // folder is recorded as not copied.
                        copied = newDir.mkdirs();
                    } else {
                        File srcFile = new File(fileTree.get(itemIndex));
                        File dstFile = new File(targetDir + fileTree.get(itemIndex).substring(baseNameIndex));
                        copied = (new FileUtils()).copyFile(srcFile, dstFile, false);
                    }
                    checkList.addChecked(fileTree.get(itemIndex), copied);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibNavega_AccionesXplorApp:CpCarp", Log.getStackTraceString(e));
            return false;
        }
    }

}
