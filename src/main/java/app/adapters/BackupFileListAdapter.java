/*
 * Feeds an array of DriveEntry items into a list widget, showing each entry's name without its
 * last extension. getCount reports the array length, getItem and getItemId both return the
 * position itself, and getView inflates a row layout only when no recycled view is passed in, then
 * fills its single TextView.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.drive.DriveEntry;
import app.util.AppUtils;

import talnelio.NoteApp.R;

public class BackupFileListAdapter extends BaseAdapter
{
    public final Activity activity;
    public DriveEntry[] backupFiles;
    public View currentView;

    public BackupFileListAdapter(Activity act, DriveEntry[] arraySource)
    {
        activity = act;
        backupFiles = arraySource;
    }

    @Override
    public int getCount() { return backupFiles.length; }

    /**
     * Returns the position boxed as an Integer, not the DriveEntry at it.
     */
    @Override
    public Object getItem(int i) { return i; }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // Overwritten on every call, so it only holds the row returned last.
        currentView = view;

        try
        {
            if (currentView == null)
            {
                LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                currentView = li.inflate(R.layout.vistaperso_adapgn_gestbackup_gdrive, null);
            }

            TextView text = currentView.findViewById(R.id.VistPerso_ListView_NombArcCpSeg);
            String backupFile = backupFiles[i].name;

            // Keeps the text before the last dot, e.g. "notes.bak" gives "notes"; a name with no
            // dot makes lastIndexOf return -1, substring throws, and the catch reports it while
            // the row keeps its old text.
            text.setText(backupFile.substring(0, backupFile.lastIndexOf('.')));
        }
        catch (Exception e) { AppUtils.sendInfo("Error_AdaptGn_ListBackup_GDrive:getView", Log.getStackTraceString(e)); }

        return currentView;
    }
}
