/*
 * Checks, requests and records four Android runtime permissions on behalf of one Activity, keeping
 * one stored state per permission. verifyAndRequest is the usual entry point: it calls
 * checkPermission, which asks the system for the current grant and, when the grant is missing,
 * calls requestPermission to start the system prompt or to show a rationale Snackbar whose action
 * starts it. The answer arrives later; onPermissionResult records it, and because every request
 * code equals its permission type, the code can be passed straight in as permissionType.
 * getPermissionState only reads the stored values.
 */
package app.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.util.AppUtils;

import talnelio.NoteApp.R;

// Permission types: 0 = write storage, 3 = read storage, 1 = camera, 2 = audio.
// States: 0 = unchecked, 1 = denied, 2 = granted.
public class PermissionManager {
    /**
     * Used for every system check, request and layout inflation; set by the constructor.
     */
    public Activity activity = null;
    /**
     * Holds the explanation dialog currently open, or null. showPermissionInfoDialog dismisses an
     * existing one before creating the next, and the close button dismisses and clears it, so at
     * most one dialog is tracked.
     */
    public Dialog infoDialog = null;
    /**
     * The four state fields start at 0 and, in this class, are written by checkPermission and
     * onPermissionResult. checkPermission already stores 1 when it launches a request, so 1 covers
     * both a refusal and a request still waiting for the user's answer.
     */
    public int storageWriteState = 0;
    public int storageReadState = 0;
    public int cameraState = 0;
    public int audioState = 0;
    /**
     * Anchor view for the Snackbars; onPermissionResult skips its Snackbars when this is null.
     */
    public View rootView = null;

    /**
     * No permission is queried here; every state stays 0 until the first check.
     */
    public PermissionManager(Activity activity, View rootView) {
        AppUtils.logDebug("+++ VerifPermisos +++");
        this.activity = activity;
        this.rootView = rootView;
    }

    /**
     * Builds a fresh explanation dialog for the given permission type, shows it over a transparent
     * window background and sets its message. For a type outside the four known values, the
     * message view keeps its text as inflated. Any exception is reported through AppUtils.sendInfo
     * rather than thrown, so the caller continues either way.
     */
    public final void showPermissionInfoDialog(int permissionType) {
        AppUtils.logDebug("+++ DialogInfoUsuPermisos +++");
        try {
            View view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_infousuperm, (ViewGroup) this.activity.findViewById(R.id.DialogInfoUsuNoPermisos));
            ImageView closeDialog = view.findViewById(R.id.DialogInfoUsuPerm_IvCerrar);
            TextView txtMensajes = view.findViewById(R.id.DialogInfoUsuPerm_TvFrasePermiso);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setView(view);
            // Dismissing the old dialog first keeps repeated calls from stacking windows and
            // losing the reference to an earlier one.
            if (this.infoDialog != null) {
                this.infoDialog.dismiss();
                this.infoDialog = null;
            }
            this.infoDialog = builder.create();
            // The dialog and its window exist only once create() has run, so the background is set
            // between create() and show().
            this.infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.infoDialog.show();
            // The message is chosen after show(). This still works because txtMensajes belongs to
            // the view that was passed to setView.
            if (permissionType == 0) {
                txtMensajes.setText(R.string.GInfo_SolicPerm_Escritura);
            }
            if (permissionType == 3) {
                txtMensajes.setText(R.string.GInfo_SolicPerm_Lectura);
            }
            if (permissionType == 1) {
                txtMensajes.setText(R.string.GInfo_SolicPerm_CapImagen);
            }
            if (permissionType == 2) {
                txtMensajes.setText(R.string.GInfo_SolicPerm_CapAudio);
            }
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The null check makes a second tap, after the field was already cleared, do
                    // nothing instead of failing.
                    if (PermissionManager.this.infoDialog != null) {
                        PermissionManager.this.infoDialog.dismiss();
                        PermissionManager.this.infoDialog = null;
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_MyVerifPermisos:DialogInfoUsuPermisos", Log.getStackTraceString(e));
        }
    }

