package app.drive;

import android.util.Log;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A folder listing failed: reported as -2, which sends the manager back to the root.
 */
public class ListChildrenFailureListener implements OnFailureListener {
    public final DriveClient client;
    public final String parentId;

    @Override
    public void onFailure(Exception ex) {
        AppUtils.sendInfo("Error_BaseGDrive:ConsultarDirecCyA_GDrive", Log.getStackTraceString(ex));
        client.onEvent(-2, parentId);
    }

    public ListChildrenFailureListener(DriveClient client, String parentId) {
        this.client = client;
        this.parentId = parentId;
    }
}
