/*
 * Records the tapped row in a LocalBackupDialog and swaps its backup-now panel for the restore
 * panel, in the same way the Drive list does in BackupDialogManager.
 */
package app.backup.drive;

import android.view.View;
import android.widget.AdapterView;

public class BackupItemClickListener implements AdapterView.OnItemClickListener {
    public final LocalBackupDialog owner;

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedIndex = position;
        owner.backupNowLayout.setVisibility(View.GONE);
        owner.restoreLayout.setVisibility(View.VISIBLE);
    }

    public BackupItemClickListener(LocalBackupDialog owner) {
        this.owner = owner;
    }
}
