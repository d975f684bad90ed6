package app.drive;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.util.AppUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//Tarea: Clase "DriveClient".
//Objetivo: Administrar la conexión con Google Drive.
public class DriveClient {

    //Declaración de variables.
    public final String appName; //"appName": nombre de la aplicación para el cliente de Google Drive.
    public Activity activity; //"activity": clave para crear un permiso de acceso a usar Google Drive.
    public Context context; //"context": alternativa para utilizar en caso de que "activity" sea nulo.
    /**
     * drive is static, so every DriveClient shares it, and initDrive() on one
     * instance replaces it for all of them. Each operation checks it for null before queuing work.
     */
    public static Drive drive; //"drive": referencia al objeto verificado con Google Drive.
    /**
     * A single thread runs the Drive calls one at a time, in the order they were queued, off the
     * caller's thread.
     */
    public final Executor executor; //"executor": hilo interno para ejecutar las actividades de conexión con Google Drive.
    public DriveEntry[] entries; //"entries": lista de ítems de archivos y carpetas de Google Drive.
    /**
     * DriveManager checks indexes against entryCount before reading entries, so entryCount must
     * never exceed entries.length.
     */
    public int entryCount; //"entryCount": indicador para saber cuántos ítems existen.

    //Ámbito:
    //-Crea un permiso de acceso a usar Google Drive con la cuenta activa o solicitando el inicio de sesión.
    //-Propietario: (especial) "DriveManager".
    public boolean signIn() {
        // Returns false only when an exception was caught and reported. It returns true when
        // sign-in was launched, when an existing account was reused, or when there was nothing to
        // do. With an account already present, status 1 comes from initDrive before status 0 is
        // sent below.
        try {
            if (activity != null) {
                // With no signed-in account, build the options and start the interactive flow.
                // Otherwise reuse the stored account.
                if (GoogleSignIn.getLastSignedInAccount(activity) == null) {
                    //Opciones de inicio de sesión con el permiso "drive.file":
                    GoogleSignInOptions defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
                    // The scopes requested here must include drive.file, the same scope the
                    // credential in initDrive uses. Keep the two in step.
                    Scope driveScope = new Scope(DriveScopes.DRIVE_FILE);
                    // This array is empty, so no scope beyond email and drive.file is requested.
                    Scope[] extraScopes = new Scope[0];
                    GoogleSignInOptions options = new GoogleSignInOptions.Builder(defaultOptions).requestEmail()
                            .requestScopes(driveScope, extraScopes).build();
                    //Solicitud de inicio de sesión:
                    GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, options);
                    // The hosting activity receives the result under request code 2219.
                    // handleSignInResult processes that Intent.
                    activity.startActivityForResult(signInClient.getSignInIntent(), 2219);
                    // Return before initDrive. The drive is built only once the sign-in result
                    // arrives.
                    return true;
                }
                initDrive(GoogleSignIn.getLastSignedInAccount(activity));
            } else {
                // With neither an activity nor a context, no sign-in is attempted and no status is
                // reported, yet the return is still true.
                if (context == null) {
                    return true;
                }
                if (GoogleSignIn.getLastSignedInAccount(context) == null) {
                    //Opciones de inicio de sesión con el permiso "drive.file":
                    GoogleSignInOptions defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
                    Scope driveScope = new Scope(DriveScopes.DRIVE_FILE);
                    Scope[] extraScopes = new Scope[0];
                    GoogleSignInOptions options = new GoogleSignInOptions.Builder(defaultOptions).requestEmail()
                            .requestScopes(driveScope, extraScopes).build();
                    //Sin "Activity" se procesa directamente la solicitud:
                    GoogleSignInClient signInClient = GoogleSignIn.getClient(context, options);
                    // Without an activity there is nothing to host the sign-in screen, so the
                    // Intent goes straight to handleSignInResult.
                    handleSignInResult(signInClient.getSignInIntent());
                    return true;
                }
                initDrive(GoogleSignIn.getLastSignedInAccount(context));
            }
            // Reached only when an account already existed and initDrive has run. Status 0 means
            // the account was already active.
            onSignInStatus(0);
            return true;
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_BaseGDrive:SolicitudInicioSesion_GDrive", Log.getStackTraceString(ex));
            return false;
        }
    }

    //Ámbito:
    //-Procesa el resultado de la solicitud de inicio de sesión.
    //-Propietario: "DriveClient".
    public void handleSignInResult(Intent result) {
        try {
            // Success and failure are delivered later through the listeners. An exception here is
            // only logged, so no status is reported in that case.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result); //(Referencia al procedimiento final de acceso exitoso o no).
            task.addOnSuccessListener(new SignInSuccessListener(this));
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new SignInFailureListener(this));
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_BaseGDrive:handleSignInResult_GDrive", Log.getStackTraceString(ex));
        }
    }

    //Ámbito:
    //-Inicia la comunicación con Google Drive.
    //-Propietario: "signIn()" y el resultado de "handleSignInResult(...)".
    public final void initDrive(GoogleSignInAccount account) {
        try {
            //Variables temporales:
            final GoogleAccountCredential credential;

            //Aplicación de lógica:
            if (activity != null) {
                //Procedimiento 1: Al usar "Activity":
                credential = GoogleAccountCredential.usingOAuth2(
                        activity, Collections.singleton(DriveScopes.DRIVE_FILE));
                // The credential carries only drive.file, matching the scope requested in signIn.
                credential.setSelectedAccount(account.getAccount());
            } else if (context != null) {
                //Alternativa para "Activity":
                credential = GoogleAccountCredential.usingOAuth2(
                        context, Collections.singleton(DriveScopes.DRIVE_FILE));
                credential.setSelectedAccount(account.getAccount());
            } else
                //Ruptura de secuencia:
                credential = null;

            //Aplicación de lógica:
            if (credential != null) {
                // Assigning the static drive affects every DriveClient instance.
                drive = new Drive.Builder(
                        GoogleNetHttpTransport.newTrustedTransport(), new GsonFactory(), credential)
                        .setApplicationName(appName)
                        .setRootUrl(System.getProperty("noteapp.drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                        .build();
                // Status 1 is sent only after drive is assigned, because the handler immediately
                // queues a folder listing that checks drive for null.
                onSignInStatus(1); //("onSignInStatus": notifica el estado de conexión con Google Drive [fallo o éxito]).
            } else
                onSignInStatus(-1);
        } catch (Exception ex) {
            // No status is reported on this path, so a listener waiting for 1 or -1 gets neither.
            AppUtils.sendInfo("Error_BaseGDrive:IniSesion_GoDrive", Log.getStackTraceString(ex));
        }
    }

    //Ámbito:
    //-Notifica el estado del inicio de sesión con Google Drive.
    //-Se sobrescribe en "DriveManager".
    public void onSignInStatus(int status) { throw null; }

    //Ámbito:
    //-Notifica el resultado de las operaciones con Google Drive.
    //-Se sobrescribe en "DriveManager".
    public void onEvent(int status, String msg) { throw null; }

    //Ámbito:
    //-Constructor.
    //-Propietario: (especial) "DriveManager".
    public DriveClient(Activity parent, String appName) {
        //Inicialización de variables:
        this.activity = parent;
        // context starts null, so signIn and initDrive follow only the activity path unless a
        // caller sets context.
        this.context = null;
        this.appName = appName;
        // Each client gets its own single worker thread.
        this.executor = Executors.newSingleThreadExecutor(); //(Se inicializa para gestionar las conexiones de Google Drive).
        this.entries = null;
        this.entryCount = 0;
    }

    //Ámbito:
    //-Obtiene la lista de las opciones de archivos y carpetas.
    //-Propietario: (especial) "DriveManager".
    public DriveEntry[] getEntries() {
        try {
            //Aplicación de lógica:
            return entries;
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_BaseGDrive:ObtListDat_GDrive", Log.getStackTraceString(ex));
        }
        return null;
    }

    //Ámbito:
    //-Elimina la lista de ítems (la referencia a Google Drive es compartida).
    //-Propietario: (especial) "DriveManager".
    public void destroy() {
        try {
            // drive is static and shared by every DriveClient, so only this client's list is
            // cleared and its worker thread ends once queued calls finish; its DriveManager drops
            // the client and sends no more requests.
            entryCount = 0;
            entries = null;
            ((ExecutorService) executor).shutdown();
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_BaseGDrive:Destruc", Log.getStackTraceString(ex));
        }
    }

    //Ámbito:
    //-Verifica qué hay dentro de una carpeta.
    //-Propietario: (especial) "DriveManager".
    public boolean listFolder(String parentId) {
        try {
            //Aplicación de lógica:
            boolean queued = false;
            // Without drive, nothing is queued and false is returned.
            if (drive == null) return queued; //(Si no hay permiso de acceso, se rompe la secuencia devolviendo "false").
            // Both null and the literal string "null" select the root listing.
            if (parentId == null || parentId.equals("null")) { //(Si no se especificó una ubicación, se usa la raíz).
                try {
                    if (drive != null) {
                        final Task task = //(Referencia al procedimiento final de acceso exitoso o no).
                                Tasks.call(executor, ListRootFilesCallable.instance);
                        task.addOnSuccessListener(new FileListSuccessListener(this));
                        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new FailureListFilesListener(this));
                        // true only means the listing was queued. The entries and the outcome
                        // arrive through the listeners.
                        queued = true;
                    }
                } catch (Exception ex) {
                    AppUtils.sendInfo("Error_BaseGDrive:ConsultarDirecCyA_GDrive", Log.getStackTraceString(ex));
                    queued = false;
                }
            } else { //(Si se especificó una ubicación, se usa esa).
                // parentId is passed to both listeners so they can report which folder was read or
                // failed.
                final Task task = //(Referencia al procedimiento final de acceso exitoso o no).
                        Tasks.call(executor, new ListChildrenCallable(parentId));
                task.addOnSuccessListener(new FileListChildrenListener(this, parentId));
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new ListChildrenFailureListener(this, parentId));
                queued = true;
            }
            return queued; //(Indica si se inició la consulta ["false" = hubo un error, "true" = sin error]).
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_BaseGDrive:ConsultarDirecCyA_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Crea un archivo en la carpeta "parentId".
    public boolean createFile(String fileName, String parentId) {
        // Returns true once the request is queued. The file does not exist yet when this returns.
        try {
            if (drive != null) {
                final Task task = //(Referencia al procedimiento final de acceso exitoso o no).
                        Tasks.call(executor, new CreateFileCallable(parentId, fileName));
                task.addOnSuccessListener(new CreateFileSuccessListener(this, parentId));
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new CreateFileFailureListener(this, parentId));
                return true;
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_BaseGDrive:CrearArchivo_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Crea una carpeta en la carpeta "parentId".
    //-Propietario: (especial) "DriveManager".
    public boolean createFolder(String folderName, String parentId) {
        try {
            if (drive != null) {
                final Task task = //(Referencia al procedimiento final de acceso exitoso o no).
                        Tasks.call(executor, new CreateFolderCallable(parentId, folderName));
                task.addOnSuccessListener(new CreateFolderSuccessListener(this, parentId));
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new CreateFolderFailureListener(this, parentId));
                return true;
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_BaseGDrive:CrearCarpeta_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Descarga el contenido del archivo "fileId" en "file".
    //-Propietario: (especial) "DriveManager".
    public boolean downloadContent(String fileId, File file) {
        try {
            // The transfer runs on the executor after this returns true, so file is not complete
            // at that point.
            if (drive != null) {
                final Task task = //(Referencia al procedimiento final de acceso exitoso o no).
                        Tasks.call(executor, new DownloadCallable(file, fileId));
                task.addOnSuccessListener(new DownloadSuccessListener(this, fileId));
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new DownloadFailureListener(this, fileId));
                return true;
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_BaseGDrive:DescContArc_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Elimina un archivo o una carpeta.
    //-Propietario: (especial) "DriveManager".
    public boolean deleteEntry(String entryId) {
        try {
            if (drive != null) {
                final Task task = //(Referencia al procedimiento final de acceso exitoso o no).
                        Tasks.call(executor, new DeleteFileCallable(entryId));
                task.addOnSuccessListener(new DeleteSuccessListener(this, entryId));
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new DeleteFailureListener(this, entryId));
                return true;
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_BaseGDrive:EliminarAoC_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Sobreescribe el contenido del archivo "fileId" con el de "file".
    //-Propietario: (especial) "DriveManager".
    public boolean overwriteFile(String fileId, String fileName, File file) {
        try {
            if (drive != null) {
                // The target is chosen by fileId. fileName is passed along with the new content.
                final Task task = //(Referencia al procedimiento final de acceso exitoso o no).
                        Tasks.call(executor, new OverwriteFileCallable(fileName, file, fileId));
                task.addOnSuccessListener(new OverwriteSuccessListener(this, fileId));
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OverwriteFailureListener(this, fileId));
                return true;
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_BaseGDrive:SobrescribirArchivo_GDriveF", Log.getStackTraceString(ex));
        }
        return false;
    }
}