    /**
     * Reads the stored state without asking the system, so a permission changed in system settings
     * is not seen here until checkPermission runs again. Example: after the camera prompt is
     * refused, getPermissionState(1) returns 1; an unknown type such as 4 returns -1.
     */
    public int getPermissionState(int permissionType) {
        AppUtils.logDebug("+++ ObtEstPerm +++");
        try {
            if (permissionType == 0) {
                return this.storageWriteState;
            }
            if (permissionType == 3) {
                return this.storageReadState;
            }
            if (permissionType == 1) {
                return this.cameraState;
            }
            if (permissionType == 2) {
                return this.audioState;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_MyVerifPermisos:ObtEstPerm", Log.getStackTraceString(e));
        }
        return -1;
    }

    /**
     * Stores the user's answer for one permission type and shows a short Snackbar saying whether
     * it was granted. Only a grantResults array with exactly one entry equal to PERMISSION_GRANTED
     * counts as granted. An empty array, which the platform delivers when a request is cancelled,
     * or an array of any other length is stored as denied. A type outside the four known values
     * changes nothing.
     */
    public void onPermissionResult(int permissionType, int[] grantResults) {
        AppUtils.logDebug("+++ Respuesta a la Solicitud +++");
        try {
            Snackbar snackPermiso;
            if (permissionType == 0) {
                AppUtils.logDebug("Respuesta a la Solicitud RespPermEscrituraSD");
                // Example: {PERMISSION_GRANTED} sets storageWriteState to 2; {} or
                // {PERMISSION_DENIED} sets it to 1. A null grantResults throws here and is
                // reported, leaving the state unchanged.
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.logDebug("Permiso EscrituraSD No Otorgado");
                    this.storageWriteState = 1;
                    // Without a rootView the state is still updated; only the message is skipped.
                    if (this.rootView != null) {
                        snackPermiso = Snackbar.make(this.rootView, R.string.GPermCocedido_No_Escritura, Snackbar.LENGTH_SHORT);
                        snackPermiso.show();
                    }
                } else {
                    AppUtils.logDebug("Permiso EscrituraSD Otorgado");
                    this.storageWriteState = 2;
                    if (this.rootView != null) {
                        snackPermiso = Snackbar.make(this.rootView, R.string.GPermCocedido_Si_Escritura, Snackbar.LENGTH_SHORT);
                        snackPermiso.show();
                    }
                }
            } else if (permissionType == 3) {
                AppUtils.logDebug("Respuesta a la Solicitud RespPermLecturaSD");
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.logDebug("Permiso LecturaSD No Otorgado");
                    this.storageReadState = 1;
                    if (this.rootView != null) {
                        snackPermiso = Snackbar.make(this.rootView, R.string.GPermCocedido_No_Lectura, Snackbar.LENGTH_SHORT);
                        snackPermiso.show();
                    }
                } else {
                    AppUtils.logDebug("Permiso LecturaSD Otorgado");
                    this.storageReadState = 2;
                    if (this.rootView != null) {
                        snackPermiso = Snackbar.make(this.rootView, R.string.GPermCocedido_Si_Lectura, Snackbar.LENGTH_SHORT);
                        snackPermiso.show();
                    }
                }
            } else if (permissionType == 1) {
                AppUtils.logDebug("Respuesta a la Solicitud RespPermCamara");
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.logDebug("Permiso Camara No Otorgado");
                    this.cameraState = 1;
                    if (this.rootView != null) {
                        snackPermiso = Snackbar.make(this.rootView, R.string.GPermCocedido_No_CapImagen, Snackbar.LENGTH_SHORT);
                        snackPermiso.show();
                    }
                } else {
                    AppUtils.logDebug("Permiso Camara Otorgado");
                    this.cameraState = 2;
                    if (this.rootView != null) {
                        snackPermiso = Snackbar.make(this.rootView, R.string.GPermCocedido_Si_CapImagen, Snackbar.LENGTH_SHORT);
                        snackPermiso.show();
                    }
                }
            } else if (permissionType == 2) {
                AppUtils.logDebug("Respuesta a la Solicitud RespPermCamara");
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.logDebug("Permiso Micro No Otorgado");
                    this.audioState = 1;
                    if (this.rootView != null) {
                        snackPermiso = Snackbar.make(this.rootView, R.string.GPermCocedido_No_CapAudio, Snackbar.LENGTH_SHORT);
                        snackPermiso.show();
                    }
                } else {
                    AppUtils.logDebug("Permiso Micro Otorgado");
                    this.audioState = 2;
                    if (this.rootView != null) {
                        snackPermiso = Snackbar.make(this.rootView, R.string.GPermCocedido_Si_CapAudio, Snackbar.LENGTH_SHORT);
                        snackPermiso.show();
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_MyVerifPermisos:RequestPermissionsResult", Log.getStackTraceString(e));
        }
        AppUtils.logDebug("--- Respuesta a la Solicitud ---");
    }

