/*
 * Shows backup paths held in a BoundedList as bare file names, reusing the row layout and TextView
 * id of the Drive backup list. The row count comes from the list's count field, and each row shows
 * the part of a path between its last slash and its last dot.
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

import app.data.BoundedList;
import app.util.AppUtils;

import talnelio.NoteApp.R;

public class BackupPathListAdapter extends BaseAdapter
{
    public final Activity activity;
    public BoundedList backupSource;
    public View currentView;

    public BackupPathListAdapter(Activity act, BoundedList stringArray)
    {
        activity = act;
        backupSource = stringArray;
    }

    @Override
    public int getCount() { return backupSource.count; }

    @Override
    public Object getItem(int i) { return i; }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        currentView = view;

        try
        {
            if (currentView == null)
            {
                LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                currentView = li.inflate(R.layout.vistaperso_adapgn_gestbackup_gdrive, null);
            }

            TextView text = currentView.findViewById(R.id.VistPerso_ListView_NombArcCpSeg);
            String backupFile = backupSource.get(i);

            // For "/sdcard/b/notes.bak" the start is just after the last '/' and the end is the
            // last '.', giving "notes"; with no slash the start is 0, while no dot, or a dot
            // before the last slash, makes substring throw and the catch report it.
            text.setText(backupFile.substring(backupFile.lastIndexOf('/') + 1, backupFile.lastIndexOf('.')));
        }
        catch (Exception e) { AppUtils.sendInfo("Error_AdaptGn_ListBackup_GDrive:getView", Log.getStackTraceString(e)); }

        return currentView;
    }
}
