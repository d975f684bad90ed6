/*
 * HTTP client subclass that clears owner.esperarDescargaImg when the status is ESTADO_RECIBIENDO
 * or any negative value, leaving the flag untouched for other statuses.
 */
package ad.publi;

import android.util.Log;

import app.http.HttpSyncClient;
import app.util.AppUtils;

public class ServerInfoListener extends HttpSyncClient {
	public final AdManager owner;

	@Override
	public void onStatus(int status) {
		try {
			if (status == ESTADO_RECIBIENDO) {
				owner.esperarDescargaImg = false;
			}
			else if (status < 0) {
				owner.esperarDescargaImg = false;
			}
		}
		catch (Exception e) {
			AppUtils.setErrorInfo("Error_SeguiInfoApp:EnvInfoServErrores->ListenerSSHTTP",Log.getStackTraceString(e));
		}
	}

	/**
	 * The owner must be non-null, because onStatus writes to it directly.
	 */
	public ServerInfoListener(AdManager owner) {
		super();
		this.owner = owner;
	}
}
