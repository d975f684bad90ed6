package app.drive;

import android.app.Activity;
import android.util.Log;

import app.data.BoundedList;
import app.util.AppUtils;

import java.io.File;

//Tarea 1: Clase "DriveManager".
//Objetivo: Gestionar la navegación por Google Drive mediante "DriveClient". Cada instancia se define como
//          subclase que implementa "onStatus(...)" para recibir los avisos.
public class DriveManager {

    //Tarea 2: Objeto "Gestor de Google Drive (GG_Drive)".
    //Objetivo: Obtener el listado de carpetas y archivos de Google Drive y gestionarlos.
    //Variables:
    public DriveClient driver; //"driver": clave declarada para conectar con Google Drive.
    /**
     * busy takes the return value of each queued request. onEvent or onSignInStatus(-1) clear it.
     * While it is true, every operation and name lookup refuses to start.
     */
    public boolean busy; //"busy": indicador de si "driver" está libre[false] u ocupado[true].
    public boolean ready; //"ready": indicador de si "driver" está listo[true] o no para conexiones seguras.
    /**
     * Only a stage 2 event sets this to true. getEntries and the name lookups refuse while it is
     * false.
     */
    public boolean loaded; //"loaded": indicador de si la lista de la carpeta actual "currentFolderId" ya ha sido leída[true] o está en curso[false].
    public String currentFolderId; //"currentFolderId": identificador de la carpeta de trabajo actual para exportación/importación/etc. de datos.
    /**
     * Holds at most 10 folder ids, the capacity given in the constructor.
     */
    public BoundedList history; //"history": lista de los últimos "currentFolderId" que han sido utilizados.
    public boolean initialized; //"initialized": indicador de primera conexión con éxito con Google Drive.
    /**
     * When true, the next completed listing removes the newest history entry instead of adding
     * one.
     */
    public boolean pendingRefresh; //"pendingRefresh": indicador de si se requiere refrescar los archivos para la carpeta actual.

    //Ámbito:
    //-Notifica el estado del gestor (se sobrescribe en cada instancia).
    public void onStatus(int stage) { throw null; }

    //Ámbito:
    //-Obtiene la lista de archivos y carpetas de la ubicación actual.
    public DriveEntry[] getEntries() {
        // Entries are returned only after sign-in and a completed listing. Otherwise this returns
        // null.
        try {
            //Aplicación de lógica:
            if (driver != null && this.ready && this.loaded)
                return driver.getEntries();
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:ObtListDirec_GDrive", Log.getStackTraceString(ex));
        }
        return null;
    }