    /**
     * Returns the state as it stands when this call ends, not the user's eventual answer:
     * launching a prompt returns 1 at once, and 2 appears only after onPermissionResult runs. From
     * state 0 it simply checks. From state 1 it first shows the explanation dialog and then checks
     * again. From state 2 it returns without asking the system. An unknown type returns -1.
     */
    public int verifyAndRequest(int permissionType) {
        AppUtils.logDebug("+++ VerifPermSolic +++");
        try {
            // Example for write storage not yet granted: the first call sees 0, checkPermission
            // stores 1 and starts the prompt, so 1 is returned. If the user then grants,
            // onPermissionResult stores 2 and later calls return 2 with no prompt.
            if (permissionType == 0) {
                if (this.storageWriteState == 0) {
                    checkPermission(permissionType);
                    return this.storageWriteState;
                }
                if (this.storageWriteState == 1) {
                    // The dialog appears even if the permission has since been granted in system
                    // settings; the following checkPermission then moves the state to 2 without a
                    // prompt.
                    showPermissionInfoDialog(permissionType);
                    checkPermission(permissionType);
                    return this.storageWriteState;
                }
                // State 2 is returned without a system query, so a revocation after the grant is
                // not detected on this path.
                return this.storageWriteState;
            }
            if (permissionType == 3) {
                if (this.storageReadState == 0) {
                    checkPermission(permissionType);
                    return this.storageReadState;
                }
                if (this.storageReadState == 1) {
                    showPermissionInfoDialog(permissionType);
                    checkPermission(permissionType);
                    return this.storageReadState;
                }
                return this.storageReadState;
            }
            if (permissionType == 1) {
                if (this.cameraState == 0) {
                    checkPermission(permissionType);
                    return this.cameraState;
                }
                if (this.cameraState == 1) {
                    showPermissionInfoDialog(permissionType);
                    checkPermission(permissionType);
                    return this.cameraState;
                }
                return this.cameraState;
            }
            if (permissionType == 2) {
                if (this.audioState == 0) {
                    checkPermission(permissionType);
                    return this.audioState;
                }
                if (this.audioState == 1) {
                    showPermissionInfoDialog(permissionType);
                    checkPermission(permissionType);
                    return this.audioState;
                }
                return this.audioState;
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_MyVerifPermisos:VerifPermSolic", Log.getStackTraceString(e));
        }
        return -1;
    }

    /**
     * Asks the system, through ContextCompat.checkSelfPermission, whether the type's manifest
     * permission is held. A grant stores 2 with no further action. Otherwise the state is set to 1
     * before requestPermission runs, so the state is 1 whatever happens inside the request. A type
     * outside the four known values does nothing.
     */
    public final void checkPermission(int permissionType) {
        AppUtils.logDebug("+++ Verif Permiso +++");
        try {
            if (permissionType == 0) {
                if (ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.logDebug("Permiso WRITE_EXTERNAL_STORAGE Asignado");
                    this.storageWriteState = 2;
                } else {
                    AppUtils.logDebug("No tiene permiso: Solicitar ahora");
                    this.storageWriteState = 1;
                    requestPermission(permissionType);
                }
            } else if (permissionType == 3) {
                if (ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.logDebug("Permiso READ_EXTERNAL_STORAGE Asignado");
                    this.storageReadState = 2;
                } else {
                    AppUtils.logDebug("No tiene permiso: Solicitar ahora");
                    this.storageReadState = 1;
                    requestPermission(permissionType);
                }
            } else if (permissionType == 1) {
                if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.logDebug("Permiso CAMERA Asignado");
                    this.cameraState = 2;
                } else {
                    AppUtils.logDebug("No tiene permiso: Solicitar ahora");
                    this.cameraState = 1;
                    requestPermission(permissionType);
                }
            } else if (permissionType == 2) {
                if (ContextCompat.checkSelfPermission(this.activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.logDebug("Permiso RECORD_AUDIO Asignado");
                    this.audioState = 2;
                } else {
                    AppUtils.logDebug("No tiene permiso: Solicitar ahora");
                    this.audioState = 1;
                    requestPermission(permissionType);
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_MyVerifPermisos:VerifPermisos", Log.getStackTraceString(e));
        }
        AppUtils.logDebug("--- Verif Permiso Asignado ---");
    }

    /**
     * Starts the system prompt for one permission, passing the permission type itself as the
     * request code so the result can be routed back to onPermissionResult unchanged. When
     * shouldShowRequestPermissionRationale returns true, which the platform does after an earlier
     * refusal that did not block further prompts, an indefinite Snackbar with the explanation text
     * is shown instead, and the prompt starts only from its action button. Nothing here waits for
     * the answer.
     */
    public final void requestPermission(int permissionType) {
        AppUtils.logDebug("+++ Solicitando Permisos +++");
        try {
            Snackbar snackPermiso;
            if (permissionType == 0) {
                if (!this.activity.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    AppUtils.logDebug("El permiso de Escritura SD no se ha concedido todavía. Solicitar directamente.");
                    ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                } else {
                    AppUtils.logDebug("Muestra en pantalla informacion sobre el permiso que se requiere");
                    // LENGTH_INDEFINITE keeps the explanation on screen until the user acts on it
                    // or it is dismissed; if it goes away without a tap, no request is made and
                    // the state stays 1.
                    snackPermiso = Snackbar.make(this.rootView, R.string.GInfo_SolicPerm_Escritura, Snackbar.LENGTH_INDEFINITE);
                    snackPermiso.setAction(R.string.GTvAceptar, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(PermissionManager.this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                        }
                    });
                    snackPermiso.show();
                }
            } else if (permissionType == 3) {
                if (!this.activity.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    AppUtils.logDebug("El permiso de Lectura SD no se ha concedido todavía. Solicitar directamente.");
                    // Request code 3 matches the read-storage type rather than following a
                    // sequence, so the type and the code stay interchangeable.
                    ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
                } else {
                    AppUtils.logDebug("Muestra en pantalla informacion sobre el permiso que se requiere");
                    snackPermiso = Snackbar.make(this.rootView, R.string.GInfo_SolicPerm_Lectura, Snackbar.LENGTH_INDEFINITE);
                    snackPermiso.setAction(R.string.GTvAceptar, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(PermissionManager.this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
                        }
                    });
                    snackPermiso.show();
                }
            } else if (permissionType == 1) {
                if (!this.activity.shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                    AppUtils.logDebug("El permiso de la Cámara no se ha concedido todavía. Solicitar directamente.");
                    ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, 1);
                } else {
                    AppUtils.logDebug("Muestra en pantalla informacion sobre el permiso que se requiere");
                    snackPermiso = Snackbar.make(this.rootView, R.string.GInfo_SolicPerm_CapImagen, Snackbar.LENGTH_INDEFINITE);
                    snackPermiso.setAction(R.string.GTvAceptar, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(PermissionManager.this.activity, new String[]{"android.permission.CAMERA"}, 1);
                        }
                    });
                    snackPermiso.show();
                }
            } else if (permissionType == 2) {
                if (!this.activity.shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
                    ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.RECORD_AUDIO"}, 2);
                } else {
                    AppUtils.logDebug("Muestra en pantalla informacion sobre el permiso que se requiere");
                    snackPermiso = Snackbar.make(this.rootView, R.string.GInfo_SolicPerm_CapAudio, Snackbar.LENGTH_INDEFINITE);
                    snackPermiso.setAction(R.string.GTvAceptar, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(PermissionManager.this.activity, new String[]{"android.permission.RECORD_AUDIO"}, 2);
                        }
                    });
                    snackPermiso.show();
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibG_MyVerifPermisos:SolicitarPermisos", Log.getStackTraceString(e));
        }
        AppUtils.logDebug("--- Solicitando Permisos ---");
    }
}
