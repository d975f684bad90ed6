package app.gestor;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.analytics.SessionAnalytics;
import app.crypto.Codec;
import app.config.XmlListParser;
import app.dialog.AppPreferenceDefaults;
import app.dialog.NoteAppSession;
import app.http.HostNormalizer;
import app.http.HttpSyncClient;
import app.net.ConnectivityUtils;
import app.storage.util.DbHelper;
import app.storage.util.FileUtils;
import app.storage.util.FormatUtils;
import app.util.AppUtils;
import ad.publi.AdManager;

import talnelio.NoteApp.NoteApp_Activity;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class GestorApp {
	// ==========================================================================================================//
	// Valores y Objetos //
	// ==========================================================================================================//

	// Objeto principal //
	public Activity activity;

	// Acceso a la base de datos //
	public DbHelper database;

	// Datos de las app //
	public String appName = null;
	public String appVersion = null;
	public String latestVersion = null;

	public String installDate = null;
	public String latestVersionDate = null;
	public String filesDir = null;
	public String externalDir = null;
	public int refVersion = -1;
	public int dbVersion = -1;

	public int versionState = 0;

	// Fuerza la actualización del fichero de configuración del usuario //
	public boolean forceUpdate = false;

	public boolean hasInstallDate = false;

	// Configuración del usuario //
	public String[] configKeys = null;
	public String[] configValues = null;

	// Parametros Web //
	public String xmlTag = null;
	public String primaryUrl = null; // URL principal //
	public String secondaryUrl = null; // URL secundaria //
	public String promoConfig = null;
	public String promoPath = null;
	public String publiKey = null;

	// Ruta del fichero gestor en el servidor //
	public String gestorPhpPath = null;

	public String autoPublicDir = null;

	// Indica si se ha creado la bd en segundo procedimiento //
	public boolean dbCreated = false;

	// Objetos de la app //
	public DeviceInfo deviceInfo = null;
	public PlayStoreAppConfig userConfig = null;
	public SessionAnalytics analytics = null;

	// Datos extras de la APP //
	public String extData = null;

	// Indica si se ha recogido la información de inicialización //
	public boolean dataReady = false;
	// Indica si se ha iniciado la base de datos o el fichero de backup //
	public boolean dbReady = false;
	public boolean fileReady = false;
	// Indica si se ha cargardo los objetos //
	public boolean objectsLoaded = false;
	// Indica si se ha cargado la configuración //
	public boolean configReady = false;
	// Indica si se ha verificado la ultima version //
	public boolean syncDone = false;
	public boolean ready = false;

	// Indicadores de ConfigPromo recibidos del servidor //
	public boolean showRating = false;
	public boolean showPromo = false;
	public boolean showUpdate = false;
	public boolean showBanner = false;

	// Indicadores de ConfigVisualPromo recibidos del servidor //
	public boolean promoEnabled = false;
	public int promoLevel = 0;

	public int promoDays = 0; // Plazo visualización promoción //
	public int promoFirst = 1; // Plazo visualización promoción inicial //
	public boolean promoToday = false; // Indica si la promoción es reciente //

	// Espera de la respuesta del servidor //
	public volatile boolean waitingResponse = false;

	// Verificación de la APP //
	public boolean verifPQEnabled = false; // Indica si se realiza una verificación de al app //
	// Indica cuando se muestra el mesaje de aviso sobre piratería //
	public int verifPQMode = 0;
	public int pqResult = -1;
	public String verifPQUrl = "";

	public boolean libPubliValid = false;
	public boolean infoError = false;

	// ***************************************************************************************************************************************************************//
	// Constructor de la Clase //
	// ***************************************************************************************************************************************************************//
	public GestorApp(Activity act, AppPreferenceDefaults defaults) // Contructor
	{
		AppUtils.logDebug("GestorApp_Ini");
		try {
			activity = act; // Inicia la referencia a la activity //

			initData(defaults); // Obtiene información de inicialización //
			initDatabase(); // Obtiene acceso a la BD o crea una nueva //
			loadObjects(); // Carga los objetos que se pueden cargar //
		} catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:GestorApp", Log.getStackTraceString(e));
		}
		AppUtils.logDebug("GestorApp_Fin");
	}

	// ==========================================================================================================//
	// Método principal que se llama desde la template para que se ejecuten los métodos que dependeran de este //
	// ==========================================================================================================//
	/*
	 * Verifica las propiedades del la APP en cada ciclo de inicio. Si el metodo loadObjects se ejecutó correctamente y al volver a entrar aun no se ha cargado
	 * la configuración, se cargara. Controla el conteo para el cuadro de Valorar APP///
	 * 
	 * @return - Regresa el estado del proceso de Inicializacion <br>
	 * -1-El proceso de inicialization aun no se ha cargado, <br>
	 * -2-El proceso de inicialization de la BD aun no se ha ejecutado, <br>
	 * -3-El proceso de carga de los objetos y la configuración del usuario aun no se ha cargdo, <br>
	 * -10-Error, <br>
	 * 1-Todo cargado y listo //
	 */
	public int checkApp() {
		AppUtils.logDebug("CheckGApp");
		try {
			if (!dataReady) {
				return -1;
			}

			// Iniciación de BD o espera de carga //
			if (!dbReady && !fileReady) {
				initDatabase();
				return -2;
			}

			// Carga de objetos o espera de carga en caso de que aun no se haya terminado //
			if (!objectsLoaded) {
				loadObjects();
				return -3;
			}

			// Carga la configuración del usuario si aun no se ha cargado; si se carga, gestiona la ventana para puntuar la APP //
			if (!configReady && loadConfig() && Integer.valueOf(userConfig.getValue("ValorarApp")) != 0) {
				// Se recoge el número de veces iniciada la APP no puntuada //
				if (Integer.valueOf(userConfig.getValue("ValorarApp")) > 0) {
					AppUtils.logDebug("AumentarConfPuntuaApp");
					try {
						if (userConfig != null) {
							// Aumentar conteo apertura APP a la vez que se guarda //
							userConfig.setValue("ValorarApp", String.valueOf(Integer.valueOf(userConfig.getValue("ValorarApp")) + 1));
							updateConfig();
						} else {
							initUserConfig();
						}
					} catch (Exception e) {
						AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:AumentarConfPuntuaApp", android.util.Log.getStackTraceString(e));
					}
				} else {
					if (Integer.valueOf(userConfig.getValue("ValorarApp")) < 0) // Si se está penalizado por devolver una mala valoración, se reduce la penalización //
					{
						reduceRating();
					}
				}
			}

			// Sincornización del gestor con el XML del servidor -Si se puede cargar-//
			if (configReady && !syncDone) {
				startVerifThread();
			}

			// Verifica el fichero fLibPubliApp //
			try {
				verifyAppLibPubli();
			} catch (Exception e) {
				AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:CheckGApp 1", android.util.Log.getStackTraceString(e));
			}

		} catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:CheckGApp", android.util.Log.getStackTraceString(e));
			return -10;
		}

		// Regresa el estado de inicialización que indica que todo está cargado //
		return 1;
	}

	// ***************************************************************************************************************************************************************//
	// Metodos //
	// ***************************************************************************************************************************************************************//

	public void onExit() {
		AppUtils.logDebug("GuardDatSalirApp");
		try {
			// Guarda los datos de configuración del usuario en la BD //
			if (dbReady && database != null) {
				updateConfig();
				updateDatPubli();
			}

			// Finaliza la instancia a la base de ds //
			if (dbReady && database != null) {
				database.finalizar();
				database = null;
			}
			// Si no se pudo acceder a la BD, se almacena la información en un fichero indicando que hay que leer este fichero en vez de la BD //
			else {
				if (fileReady) {
					File fileArchivo = new File(filesDir + "/.config");
					if (fileArchivo.isFile()) {

						String values = "{" + userConfig.getValuesString() + "}\n{"
								+ AdManager.getParametrosPubli() + "}";

						FileUtils.writeText(values, fileArchivo, 0, false);
					}
				}
			}

			// Envia la información de seguimiento de la utlización de la APP //
			if (analytics != null) {
				// Envia informeción de las publicidades mosradas //
				analytics.sendBannerStats("SeguiImprePubli", AdManager
						.getParametrosAnalyticsPubli());

				// Envia el tiempo de utilización real de la APP //
				analytics.sendUsageTime();
				analytics = null;
			}

			// Elimina los objetos de la aplicación //
			deviceInfo = null;
			userConfig = null;

		} catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:GuardDatSalirApp", android.util.Log.getStackTraceString(e));
		}
	}

	// ***************************************************************************************************************************************************************//
	// Funciones de inicio //
	// ***************************************************************************************************************************************************************//

	// =======================================================================================================//
	// Métodos de inicio ***************************************************************************************//
	// =======================================================================================================//

	// Inicia los datos de la APP //
	public final void initData(AppPreferenceDefaults defaults) {
		AppUtils.logDebug("IniDat");
		try {
			// Datos principales //
			appName = "NoteApp";
			appVersion = "1.1";
			refVersion = 2;
			dbVersion = 1; // Versión de la base de datos, no tiene porque coincidir //
			forceUpdate = true;
			latestVersionDate = "18/06/2021";
			latestVersion = refVersion + ";" + latestVersionDate;

			// Configuración del usuario //
			configKeys = defaults.settingKeys;
			configValues = defaults.settingDefaults;

			// Ruta de los ficheros internos de la APP //
			if (activity != null) {
				filesDir = activity.getFilesDir().toString();
			}

			// Crea la ruta base externa del almacenamiento interno de la APP //
			if (activity != null) {
				externalDir = activity.getExternalFilesDir(null).toString() + "/." + appName;
			}

			// Recoge la referencia al fichero en el servidor //
			try {
				publiKey = defaults.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fhbKIpxIH5NoLIqrEEGFvADCacaY1dW2UgbKI5");
				defaults.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fQbKIoxIsmNopqq7ItGuDBDy0AaY1XW2fT");
			} catch (Exception e) {
			}

			// Ruta del GestorAP en el servidor //
			gestorPhpPath = "/AutoPublic/SampleStudio/NoteApp/GestorAP.php";

			autoPublicDir = "/.AutoPublic";

			// Propiedades Web de la app //
			xmlTag = "ICXML";
			try {
				primaryUrl = defaults.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fhbKIpxIH5NoLIqrEEGFvADCacaY1dW2UgbKI5x7G6NM7sq7HtGuCyDy0aaY1WW2UibpG6xIspNMJKqrGEGuywDyBXaYXdWViSbpE6xIIKNMqsqrF8GFEwDyBaaY1dWVSjbKs5xIsmNoLqq7IFGFvxDC1Y");
				secondaryUrl = defaults.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fQbKIoxIsmNopqq7ItGuDBDy0AaY1XW2fTbpG6x7F6NopKqruFGFEDDy0aaY12WVhjbKspx785NMqsqrFHGFvzDyzAab2VWVjjbKIKx7G6NM7Jq7sHGFvDDy0AabVUW2UTbKsmxIINNoL7q7I8Gu0y");
			} catch (Exception e) {
			}

			try {
				promoConfig = defaults.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fhbKIpxIH5NoLIqrEEGFvADCacaY1dW2UgbKI5x7G6NMIJq7ItGFvxDy01aYc2WVS4bKsMxIsMNo6Kq7suGFv9Dy0YabWUWVigbKIpxIH5NM7rqrEEGFvADCa1abfeW2fTbKInxIs6NoL7qru9GFECDy0baY1dW2USbpGLxIsNNoLrq7sG");
				promoPath = defaults.encryptExternalLink(appName, "bKIMxIsLNo6Iq7sGGFEyDCZXabWUWVhjbKIKxIH5NMssq7sGGFEDDy0YabWfW2fQbKIoxIsmNopqq7ItGuDBDy0AaY1XW2fTbpG6x7vnNoLKq7I8GFE0DyBYabVTW2USbKsMxIs5No6rq7ItGFEyDCa1ab2XW2fQbKH5x7FMNMssq7I9GuD0DCcZaYcdW2f3bKs6xIIoNMrtq7suGFECDy0AaY1VWVhRbKsNxIIMNo6q");
			} catch (Exception e) {
			}

			// Indica que se ha recogido la información de inicialización //
			dataReady = true;

		}// ***// Fin de excepciones //
		catch (Exception e) {
			dataReady = false;

			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:IniDat", android.util.Log.getStackTraceString(e));
		}
	}

	// Inicia la base de datos y si no se puede iniciar la creará //
	public void initDatabase() {
		AppUtils.logDebug("IniBDGApps");
		// Si se recogió informacón de inicialización //
		if (!dataReady) {
			return;
		}
		try {
			// Crea el acceso a la base de datos //
			if (activity != null) {
				database = new DbHelper(activity.getApplicationContext(), appName);
			}

			// Intenta atrapar los resultado de crear la base de datos //
			if ((database != null) && (database.isOpen() == 1)) {
				int resVerBD = database.checkVersion(dbVersion); // Obtiene el resultado respecto a la base de datos //
				// Crea Base de datos //
				if (resVerBD == 0) {
					database.execSql("CREATE TABLE BDGestorApps_ConfigApp (Id_Apps INTEGER PRIMARY KEY AUTOINCREMENT, NombApp TEXT, VersApp TEXT, RefVersApp INTEGER, UltVersApp TEXT, VersBD INTEGER, FechaInstalApp TEXT, FechaUltVesion TEXT, OpConfig TEXT, DatPubli TEXT, DatExtApp TEXT)");

					database.setVersion(dbVersion); // Inica la versión de la base de datos en la que se esta actualmente //
				} else {
					// Actualiza Base de datos //
					if (resVerBD == 2 || resVerBD == -1) {

						// Solo se vuelve a abrir la base de datos si no se detectó su versión //
						if (resVerBD == -1 && activity != null) {
							database = new DbHelper(activity.getApplicationContext(), appName);
						}

						// Intenta eliminar la tabla //
						AppUtils.logDebug("+++ EliminarBD +++");
						try {
							database.execSql("DROP TABLE IF EXISTS BDGestorApps_ConfigApp");
						} catch (Exception e) {
							AppUtils.setErrorInfo("Error_MyLibG_MLG_BD:UpdateBD", android.util.Log.getStackTraceString(e));
						}

						// Intenta crear la tabla de nuevo //
						database.execSql("CREATE TABLE BDGestorApps_ConfigApp (Id_Apps INTEGER PRIMARY KEY AUTOINCREMENT, NombApp TEXT, VersApp TEXT, RefVersApp INTEGER, UltVersApp TEXT, VersBD INTEGER, FechaInstalApp TEXT, FechaUltVesion TEXT, OpConfig TEXT, DatPubli TEXT, DatExtApp TEXT)");

						database.setVersion(dbVersion); // Inica la versión de la base de datos en la que se esta actualmente //
						dbCreated = true; // Inica indicando que se ha creado en segundo procedimiento la bd //
					}
				}

				dbReady = true; // Indica que la BD esta lista para consultas //
			} else {
				dbReady = false;
			}
		}// ***// Fin de excepciones //
		catch (Exception e) {
			dbReady = false;

			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:IniBDGApps 1", android.util.Log.getStackTraceString(e));
		}

		// Si no se pudo acceder a la DB crea el fichero -siempre se crea el objeto -File //
		try {
			if (!dbReady) {
				// Si el directorio no existe lo crea //
				File directorio = new File(filesDir);
				if (!directorio.isDirectory()) {
					directorio.mkdirs();
				}

				// Si no existe el archivo lo crea //
				File fileArchivo = new File(filesDir + "/.config");
				if (!fileArchivo.isFile()) {
					try {
						fileArchivo.createNewFile();

						String values = "";
						if (configValues != null) {
							for (int keyInd = 0; keyInd < configValues.length; keyInd++) {
								values += configValues[keyInd] + ";";
							}
						}

						FileUtils.writeText("{" + values + "}\n{"
								+ AdManager.getParametrosPubli() + "}",
								fileArchivo, 0, false);

						fileReady = true;
					}// ***// Fin de excepciones //
					catch (IOException e) {
						fileReady = false;

						AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:IniBDGApps 2", android.util.Log.getStackTraceString(e));
					}
				} else {
					fileReady = true; // Indica que el fichero esta listo para consultas //
				}
			}
		}// ***// Fin de excepciones //
		catch (Exception e) {
			fileReady = false;

			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:IniBDGApps 2", android.util.Log.getStackTraceString(e));
		}
	}

	// Carga e inicia los objetos de la APP y los que dependen de estos //
	public void loadObjects() {
		AppUtils.logDebug("IniCargaObjGA");
		try {
			if (analytics == null) {
				// Analisis de la utilización de la APP //
				try {
					if (activity != null) {
						analytics = new SessionAnalytics(activity, appName, appVersion);
					}
				}// ***//
				catch (Exception e) {
					analytics = null;

					AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:IniSeguiAnalyApp", android.util.Log.getStackTraceString(e));
				}
			}

			if (deviceInfo == null) {
				// Crea el objeto con los datos del dispositivo y el usuario
				try {
					if (activity != null) {
						deviceInfo = new DeviceInfo(activity);
					}
				}// ***//
				catch (Exception e) {
					deviceInfo = null;

					AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:IniDatDisp", android.util.Log.getStackTraceString(e));
				}
			}

			if (userConfig == null) {
				initUserConfig();
			}

			// Indica que los objetos se cargaron, la carga de la configuración y su verificación se hace dentro del método checkApp() //
			if ((analytics != null) && (deviceInfo != null) && (userConfig != null)) {
				objectsLoaded = true;

				if (configValues != null) {
					for (int keyInd = 0; keyInd < configValues.length; keyInd++) {
						if (!configValues[keyInd].equals("")) {
							if (FormatUtils.checkNumberType(userConfig.getValue(configKeys[keyInd])) == -1) {
								// Aun no se a definido la configuración, por lo tanto de define como la predeterminada //
								userConfig.setValue(configKeys[keyInd], configValues[keyInd]);
							}
						}

					}// ***// Fin loop //
				} else {
					// Sin valores de configuración se marca la información de inicialización como no recogida //
					dataReady = false;
				}

			} else {
				objectsLoaded = false;
			} // ***// Fin verificación de los objetos cargados //

		}// ***//
		catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:IniCargaObjGA", android.util.Log.getStackTraceString(e));
		}
	}

	// Obtiene la configuración del usuario de la base datos o del fichero dependiendo de donde se logró inicialiar //
	public final boolean loadConfig() {
		AppUtils.logDebug("ObtConfigGuardApp");
		if (dbReady) {
			// Intenta hacer una consulta //
			Cursor cursor = null;
			try {
				cursor = database.query("BDGestorApps_ConfigApp", null, null, null, null, null, null);

				// Si aun no hay datos se insertan nuevos //
				if (cursor.getCount() == 0 || dbCreated) {
					AppUtils.logDebug("ObtConfigGuardApp->IniPriVezBD");

					// Calcula la fecha de instalación de la APP //
					try {
						final Calendar c = Calendar.getInstance();

						int mes = c.get(Calendar.MONTH) + 1;

						// Formato establecido para la carga de fecha //
						installDate = c.get(Calendar.DAY_OF_MONTH) + "/" + mes + "/" + c.get(Calendar.YEAR);

						// Indica que se pudo recoger la fecha de instalación //
						hasInstallDate = true;
					} catch (Exception e) {
						hasInstallDate = false;

						installDate = "null"; // Establece el valor null //
					}

					ContentValues values = new ContentValues();
					// Inserta el resto de los campos //
					values.put("NombApp", appName);
					values.put("VersApp", appVersion);
					values.put("RefVersApp", refVersion);
					values.put("UltVersApp", latestVersion);
					values.put("VersBD", dbVersion);
					values.put("FechaInstalApp", installDate);
					values.put("FechaUltVesion", latestVersionDate);
					values.put("DatExtApp", "");

					// Crea configuración //
					String valuesConfig = "";
					if (userConfig != null) {
						valuesConfig = userConfig.getValuesString();
					} else {
						for (int keyInd = 0; keyInd < configValues.length; keyInd++) {
							valuesConfig += configValues[keyInd] + ";";
						}
					}

					values.put("OpConfig", valuesConfig);
					values.put("DatPubli", AdManager.getParametrosPubli());

					// Escribe en la base de datos //
					database.insert("BDGestorApps_ConfigApp", null, values);

					configReady = true;
					return true;
				} else {

					// Si la base de datos ya se instanció, a seguir con su procedimiento normal de mostrar el registro //
					if (cursor.getCount() > 0) {
						cursor.moveToPosition(0);

						// Obtiene el valor de la fecha de instalación si este es distinto a null //
						if (!cursor.getString(6).equals("null")) {
							installDate = cursor.getString(6);
							// Indica que se pudo recoger la fecha de instalación //
							hasInstallDate = true;
						} else {
							installDate = "null";
							hasInstallDate = false;
						}

						// Obtiene la configuración del usuario //
						if (cursor.getInt(3) == refVersion) {
							AppUtils.logDebug("ObtConfigGuardApp->BDAct");

							latestVersion = cursor.getString(4);

							if (userConfig != null) {
								if (!userConfig.loadValues(cursor.getString(8))) {
									String values = "";
									for (int keyInd = 0; keyInd < configValues.length; keyInd++) {
										values += configValues[keyInd] + ";";
									}

									userConfig.loadValues(values);
								}
							}

							// Carga los anuncios //
							try {
								AdManager.setParametrosPubli(cursor.getString(9));
							} catch (Exception e) {

								AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp->CargarDatPubli", android.util.Log.getStackTraceString(e));
							}

							// Carga datos extras //
							try {
								extData = cursor.getString(10);
							} catch (Exception e) {

								AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp->CargarDatExt", android.util.Log.getStackTraceString(e));
							}

							configReady = true;
							return true;
						} else // Si existe una nueva versión de la APP instalada actualiza el campo de reconocimiento de la APP con el nuevo valor //
						{
							AppUtils.logDebug("ObtConfigGuardApp->ActualizarBD");

							if (userConfig != null) {
								// Si se fuerza a la actualización o la verificación de la configuración indica que hay nuevas propiedades en la nueva versión de la
								// APP, se procede a escribir los datos y la información de las nuevas configuraciones //
								if (forceUpdate || !userConfig.loadValues(cursor.getString(8))) {
									String values = "";
									for (int keyInd = 0; keyInd < configValues.length; keyInd++) {
										values += configValues[keyInd] + ";";
									}

									userConfig.loadValues(values);
								}

								// Carga los anuncios //
								try {
									AdManager.setParametrosPubli(cursor.getString(9));
								} catch (Exception e) {

									AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp->NuevaVers_CargarDatPubli", android.util.Log.getStackTraceString(e));
								}

								// Carga datos extras //
								try {
									extData = cursor.getString(10);
								} catch (Exception e) {

									AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp->NuevaVers_CargarDatExt", android.util.Log.getStackTraceString(e));
								}

								// Crea el array //
								ContentValues valuesD = new ContentValues();

								// Inserta el resto de los campos //
								valuesD.put("NombApp", appName);
								valuesD.put("VersApp", appVersion);
								valuesD.put("RefVersApp", refVersion);
								valuesD.put("UltVersApp", latestVersion);
								valuesD.put("FechaUltVesion", latestVersionDate);

								// Inserta configuración //
								valuesD.put("OpConfig", userConfig.getValuesString());

								// Datos extras //
								valuesD.put("DatExtApp", extData);

								updateRow(valuesD, (int) cursor.getLong(3));

								configReady = true;
								return true;
							} else {
								configReady = false;
								return false;
							}
						}
					} // ***// Fin cursor row > 0 //
				} // ***// Fin verificación si esta vacio //

			}// ***// Fin de excepciones //
			catch (Exception e) {
				AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp 2", android.util.Log.getStackTraceString(e));
			} finally {
				if (cursor != null) cursor.close();
			}
		}// ***// Fin verificación de acceso a la base de datos //

		// Si no se pudo acceder a la DB deja por defecto los valores iniciales y lee el fichero en busca de sus valores si existese //
		else {
			if (fileReady) {
				File fileArchivo = new File(filesDir + "/.config");
				if (fileArchivo.isFile()) {
					AppUtils.logDebug("ObtOpConfigApp->GuardBDArc");

					String values = "";
					String datPubli = "";

					// Obtiene el tamaño del archivo //
					int lengthArchivo = (int) fileArchivo.length();

					// Intenta leer el contenido del fichero //
					try {
						String cadenaContecnido = FileUtils.readFragment(fileArchivo, 0, lengthArchivo, 0);

						// Obtiene la configuración //
						int openBracket = cadenaContecnido.indexOf("{");
						int closeBracket = cadenaContecnido.indexOf("}");

						// Verificación y obtención de datos //
						if ((openBracket != -1) && (closeBracket != -1) && (openBracket < closeBracket)) {
							values = cadenaContecnido.substring(openBracket + 1, closeBracket);
						}

						// Busca los datos de la publicidad //
						openBracket = cadenaContecnido.indexOf("{", closeBracket);
						closeBracket = cadenaContecnido.indexOf("}", openBracket);

						// Verificación y obtención de datos //
						if ((openBracket != -1) && (closeBracket != -1) && (openBracket < closeBracket)) {
							datPubli = cadenaContecnido.substring(openBracket + 1, closeBracket);
						}

					}// ***// Fin de excepciones //
					catch (Exception e) {

						AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp 3", android.util.Log.getStackTraceString(e));
					}

					try {
						if (userConfig != null) {
							if (!userConfig.loadValues(values)) {
								values = "";
								for (int keyInd = 0; keyInd < configValues.length; keyInd++) {
									values += configValues[keyInd] + ";";
								}

								userConfig.loadValues(values);
							}
						}

						// Carga los anuncios //
						try {
							AdManager.setParametrosPubli(datPubli);
						} catch (Exception e) {

							AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ObtOpConfigApp 4", android.util.Log.getStackTraceString(e));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					configReady = true;
					return true;
				}

			}

			configReady = false;
			return false;
		}

		configReady = false;
		return false;
	}

	// =======================================================================================================//
	// Hilo ULTIMA VERSIÓN que verificada si hay nuevas versiones en la web ***************************//
	// =======================================================================================================//

	/* Se ejecuta dentro del hilo de la función verifExActUltVersApp - Verifica si hay una nueva versión de la APP desde una web con un archivo xml */
	public final void syncLatestVersion() {
		AppUtils.logDebug("SincroServUltVersApp");
		// Obtiene la siguiente lista de nombre a buscar //
		String[] names = { "UltVersApp", "FechaUltVersApp", "ConfigInfoError", "ConfigPubliPosIni", "ConfigPubli", "ConfigPromo", "ConfigVisualPromo",
				"ConfigVerifPQ" };
		String[] datNames = { "", "", "", "", "", "", "", "" };
		String dato = "";

		try {
			// Inicia el chequeo de la conexión //
			if (activity != null) {
				ConnectivityUtils.checkConnectionWithTimeout(activity);
			}
			ConnectivityUtils.checkState = 0;

			// Verifica si esta conectado, y no continua si no lo esta //
			if (!ConnectivityUtils.connected) {
				return;
			}

			if ((primaryUrl == null || primaryUrl.equals("")) || !(primaryUrl.startsWith("http://") || primaryUrl.startsWith("https://"))) {
				if ((secondaryUrl == null || secondaryUrl.equals(""))
						|| !(secondaryUrl.startsWith("http://") || secondaryUrl.startsWith("https://"))) {
					return;
				}
				primaryUrl = secondaryUrl; // Sin URL principal válida, la secundaria hace de principal //
			}

			// Realiza la petición a lweb //
			HostNormalizer nHost = new HostNormalizer();

			String[] headerNames = new String[] { "Host", "Connection", "Accept-Encoding" };
			String[] headerVals = new String[] { nHost.normalizeHost(primaryUrl.substring(0, primaryUrl.indexOf(".one") + 4)), "keep-alive", "gzip, deflate" };

			// Se conecta a la URl principal donde se aloja el server de noteComprobación de datos */
			HttpSyncClient sshhtp = new HttpSyncClient() {
				@Override
				public void onStatus(int estado) {
					try {
						// Produce que se salga de la espera de la respuesta //
						if (estado == 5) {
							waitingResponse = false;
						} else if (estado < 0) {
							waitingResponse = false;
						}
					} catch (Exception e) {
						AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp->ListenerSSHTTP", android.util.Log.getStackTraceString(e));
					}
				}
			};
			sshhtp.setConnectTimeout(10);
			sshhtp.setKeepAliveSeconds(10);

			waitingResponse = true;
			sshhtp.sendRequest(primaryUrl.substring(0, primaryUrl.indexOf(".one") + 4), primaryUrl.substring(primaryUrl.indexOf(".one") + 4) + appName + ".php",
					1, null, null, headerNames, headerVals);

			// Espera respuesta //
			while (waitingResponse) {
				SystemClock.sleep(333);
			}

			// si no hubo respuesta de la URL prinsipal se verifica la URL secundaria //
			if ((sshhtp.status == 5) && !((sshhtp.getResponseText() == null) || (sshhtp.getResponseText().equals("")))
					&& !((sshhtp.getResponseText().length() >= 1) && (sshhtp.getResponseText().substring(0, 1).equals("-")))) {
				// Puede proseguir y obtener un resultado del servidor //
			}
			// Se verifica la URL secundaria //
			else {
				// Se conecta a la URl secundaria donde se aloja el server de noteComprobación de datos */
				headerVals[0] = nHost.normalizeHost(secondaryUrl.substring(0, secondaryUrl.indexOf(".one") + 4));
				waitingResponse = true;
				sshhtp.sendRequest(secondaryUrl.substring(0, secondaryUrl.indexOf(".one") + 4), secondaryUrl
						.substring(secondaryUrl.indexOf(".one") + 4)
						+ appName + ".php", 1, null, null, headerNames, headerVals);

				// Espera respuesta //
				while (waitingResponse) {
					SystemClock.sleep(333);
				}

			}

			dato = sshhtp.getResponseText();
			if (dato == null) {
				return;
			}

			try {
				// Se verifica que la respuesta no este vacia ni contenga información sobre un error del servidor para abortar el proceso //
				if (!((dato.length() < 1) || (dato.substring(0, 1).equals("-")))) {
					// Establece que la configuración de usuario no esta actualizada pues la aplicación aun la debe actualizar desde la nueva información que
					// se obtendrá del arhivo //
					userConfig.pendingUpdate = true;

					// Obtiene las propiedades del XML //
					XmlListParser xmlList = new XmlListParser(xmlTag, names);
					try {
						xmlList.parse(dato);
					} catch (Exception e) {

						AppUtils.sendInfo("Error_MyLibG_Lista_ListXml:LeerXml", android.util.Log.getStackTraceString(e));
					}

					// Establece los datos //
					if ((xmlList.rows != null) && (xmlList.rows.length >= 1)) {
						// Obtiene los datos del primer elemento //
						try {
							datNames[0] = xmlList.rows[0].get(names[0]);
						} catch (Exception e) {
							datNames[0] = "";

							AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 1", android.util.Log.getStackTraceString(e));
						}
						try {
							datNames[1] = xmlList.rows[0].get(names[1]);
						} catch (Exception e) {
							datNames[1] = "";

							AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 2", android.util.Log.getStackTraceString(e));
						}
						try {
							datNames[2] = xmlList.rows[0].get(names[2]);
						} catch (Exception e) {
							datNames[2] = "";

							AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 3", android.util.Log.getStackTraceString(e));
						}
						try {
							datNames[3] = xmlList.rows[0].get(names[3]);
						} catch (Exception e) {
							datNames[3] = "";

							AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 4", android.util.Log.getStackTraceString(e));
						}
						try {
							datNames[4] = xmlList.rows[0].get(names[4]);
						} catch (Exception e) {
							datNames[4] = "";

							AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 5", android.util.Log.getStackTraceString(e));
						}
						try {
							datNames[5] = xmlList.rows[0].get(names[5]);
						} catch (Exception e) {
							datNames[5] = "";

							AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 6", android.util.Log.getStackTraceString(e));
						}
						try {
							datNames[6] = xmlList.rows[0].get(names[6]);
						} catch (Exception e) {
							datNames[6] = "";

							AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 7", android.util.Log.getStackTraceString(e));
						}
						try {
							datNames[7] = xmlList.rows[0].get(names[7]);
						} catch (Exception e) {
							datNames[7] = "";

							AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp 8", android.util.Log.getStackTraceString(e));
						}
					}

				}
				// Respuesta vacia o con información sobre un error del servidor: se aborta el proceso //
				else {
					return;
				}

				if (!((datNames[0] == null) || datNames[0].equals("")) && (FormatUtils.checkNumberType(datNames[0]) == 1)) {
					if (!((datNames[1] == null) || datNames[1].equals(""))) {
						latestVersion = datNames[0] + ";" + datNames[1];

						updateLatestVersion();
					}
				}

				if (!((datNames[2] == null) || datNames[2].equals(""))) {
					String[] vBoolInfoError = datNames[2].split(":");

					if (vBoolInfoError[0].equals("true")) {
						AppUtils.setEnabled(true);
					} else {
						AppUtils.setEnabled(false);
					}

					if ((vBoolInfoError.length == 2) && (vBoolInfoError[1].equals("true"))) {
						infoError = true;
					} else {
						infoError = false;
					}
				} else {
					AppUtils.setEnabled(false);
				}

				if (!((datNames[3] == null) || datNames[3].equals(""))) {
					String[] vPP = datNames[3].split(":");

					if (vPP.length >= 1 && !vPP[0].equals("") && (FormatUtils.checkNumberType(vPP[0]) == 1)) {
						promoFirst = Integer.valueOf(vPP[0]); // numero de días a mostrar //
					} else {
						promoFirst = 1; // Por defecto //
					}

					if (vPP.length >= 2 && !vPP[1].equals("") && (FormatUtils.checkNumberType(vPP[1]) == 1)) {
						promoDays = Integer.valueOf(vPP[1]); // numero de días a mostrar //

						verifyPromoToday(); // Verifica si la publicidad es reciente //
					} else {
						// Marca que no debe mostrar la publi //
						promoDays = -1;
					}

				} else {
					promoFirst = 1;
					promoDays = -1;
				}

				if (!((datNames[4] == null) || datNames[4].equals(""))) {
					String[] configuracionP = datNames[4].split(";");

					if (configuracionP.length >= 1 && !configuracionP[0].equals("") && ((FormatUtils.checkNumberType(configuracionP[0]) == 1) || (FormatUtils
							.checkNumberType(configuracionP[0]) == 2))) {
						AdManager.modo = Integer.valueOf(configuracionP[0]);
					}

					if (configuracionP.length >= 2 && !configuracionP[1].equals("")
							&& (FormatUtils.checkNumberType(configuracionP[1]) == 1)) {
						AdManager.setMargenSeguridad(Integer.valueOf(configuracionP[1]));
					}

					if (configuracionP.length >= 3 && !configuracionP[2].equals("")
							&& (FormatUtils.checkNumberType(configuracionP[2]) == 1)) {
						AdManager.setIncrementador(Integer.valueOf(configuracionP[2]));
					}

					if (configuracionP.length >= 4 && !configuracionP[3].equals("")) {
						AdManager.setBloquePorcentPubli(configuracionP[3]);
					}
				}

				if (!((datNames[5] == null) || datNames[5].equals(""))) {
					String[] vBool = datNames[5].split(";");

					if ((vBool.length >= 1) && vBool[0].equals("true")) {
						showRating = true;
					} else {
						showRating = false;
					}

					if ((vBool.length >= 2) && vBool[1].equals("true")) {
						showPromo = true;
					} else {
						showPromo = false;
					}

					if ((vBool.length >= 3) && vBool[2].equals("true")) {
						showUpdate = true;
					} else {
						showUpdate = false;
					}

					if ((vBool.length >= 4) && vBool[3].equals("true")) {
						showBanner = true;
					} else {
						showBanner = false;
					}

				}

				if ((datNames[6] != null) && !datNames[6].equals("")) {
					String[] estadosBanner = datNames[6].split(":");

					if ((estadosBanner.length >= 1) && estadosBanner[0].equals("true")) {
						promoEnabled = true;
					}

					if (estadosBanner.length >= 2) {
						if (estadosBanner[1].equals("0")) {
							promoLevel = 0;
						} else if (estadosBanner[1].equals("1")) {
							promoLevel = 1;
						} else if (estadosBanner[1].equals("2")) {
							promoLevel = 2;
						}
					}
				}

				if (!((datNames[7] == null) || datNames[7].equals(""))) {
					String[] vVerifPQ = datNames[7].split(";");

					if ((vVerifPQ.length >= 1) && vVerifPQ[0].equals("true")) {
						verifPQEnabled = true;
					}

					if (vVerifPQ.length >= 2) {
						if (vVerifPQ[1].equals("0")) {
							verifPQMode = 0;
						} else if (vVerifPQ[1].equals("1")) {
							verifPQMode = 1;
						} else if (vVerifPQ[1].equals("2")) {
							verifPQMode = 2;
						} else if (vVerifPQ[1].equals("3")) {
							verifPQMode = 3;
						} else {
							verifPQMode = 0;
						}
					}

					if (vVerifPQ.length >= 3) {
						verifPQUrl = vVerifPQ[2];

						if (verifPQEnabled) {
							verifyPQ();
						}
					}
				}

				syncDone = true;

				// Ejecuta el bucle en el proceso principal de la app //
				mainHandler.post(syncRunnable);

			}// ***// Fin de excepciones //
			catch (Exception e) {

				AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp_respServXml", android.util.Log.getStackTraceString(e));
			}

		}// ***// Fin de excepciones //
		catch (Exception e) {

			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:SincroServUltVersApp", android.util.Log.getStackTraceString(e));
		}
	}

	public void verifyPQ() {
		try {
			HostNormalizer nHost = new HostNormalizer();

			String[] headerNames = new String[] { "Host", "Connection", "Accept-Encoding" };
			String[] headerVals = new String[] { nHost.normalizeHost(primaryUrl.substring(0, primaryUrl.indexOf(".one") + 4)), "keep-alive", "gzip, deflate" };

			String[] meGe = new String[] { "VPQ" };
			String[] meGeData = new String[] { activity.getPackageName() };

			HttpSyncClient sshhtp = new HttpSyncClient() {
				@Override
				public void onStatus(int estado) {
					try {
						// Produce que se salga de la espera de la respuesta //
						if (estado == 5) {
							waitingResponse = false;
						} else if (estado < 0) {
							waitingResponse = false;
						}
					} catch (Exception e) {
						AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:VerifPQ->ListenerSSHTTP", android.util.Log.getStackTraceString(e));
					}
				}
			};
			sshhtp.setConnectTimeout(10);
			sshhtp.setKeepAliveSeconds(10);

			// Verificación de la APP en el servidor //
			String resPeticion = null;

			// Se conecta a la URl principal donde se aloja el server de noteComprobación de datos */
			sshhtp.sendRequest(primaryUrl.substring(0, primaryUrl.indexOf(".one") + 4), verifPQUrl,
					1, meGe, meGeData, headerNames, headerVals);

			// Espera respuesta //
			waitingResponse = true;
			while (waitingResponse) {
				SystemClock.sleep(333);
			}

			// si no hubo respuesta de la URL prinsipal se verifica la URL secundaria //
			if ((sshhtp.status == 5) && !((sshhtp.getResponseText() == null) || (sshhtp.getResponseText().equals("")))
					&& !((sshhtp.getResponseText().length() >= 1) && (sshhtp.getResponseText().substring(0, 1).equals("-")))) {
				// Puede proseguir y obtener un resultado del servidor //
			}
			// Se verifica la URL secundaria //
			else {
				// Se conecta a la URl secundaria donde se aloja el server de noteComprobación de datos */
				headerVals[0] = nHost.normalizeHost(secondaryUrl.substring(0, secondaryUrl.indexOf(".one") + 4));
				sshhtp.sendRequest(secondaryUrl.substring(0, secondaryUrl.indexOf(".one") + 4), verifPQUrl,
						1, meGe, meGeData, headerNames, headerVals);
				// Espera respuesta //
				waitingResponse = true;
				while (waitingResponse) {
					SystemClock.sleep(333);
				}
			}

			// Analiza el resultado de la verificación: "0" indica verificación fallida, cualquier otra respuesta se da por valida //
			resPeticion = sshhtp.getResponseText();
			if (resPeticion.equals("0")) {
				pqResult = 0;
			} else {
				pqResult = 1;
			}

		} catch (Exception e) {

			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:VerifPQ", android.util.Log.getStackTraceString(e));
		}
	}

	// *****************************************************************************************************//
	// Finalización de Hilos *****************************************************************************//
	// *****************************************************************************************************//

	// Manejador global dentro del hilo principal de la aplicación que puede ser llamado desde otros procesos //
	public Handler mainHandler;

	/* Hilo de verificación de estado de la APP */
	public Thread verifThread;
	public Runnable syncRunnable = new Runnable() {
		@Override
		public void run() {
			NoteAppSession session = (NoteAppSession) GestorApp.this;
			try {

				if (NoteApp_Activity.appConfig.versionState == 1) {
					session.noteActivity.showInfoDialog_II();
				}
				// Muestra el mensaje de promoción de la app y de usuario //
				else {
					NoteApp_Activity.showVisualAutoPromo(session.noteActivity);

				}

				// Muestra el mensaje sobre piratería (Realizar esta verificación despues de la publicidad //
				GestorApp appConfig = NoteApp_Activity.appConfig;
				if (appConfig.verifPQEnabled && appConfig.pqResult == 0) {
					if (appConfig.verifPQMode == 1 || appConfig.verifPQMode == 2) {
						session.noteActivity.showPirateInfoDialog();
					} else if (appConfig.verifPQMode == 3 || appConfig.verifPQMode == 4) {
						session.noteActivity.showInfoDialog_II();
					}
				}

			} catch (Exception e) {
				AppUtils.sendInfo("Error_NoteApp:VerifGAIni->ResulFinSincroServUltVersApp", android.util.Log.getStackTraceString(e));
			}
		}
	};

	// =======================================================================================================//
	// Actualizar valores de la base de datos *************************************************************//
	// =======================================================================================================//

	public final boolean updateRow(ContentValues values, int refVers) {
		AppUtils.logDebug("ActBD_Ini");
		try {
			// Intenta atrapar los resultado de crear la base de datos //
			if (dbReady && database != null) {
				try {
					String whereClause = "RefVersApp='" + refVers + "'";
					database.update("BDGestorApps_ConfigApp", values, whereClause);

					AppUtils.logDebug("ActBD_Fin(True)");
					return true;
				}// ***// Fin de excepciones //
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}// ***// Fin de excepciones //
		catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ActBD", android.util.Log.getStackTraceString(e));
		}
		AppUtils.logDebug("ActBD_Fin(False)");
		return false;
	}

	public void updateConfig() {
		AppUtils.logDebug("ActBD_ConfApp");
		try {
			if (userConfig != null) {
				// Crea el array de valores //
				ContentValues values = new ContentValues();
				values.put("OpConfig", userConfig.getValuesString());

				updateRow(values, refVersion);
			} else {
				initUserConfig();
			}
		}// ***// Fin de excepciones //
		catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ActBD_ConfApp", android.util.Log.getStackTraceString(e));
		}
	}

	public void updateDatPubli() {
		AppUtils.logDebug("ActBD_DatPubli");
		try {
			// Crea el array de valores //
			ContentValues values = new ContentValues();
			values.put("DatPubli", AdManager.getParametrosPubli());

			updateRow(values, refVersion);
		}// ***// Fin de excepciones //
		catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ActBD_DatPubli", android.util.Log.getStackTraceString(e));
		}
	}

	public void updateLatestVersion() {
		AppUtils.logDebug("ActBD_UltVersApp");
		try {
			// Crea el array de valores //
			ContentValues values = new ContentValues();
			values.put("UltVersApp", latestVersion);

			updateRow(values, refVersion);
		}// ***// Fin de excepciones //
		catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ActBD_UltVersApp", android.util.Log.getStackTraceString(e));
		}
	}

	// ==========================================================================================================//
	// Guarda Datos //
	// ==========================================================================================================//
	public void saveData() {
		AppUtils.logDebug("GuardDat");
		try {
			// Guarda los datos de configuración del usuario en la BD //
			if (dbReady && database != null) {
				updateConfig();
				updateDatPubli();
			}

			// Envia la información de seguimiento de la publicidad //
			if (analytics != null) {
				analytics.sendBannerStats("SeguiImprePubli", AdManager
						.getParametrosAnalyticsPubli()); // Envia informeción de las publicidades mosradas //
			}

		}// ***//
		catch (Exception e) {

			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:GuardDat", android.util.Log.getStackTraceString(e));
		}
	}

	// Crea el hilo //
	public final void startVerifThread() {
		// Inicia el manejador HANDLER //
		try {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}// ***// Fin de excepciones //
		catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibG_MLG_Click:HResul_EfecClickTimeReal", android.util.Log.getStackTraceString(e));
		}

		// Hilo de VERIFICACIÓN de la ultima versión //
		try {
			verifThread = new Thread() {
				@Override
				public void run() {
					AppUtils.logDebug("VerifExActUltVersApp");
					try {
						// Compara la versión de la aplicación instalada con la ultima versión conocida //
						if (refVersion < Integer.valueOf(latestVersion.substring(0, latestVersion.indexOf(';')))) {
							int mesReal;
							int mesUltVer;
							int añoReal;
							int añoUltVer;

							// Verifica la fecha actual //
							final Calendar c = Calendar.getInstance();

							mesReal = c.get(Calendar.MONTH) + 1;
							añoReal = c.get(Calendar.YEAR);

							// Verifica la fecha de la ultima versión //
							String dato = latestVersion.substring(latestVersion.indexOf(';'));
							String[] datData = dato.split("/");
							int datDataLen = datData.length;

							if (datDataLen >= 2) {
								mesUltVer = Integer.valueOf(datData[1]);
							} else {
								mesUltVer = mesReal;
							}

							if (datDataLen >= 3) {
								añoUltVer = Integer.valueOf(datData[2]);
							} else {
								añoUltVer = añoReal;
							}

							// Se verifica el año
							if (añoReal > añoUltVer) {
								versionState = 3;
							} else {
								// Han pasado más de dos meses desde el mes de la ultima versión //
								if (mesReal > (mesUltVer + 2)) {
									versionState = 3;
								} else {
									// Ya terminó el mes de la ultima versión //
									if (mesReal > mesUltVer) {
										versionState = 2;
									}
									// Aun se está en el mes de la ultima versión //
									else {
										versionState = 1;
									}
								}
							}
						}

						syncLatestVersion(); // Sincronizer el gestor //

					}// ***// Fin de excepciones //
					catch (Exception e) {

						AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:VerifExActUltVersApp", android.util.Log.getStackTraceString(e));
					}
				}
			};

			verifThread.start();
		}// ***// Fin de excepciones //
		catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:HVerifExActUltVersApp", android.util.Log.getStackTraceString(e));
		}
	}

	public final void initUserConfig() {
		try {
			userConfig = new PlayStoreAppConfig(appName, configKeys, configValues);
		} catch (Exception e) {
			userConfig = null;

			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:IniConfigUsuApp", android.util.Log.getStackTraceString(e));
		}
	}

	// =======================================================================================================//
	// Valoración y publi ******************************************************************************************//
	// =======================================================================================================//

	// Muestra la ventana de valoración automática de la APP //
	public boolean showAutoRateDialog() {
		AppUtils.logDebug("MostrarVentAutoValorarApp");
		try {
			if (dbReady || fileReady) {
				if (userConfig != null) {
					// Se mostrara a la 7, 14 y a partir de la 22 vez //
					if ((Integer.valueOf(userConfig.getValue("ValorarApp")) == 7) || (Integer.valueOf(userConfig.getValue("ValorarApp")) == 14) || (Integer.valueOf(userConfig
							.getValue("ValorarApp")) > 21)) {
						// Si se muestra a partir de la 22 vez se desactiva para no lo vuelva a mostrar //
						if (Integer.valueOf(userConfig.getValue("ValorarApp")) > 21) {
							userConfig.setValue("ValorarApp", "-1");

							updateConfig();
						}

						AppUtils.logDebug("MostrarVentAutoValorarApp_Fin(True)");
						return true;
					}
				}

			}
		}// ***// Fin de excepciones //
		catch (Exception e) {

			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:MostrarVentAutoValorarApp", android.util.Log.getStackTraceString(e));
		}
		AppUtils.logDebug("MostrarVentAutoValorarApp_Fin(False)");
		return false;
	}

	// Reduce cada vez que se abra la APP el numeor de veces que debe volver inicairla haste que vuewa a estar cerca de volver a valorar la APP //
	public final void reduceRating() {
		AppUtils.logDebug("ReducirConfPuntuaApp");
		try {
			if (userConfig != null) {
				// Se actualiza en número de veces para volver a valorar la APP //
				if (Integer.valueOf(userConfig.getValue("ValorarApp")) <= -100) {
					userConfig.setValue("ValorarApp", "1");
				} else {
					userConfig.setValue("ValorarApp", String.valueOf(Integer.valueOf(userConfig.getValue("ValorarApp")) - 1));
				}

				updateConfig();
			} else {
				initUserConfig();
			}
		}// ***// Fin de excepciones //
		catch (Exception e) {
			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:ReducirConfPuntuaApp", android.util.Log.getStackTraceString(e));
		}
	}

	// Verifica si el fichero fLibPubliApp es valido para la APP, el dispositivo y la fecha actual //
	public final void verifyAppLibPubli() {
		try {
			File fArchivo = new File(filesDir, "fLibPubliApp");
			if (fArchivo.exists()) {

				int lArchivo = (int) fArchivo.length();

				String datos = FileUtils.readFragment(fArchivo, 0, lArchivo, 0);

				if (datos.length() > 0) {
					Codec codec = new Codec();

					String datosDecodificados = codec.decode("CODEC_KEY_PLACEHOLDER", datos);
					if (datosDecodificados != null && datosDecodificados.length() > 0) {
						String[] datDatos = datosDecodificados.split(";");

						if (datDatos.length == 4 && datDatos[1].equals(appName) && datDatos[2].equals(deviceInfo.getValue("Id")) && (datDatos[0].length() == 8)) {
							String dia = datDatos[0].substring(0, 2);
							String mes = datDatos[0].substring(2, 4);
							String año = datDatos[0].substring(4, 8);

							final Calendar c = Calendar.getInstance();

							int diaAct = c.get(Calendar.DAY_OF_MONTH);
							int mesAct = c.get(Calendar.MONTH) + 1;
							int añoAct = c.get(Calendar.YEAR);

							// La fecha actual no debe superar la fecha del fichero //
							if ((añoAct < Integer.valueOf(año))
									|| ((añoAct == Integer.valueOf(año))
											&& ((mesAct < Integer.valueOf(mes)) || ((mesAct == Integer.valueOf(mes)) && diaAct <= Integer.valueOf(dia))))) {
								libPubliValid = true;
								return;
							}
						}
					}

				}
			}

			libPubliValid = false;
		} catch (Exception e) {

			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:VerifAppLibPubli", android.util.Log.getStackTraceString(e));
		}
	}

	// Verifica si la fecha actual esta dentro del plazo de promoción desde la fecha de instalación //
	public final void verifyPromoToday() {
		try {
			if (hasInstallDate) {
				// Verifica la fecha //
				String[] datFecha = installDate.split("/");

				int mes;

				// Verifica la fecha actual //
				final Calendar c = Calendar.getInstance();

				int dia = c.get(Calendar.DAY_OF_MONTH);
				mes = c.get(Calendar.MONTH) + 1;

				if ((c.get(Calendar.YEAR) == Integer.valueOf(datFecha[2])) && mes == Integer.valueOf(datFecha[1])
						&& dia <= Integer.valueOf(datFecha[0]) + promoDays) {
					promoToday = true;
				} else {
					promoToday = false;
				}
			}

		}// ***//
		catch (Exception e) {

			AppUtils.setErrorInfo("Error_MyLibGestorApps_GestorApp:VerifPromoSinPubliIni", android.util.Log.getStackTraceString(e));
		}
	}
}