    //Ámbito:
    //-Crea una carpeta en la ubicación actual.
    public boolean createFolder(String folderName) {
        try {
            // findFolderIndex returns -4 only when the manager is idle, ready and loaded, and no
            // folder in the current listing has exactly this name. This therefore also blocks
            // duplicate folder names.
            if (!this.busy && driver != null && this.ready && findFolderIndex(folderName) == -4) {
                // busy takes the result, so a request that could not be queued leaves the manager
                // free.
                this.busy = driver.createFolder(folderName, currentFolderId);
                return this.busy;
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:CrearNuevaCarp_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Consulta los archivos y carpetas de una ubicación.
    public boolean openFolder(int index) {
        // When already busy, nothing starts and true is returned, so true means some request is in
        // flight, not necessarily this one. An index that is not a folder returns false.
        try {
            if (!busy && driver != null && this.ready)
                if (index >= 0 && index < driver.entryCount) {
                    if (driver.getEntries()[index].mimeType.equals("application/vnd.google-apps.folder"))
                        busy = driver.listFolder(driver.getEntries()[index].id);
                }
            //Aplicación de lógica de respuesta:
            return busy;
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:ConsulDirec_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Consulta los archivos y carpetas de una ubicación.
    public boolean openFolderById(String id) {
        try {
            // Unlike openFolder, this does not require a completed listing. A null id or the
            // string "null" lists the root.
            if (!busy && driver != null && this.ready) {
                busy = driver.listFolder(id);
            }
            //Aplicación de lógica de respuesta:
            return busy;
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:ConsulDirec_GDrive_Id", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Descarga el contenido de un archivo de texto en "c".
    public boolean downloadFile(int index, File c) {
        try {
            // Only text/plain entries are downloaded. Any other type returns false.
            if (!busy && driver != null && this.ready)
                if (index >= 0 && index < driver.entryCount)
                    if (driver.getEntries()[index].mimeType.equals("text/plain")) {
                        busy = driver.downloadContent(driver.getEntries()[index].id, c);
                        return busy;
                    }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:DescargarContArc_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Elimina una carpeta o un archivo de texto desde el directorio actual.
    public boolean deleteEntryAt(int index) {
        try {
            // Only folders and text/plain files can be deleted. Other types return false.
            if (!busy && driver != null && this.ready) {
                if (index >= 0 && index < driver.entryCount &&
                        (driver.getEntries()[index].mimeType.equals("application/vnd.google-apps.folder") ||
                                driver.getEntries()[index].mimeType.equals("text/plain"))) {
                    busy = driver.deleteEntry(driver.getEntries()[index].id);
                    return busy;
                }
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:EliminarDirecArc_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Elimina un archivo de texto o, si no existe, una carpeta con el nombre "strName".
    public boolean deleteByName(String strName) {
        try {
            //Variables temporales:
            int n_aux = -2;
            //Declaración de condiciones:
            //Tarea: Eliminar según el nombre.
            if (!busy && driver != null && this.ready) {
                // Text files are matched first, so when a file and a folder share the name, the
                // file is deleted. The negative codes from the lookups fail the range check.
                n_aux = findFileIndex(strName); //(Intento de eliminación basada en el caso "Nombre.ext").
                if (n_aux >= 0 && n_aux < driver.entryCount) {
                    return deleteEntryAt(n_aux); //Eliminar el archivo con nombre incluida la extensión.
                } else {
                    n_aux = findFolderIndex(strName); //(Intento de eliminación basada en el caso "Nombre").
                    if (n_aux >= 0 && n_aux < driver.entryCount) {
                        return deleteEntryAt(n_aux); //Eliminar la carpeta con ese nombre.
                    }
                }
            }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:EliminarDirecArc_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Sobreescribe el contenido de un archivo desde la ruta "c".
    public boolean overwriteFileAt(int index, String strName, File c) {
        try {
            if (!busy && driver != null && this.ready)
                if (index >= 0 && index < driver.entryCount)
                    if (driver.getEntries()[index].mimeType.equals("text/plain")) {
                        busy = driver.overwriteFile(driver.getEntries()[index].id, strName, c);
                        return busy;
                    }
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:SobrescribirArc_GDrive", Log.getStackTraceString(ex));
        }
        return false;
    }

    //Ámbito:
    //-Busca un archivo de texto por su nombre en la ubicación actual.
    public int findFileIndex(String strName) {
        try {
            // Codes: -1 busy, -2 not ready, -3 listing not read yet, -4 no match, -10 exception.
            // Otherwise the result is an index below entryCount. Only text/plain entries are
            // compared, the match is exact and case-sensitive, the first of duplicate names wins,
            // and a null name never matches.
            if (busy) return -1; //(El gestor está ocupado).
            if (driver == null || !this.ready) return -2; //(Secuencia de inicialización de "driver" mal iniciada).
            if (!this.loaded) return -3; //(Secuencia de carga lenta de la actualización de "entries" inconclusa).
            //Resultado iniciado en [-4:sin resultado]; si hubo éxito, índice del ítem.
            int i = -4;
            int n = driver.entryCount; //(Número de ítems a verificar).
            int j = 0;
            while (j < n) {
                if (driver.getEntries()[j].mimeType.equals("text/plain")) {
                    if (driver.getEntries()[j].name.equals(strName)) {
                        //1.Se ubicó el ítem: Dejar su número y notificar el resultado.
                        i = j; //(Salida temprana).
                        break;
                    }
                }
                j++; //Se continúa la búsqueda.
            }
            //Interpretación de los estados de respuesta:
            return i; //Estados posibles aquí: "-4" = sin resultado, "i" índice del ítem si hubo éxito.
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:VerifExiteArc", Log.getStackTraceString(ex));
        }
        return -10;
    }
    //...Objetivo: Verificar si en la ubicación actual de Google Drive ya existe un archivo con el mismo
    //   nombre de uno que se quiera crear [sí: devuelve su "indice" de la lista de ubicaciones, no: devuelve "-4"].
    //...Ámbito: Crear archivos con nombres sin repetición.

    //Ámbito:
    //-Busca una carpeta por su nombre en la ubicación actual.
    public int findFolderIndex(String strName) {
        try {
            // Same codes and matching rules as findFileIndex, applied to folder entries only.
            if (busy) return -1; //(El gestor está ocupado).
            if (driver == null || !this.ready) return -2; //(Secuencia de inicialización de "driver" mal iniciada).
            if (!this.loaded) return -3; //(Secuencia de carga lenta de la actualización de "entries" inconclusa).
            //Resultado iniciado en [-4:sin resultado]; si hubo éxito, índice del ítem.
            int i = -4;
            int n = driver.entryCount; //(Número de ítems a verificar).
            int j = 0;
            while (j < n) {
                if (driver.getEntries()[j].mimeType.equals("application/vnd.google-apps.folder")) {
                    if (driver.getEntries()[j].name.equals(strName)) {
                        //1.Se ubicó el ítem: Dejar su número y notificar el resultado.
                        i = j; //(Salida temprana).
                        break;
                    }
                }
                j++; //Se continúa la búsqueda.
            }
            //Interpretación de los estados de respuesta:
            return i; //Estados posibles aquí: "-4" = sin resultado, "i" índice del ítem si hubo éxito.
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:VerifExiteCarp", Log.getStackTraceString(ex));
        }
        return -10;
    }

    //Ámbito:
    //-Elimina las referencias existentes de Google Drive.
    public void destroy() {
        try {
            // The static drive shared by every DriveClient stays for the other connections. The flags
            // return to their constructor values, but history becomes null instead of a new list.
            driver.destroy(); //(Libera la conexión con Google Drive y la lista de ítems).
            driver = null;
            busy = false;
            ready = false;
            loaded = false;
            initialized = false;
            pendingRefresh = false; //Inicializan para tener un monitoreo constante.
            currentFolderId = "root";
            history = null; //(Pone a cero la lista de historial).
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:Destruc", Log.getStackTraceString(ex));
        }
    }

    //Ámbito:
    //-Constructor.
    public DriveManager(Activity activity, String appName) {
        //Inicialización de variables:
        try {
            this.driver = new DriveClient(activity, appName) { //(Se sobrescriben los avisos de "DriveClient").
                //Objetivo:
                //Tarea 1: Ejecución de comandos según el estado del acceso a Google Drive.
                //Condición 1: Acceso de seguridad con éxito.
                //Procedimiento: Descargar el listado de la carpeta actual.
                //Tarea 2: Ejecución de comandos según el resultado de las operaciones.
                //Condición: Error con código "-2".
                //Procedimiento: Volver a la raíz e informar del estatus.
                @Override
                public void onSignInStatus(int stage) {
                    try {
                        // 1 means drive was built, 0 means the account was already active (it
                        // arrives after 1), and -1 means no credential. -1 clears busy and is
                        // passed on to onStatus.
                        if (stage == 1) {
                            //Acceso al Drive exitoso:
                            ready = true;
                            listFolder(currentFolderId);
                        } else if (stage == 0) {
                            //Cuenta ya activa:
                            onStatus(0);
                        } else if (stage == -1) {
                            //Acceso al Drive fallido:
                            ready = false;
                            busy = false;
                            onStatus(-1);
                        }
                    } catch (Exception ex) {
                        AppUtils.sendInfo("Error_GestGDrive:GestGDrive->Listener_GDrive(1)", Log.getStackTraceString(ex));
                    }
                }

                @Override
                public void onEvent(int stage, String msg) {
                    // Stage 0 matches neither branch and is ignored.
                    try {
                        //Aplicación de la lógica de negocio:
                        if (stage > 0) {
                            //Estados normales:
                            switch (stage) {
                                case 2:
                                    //Listado de la carpeta "msg" leído:
                                    currentFolderId = msg;
                                    loaded = true;
                                    busy = false;
                                    if (!pendingRefresh) {
                                        // Only new listings are recorded. A refresh removes the
                                        // newest entry instead.
                                        history.add(msg);
                                    } else {
                                        pendingRefresh = false;
                                        // count - 1 is the newest entry. With 3 entries, index 2
                                        // is removed.
                                        history.removeAt(history.count - 1);
                                    }
                                    break;
                                case 3:
                                case 4:
                                    //Creación: se vuelve a leer la carpeta "msg".
                                    listFolder(msg);
                                    break;
                                case 5:
                                    //Borrado: se vuelve a leer la carpeta actual.
                                    listFolder(currentFolderId);
                                    break;
                                case 6:
                                case 7:
                                    //Descarga o sobreescritura terminada.
                                    busy = false;
                                    break;
                            }
                            // The first completed listing is reported as status 1 rather than 2.
                            // This happens once, until destroy() resets initialized.
                            if (!initialized && stage == 2) {
                                initialized = true;
                                onStatus(1);
                            } else
                                onStatus(stage);
                        } else if (stage < 0) {
                            //Estados de error:
                            if (stage == -2) {
                                //Al resetear:
                                currentFolderId = "root";
                            }
                            //Desactiva el indicador de estar en modo de conexión:
                            busy = false;
                            // Every error clears busy, and -2 also sends the manager back to root.
                            onStatus(stage);
                        }
                    } catch (Exception ex) {
                        AppUtils.sendInfo("Error_GestGDrive:GestGDrive(Act)->Listener_GDrive(2)", Log.getStackTraceString(ex));
                    }
                }
            };
            //Inicialización de otras variables:
            busy = false;
            // ready and currentFolderId must be set before signIn. With an account already
            // present, signIn reaches onSignInStatus(1) synchronously, which sets ready and lists
            // currentFolderId. Setting them afterwards would undo that.
            ready = false;
            loaded = false;
            currentFolderId = "root";
            // A stage 2 event adds to history, so history must be non-null by the time the first
            // listing completes.
            this.history = new BoundedList(10); //(Lista de historial de tamaño 10).
            //Actividad iniciada:
            busy = this.driver.signIn();
        } catch (Exception ex) {
            AppUtils.sendInfo("Error_GestGDrive:GestGDrive(Act)", Log.getStackTraceString(ex));
        }
    }
}
