/*
 * Packs the inherited list's entries into one archive and unpacks it again. encapsulate writes a
 * "UnuMv:\n" header, then each file's bytes back to back with their starts kept in offsets. It
 * then appends index text from buildIndexText and a trailer "\nUnu: start length ;unU" pointing at
 * that index. decapsulate checks the header with isUnuFile, finds the index through readIndexText
 * and rebuilds the list with parseIndexText and addIndexEntry. extractEntries then recreates the
 * folders and copies each file's byte range. offsets must stay parallel to the list entries: 0
 * marks a folder, whose sizes slot holds its id instead of a size.
 */
package app.lanvirio;

import android.util.Log;

import app.list.FileTreeList;
import app.storage.util.FileUtils;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;

public class UnuArchive extends FileTreeList {
	
	/**
	 * Holds one value per list entry: 0 for a folder, -1 for a file whose copy failed in
	 * encapsulate, otherwise the file's start byte in the archive. 0 is free to mean folder
	 * because the header always comes before any file data.
	 */
	public long[] offsets;
	
	public UnuArchive() {
		AppUtils.logDebug("+++ Unu +++");
		// The starting 10 slots are replaced later: encapsulate sizes the array to count, and
		// addIndexEntry grows it to match items.
		offsets = new long[10];
	}
	
	public boolean isUnuFilePath(String filePath) {
		AppUtils.logDebug("+++ Verificar File Unu +++");
		try {
			return isUnuFile(new File(filePath));
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_Unu:VerifFileUnu(String)", Log.getStackTraceString(e));
		}
		return false;
	}
	
	/**
	 * Returns false for an empty list, a failed header write or an exception.
	 */
	public boolean encapsulate(String pathZip) {
		AppUtils.logDebug("+++ Encapsular +++");
		try {
			if (count != 0) {
				offsets = new long[count];
				File zipFile = new File(pathZip);
				if (FileUtils.writeText("UnuMv:\n", zipFile, 3, false)) {
					// posActual is where the next file lands. Example: the header "UnuMv:\n" is 7
					// bytes, so a 100-byte first file gets offset 7 and the next file gets 107.
					long posActual = zipFile.length();
					for(int i=0; i < count; i++) {
						// flags true marks a file to copy; a folder gets offset 0 and no bytes.
						if (flags[i]) {
							File file = new File(get(i));
							FileUtils copyFile = new FileUtils() {
								@Override
								public void onBytesCopied() {
									// sin seguimiento de progreso
								}
							};
							if (copyFile.copyFile(file, zipFile, true)) { 
								offsets[i] = posActual;
								// Advances by the listed size, not the bytes copied, so sizes must
								// match the files or later offsets shift. A failed copy does not
								// advance it.
								posActual += sizes[i];
							} else {
								offsets[i] = -1;
							}
						} else {
							offsets[i] = 0;
						}
					}
					String indexText = buildIndexText();
					// zipFile.length() is read before the index is written, so it is the index's
					// start. The length is the index's UTF-8 byte count, taken before the
					// concatenation. Example: a 40-byte index starting at byte 1000 gives
					// "\nUnu: 1000 40 ;unU".
					indexText = indexText + "\nUnu: " + zipFile.length() + " " + indexText.getBytes("UTF-8").length + " ;unU";
					FileUtils.writeText(indexText, zipFile, 0, true);
					return true;
				}
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_Unu:Encapsular", Log.getStackTraceString(e));
		}
		return false;
	}
	
	public final boolean isUnuFile(File unuFile) {
		AppUtils.logDebug("+++ Verificar File Unu +++");
		try {
			if (unuFile.length() >= 6) {
				String cab = FileUtils.readFragment(unuFile, 0, 6, 0);
				return cab.compareTo("UnuMv:") == 0 || cab.compareTo("UnuPc:") == 0;
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_Unu:VerifFileUnu", Log.getStackTraceString(e));
		}
		return false;
	}

	/**
	 * Returns true only when the header, the index and every file copy all succeed. With
	 * exceFormtZipUnu false, output goes to pathDirDestUnu/<archive name without extension>.
	 */
	public boolean decapsulate(String pathZipUnu, String pathDirDestUnu) {
		AppUtils.logDebug("+++ Desencapsular +++");
		File unuFile = new File(pathZipUnu);
		boolean vRetor = false;
		try {
			if (unuFile.isFile()) {
				if(isUnuFile(unuFile)) {
					AppUtils.logDebug("Ok, Verif Arch Unu.");
					AppUtils.logDebug("+++ ExtListUnu +++");
					boolean bandLisUnuObt = false;
					try {
						String indexText = readIndexText(unuFile);
						if (indexText != "") {
							// The list is reset before parsing because addIndexEntry writes each
							// new entry at position count.
							reset();
							parseIndexText(indexText);
							bandLisUnuObt = true;
						} else {
							AppUtils.logDebug("\nError: CadUnu no Obtenida.");
						}
					} catch (Exception e) {
						AppUtils.sendInfo("Error_MyLibLanviRio_Unu:ExtListUnu", Log.getStackTraceString(e));
					}
					
					if (bandLisUnuObt == true) {
						AppUtils.logDebug("Ok, Lista Unu Obtenida");
						if (extractEntries(unuFile, pathDirDestUnu, false)) {
							AppUtils.logDebug("Ok, Desencapsulamiento Correcto.");
							vRetor = true;
						}
						return vRetor;
					} else {
						AppUtils.logDebug("Error: ArchivoUnu no pudo Obtenerse Lista.");
					}
				} else {
					AppUtils.logDebug("Error: No es un Archivo Unu.");
				}
			} else {
				AppUtils.logDebug("Archivo No existe.");
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_Unu:Desencapsular", Log.getStackTraceString(e));
		}
		return vRetor;
	}

	public boolean extractEntries(File zipUnuFile, String pathDirDestUnu, boolean exceFormtZipUnu) {
		AppUtils.logDebug("+++ ExtraerUnu +++");
		boolean vRetor = true;
		try {
			final int intAux = 10;
			// path[k] holds "/name" of the k-th folder met, and folderParentIds[k] holds its
			// parent id; path[0] is the output root. k equals the folder id because parseIndexText
			// numbers folders 1, 2, 3 in list order.
			String[] path = new String[intAux];
			int[] folderParentIds = new int[intAux];
			
			//Setear path de Unu dp los datos extraidos (Dir Origen).
			if (exceFormtZipUnu) {
				path[0] = pathDirDestUnu;
			} else {
				// Example: "pack.unu" extracted to "/dest" goes into "/dest/pack"; a name with no
				// '.' is used whole.
				int lastIndexPunto = zipUnuFile.getName().lastIndexOf('.');
				if (lastIndexPunto != -1) {
					path[0] = pathDirDestUnu + "/" + zipUnuFile.getName().subSequence(0, zipUnuFile.getName().lastIndexOf('.'));
				} else {
					path[0] = pathDirDestUnu + "/" + zipUnuFile.getName();
				}
			}
			File dir = new File(path[0]);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File baseDir = new File(path[0]);
			
			//Recorrer los Registros de la Lista.
			int k = 0;
			int j = 0;
			for (int f = 0; f < count; f++) {
				if (offsets[f] == 0) {
					k++;
					path[k] = "/" + get(f);
					
					folderParentIds[k] = parentIds[f];
					j = k;
					String tempPathDir = "";
					// Walks parent ids up to 0, prepending names: folder "b" (id 2) inside "a" (id
					// 1) gives path[0] + "/a/b".
					do {
						tempPathDir = path[j] + tempPathDir;
						j = folderParentIds[j];
					} while(j != 0);
					tempPathDir = path[0] + tempPathDir; //dir de origen + subdires
					dir = new File(tempPathDir);
					// A folder resolving outside baseDir is not created. Its name still stays in
					// path so later lookups by id line up.
					if (isInsideDir(baseDir, dir) && !dir.exists()) {
						dir.mkdirs();
					}
					// Doubled when k reaches the last slot, so the next folder's slot always
					// exists.
					if (k >= path.length - 1) {
						path = AppUtils.resizeStrings(path, path.length * 2);
						folderParentIds = AppUtils.resizeInts(folderParentIds, folderParentIds.length * 2);
					}
				} else {
					String pathFilTemp = "/" + get(f);
					j = parentIds[f];
					while(j != 0) {
						pathFilTemp = path[j] + pathFilTemp;
						j = folderParentIds[j];
					}
					pathFilTemp = path[0] + pathFilTemp;
					File outputFile = new File(pathFilTemp);
					// An entry resolving outside baseDir, such as a name with "..", is skipped and
					// does not change the result.
					if (!isInsideDir(baseDir, outputFile)) {
						AppUtils.logDebug("Entrada fuera del directorio destino: " + get(f));
						continue;
					}
					
					FileUtils copyFragment = new FileUtils() {
						@Override
						public void onBytesCopied() {
							// sin seguimiento de progreso
						}
					};
					// Copies bytes offsets[f] to offsets[f] + sizes[f]. A failed copy makes the
					// result false, but the loop goes on with the other entries.
					if (!copyFragment.copyFragment(zipUnuFile, offsets[f], offsets[f] + sizes[f], outputFile, false)) vRetor = false;
				}
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_Unu:ExtraerUnu", Log.getStackTraceString(e));
			return false;
		}
		return vRetor;
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. Adding the separator to the
	 * prefix stops "/out/ab" counting as inside "/out/a". The base itself counts as inside.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	
	/**
	 * Writes each folder as "name : \n", then its content, then "; \n". Each file is written as
	 * "name offset size \n". Example: folder "a" holding file "x" at offset 7, size 3 gives "a :
	 * \nx 7 3 \n; \n". Only the part of a name after its last '/' is written. Files with parent 0
	 * are written at the top level, after the top-level folders.
	 */
	public final String buildIndexText() {
		String stringBuildUnuTemp;
		stringBuildUnuTemp = "";
		AppUtils.logDebug("+++ GeneFormtListUnuCad +++");
		try {
			final int intAux = 10;
			String[][] subStringBuildF = new String[intAux][3];
			// oValorIdsHij[n] is the n-th folder's id, taken from its sizes slot, and
			// folderParentIds[n] is that folder's parent id.
			long[] oValorIdsHij = new long[intAux];
			int[] folderParentIds = new int[intAux];
			// Por carpeta: {cabecera, contenido, cierre}.
			
			int indeId;
			int n;
			n = 0;
			for (int f = 0; f < count; f++) {
				if (offsets[f] == 0) {
					subStringBuildF[n][0] = get(f).substring(get(f).lastIndexOf("/") + 1) + " : \n";
					subStringBuildF[n][1] = "";
					subStringBuildF[n][2] = "; \n";
					oValorIdsHij[n] = sizes[f]; //registId
					folderParentIds[n] = parentIds[f];
					n++;
					// Grown one step early so slot n is always there for the next folder.
					if (n >= oValorIdsHij.length - 1) {
						oValorIdsHij = AppUtils.resizeLongs(oValorIdsHij, oValorIdsHij.length * 2);
						folderParentIds = AppUtils.resizeInts(folderParentIds, folderParentIds.length * 2);
						subStringBuildF = AppUtils.resizeStringMatrix(subStringBuildF, subStringBuildF.length * 2, subStringBuildF[0].length);
					}
				} else {
					String pathZipTemp = get(f).substring(get(f).lastIndexOf("/") + 1);
					pathZipTemp = pathZipTemp + " " + offsets[f] + " " + sizes[f] + " \n";
					
					// Linear search for the folder whose id equals the file's parent; the file's
					// line joins that folder's content.
					for(indeId=0; indeId<n; indeId++){
						if (parentIds[f] == oValorIdsHij[indeId]) break; 
					}
					if (indeId < n) subStringBuildF[indeId][1] += pathZipTemp;
					else stringBuildUnuTemp += pathZipTemp; // no such folder: parent 0, the root
				}
			}
			
			// Reverse pass: a folder's nested folders come later in the list, so they are complete
			// before being folded into the parent, after its files. Root folders are prepended,
			// which keeps them in list order ahead of root files. Example: "a" (id 1, parent 0),
			// then "b" (id 2, parent 1) holding "x" gives "a : \nb : \nx 7 3 \n; \n; \n".
			for (int f = n - 1; f >= 0; f--) {
				if (folderParentIds[f] == 0){//parentId
					stringBuildUnuTemp = subStringBuildF[f][0] + subStringBuildF[f][1]+subStringBuildF[f][2] + stringBuildUnuTemp;
				} else {
					for(indeId=0; indeId<n; indeId++){ //buscar indice del padre.
						if (folderParentIds[f] == oValorIdsHij[indeId]) break; 
					}
					subStringBuildF[indeId][1] += subStringBuildF[f][0];
					subStringBuildF[indeId][1] += subStringBuildF[f][1];
					subStringBuildF[indeId][1] += subStringBuildF[f][2];
				}
			}
		} catch(Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_Unu:GeneFormtListUnuCad", Log.getStackTraceString(e));
		} //cierre try-catch.
		return stringBuildUnuTemp;
	}
	
	/**
	 * Returns "" when the ";unU" tag or the "Unu:" marker is missing, or when a read fails.
	 */
	public final String readIndexText(File unuFile) {
		AppUtils.logDebug("+++ ObtCadUnu +++");
		try {
			String strAux = FileUtils.readFragment(unuFile, (int)(unuFile.length() - 4), 4, 0);
			if (strAux.compareTo(";unU") == 0) {
				// Busca la marca "Unu:" hacia atras desde el final del archivo.
				int posZipRefInicBytes = 9;
				boolean bandRegUnuObt = false;
				// The first tail tried is 13 bytes, exactly the shortest trailer "Unu: 0 0 ;unU",
				// and there is no upper limit. The first "Unu:" found from the end is the
				// trailer's own.
				while ((int)(unuFile.length() - (posZipRefInicBytes + 4)) >= 0 && bandRegUnuObt == false) {
					strAux = FileUtils.readFragment(unuFile, (int)(unuFile.length() - (posZipRefInicBytes + 4)), 4, 0);
					if (strAux.compareTo("Unu:") == 0) {
						bandRegUnuObt = true;
						break;
					}
					posZipRefInicBytes++;
				}
				if(bandRegUnuObt == true) {
					//Obtener CadInfoUnu.------------------------------------------------------------------------------------------
					strAux = FileUtils.readFragment(unuFile, (int)(unuFile.length() - (posZipRefInicBytes + 4)), posZipRefInicBytes+4, 0);
					
					// Example: a tail "Unu: 1000 40 ;unU" gives start 1000 from index 5 and length
					// 40, so 40 bytes are read from byte 1000.
					int filReal = strAux.indexOf(' ', 5);
					int tUnuFileCompr = Integer.parseInt(strAux.substring(5, filReal));
					String cadInfoUnu = strAux.substring(filReal + 1, strAux.indexOf(' ', filReal + 1));
					int tamCadInfoUnu = Integer.parseInt(cadInfoUnu);
					return FileUtils.readFragment(unuFile, tUnuFileCompr, tamCadInfoUnu, 0);
				}
			}
			AppUtils.logDebug("El Archivo esta Corrupto.");
		} catch(Exception e) {
			AppUtils.logDebug("El Archivo esta Corrupto.");
			AppUtils.sendInfo("Error_MyLibLanviRio_Unu:ObtCadUnu", Log.getStackTraceString(e));
		}
		return "";
	}
	
	/**
	 * Parses the index line by line. A line ending in " : " opens a folder, a line "; " closes one,
	 * and any other line is a file, so names may hold ':' or ';'. Folders get ids 1, 2,
	 * 3... in order of appearance.
	 */
	public final void parseIndexText(String indexText) {
		AppUtils.logDebug("+++ RetorFormtCadList +++");
		try {
			final int intAux = 10;
			int[] oValorIdsHij = new int[intAux]; // id de carpeta por nivel
			// nivel is the current depth, and oValorIdsHij[nivel] is the id of the folder open at
			// that depth; slot 0 stays 0 for the root.
			int nivel = 0;
			int n = 0;
			String cadIdentf = ":";
			String cadIdentfFin = ";";
			int indeIniCadInfo = 0;
			while (indeIniCadInfo < indexText.length()) {
				String pathZipP;
				int indeIniFilP;
				//obtener registro.
				indeIniFilP = indexText.indexOf('\n', indeIniCadInfo);
				pathZipP = indexText.substring(indeIniCadInfo, indeIniFilP);
				indeIniCadInfo = indeIniFilP + 1;
				//procesar registro: inicio de directorio.
				indeIniFilP = pathZipP.endsWith(" " + cadIdentf + " ") ? pathZipP.length() - 2 : -1;
				if (indeIniFilP != -1) {
					if (nivel >= oValorIdsHij.length - 1) {
						oValorIdsHij = AppUtils.resizeInts(oValorIdsHij, oValorIdsHij.length * 2);
					}
					String pathDirP = pathZipP.substring(0, indeIniFilP - 1);
					nivel++;
					n++;
					oValorIdsHij[nivel] = n;
					addIndexEntry(pathDirP, 0, n, oValorIdsHij[nivel - 1]);
				} else {
					//si es registro fin directorio (retornar >>).
					indeIniFilP = pathZipP.equals(cadIdentfFin + " ") ? 0 : -1;
					if (indeIniFilP != -1) {
						nivel--;
					} else {
						int pos1espa;
						int pos2espa;
						int pos3espa;
						// Fields are parsed from the right so names may contain spaces: "my x 7 3
						// " gives size 3, offset 7 and name "my x".
						pos2espa = pathZipP.lastIndexOf(' ');
						pos1espa = pathZipP.lastIndexOf(' ', pos2espa-1);
						int tam = Integer.parseInt(pathZipP.substring(pos1espa+1, pos2espa));
						pos3espa = pathZipP.lastIndexOf(' ', pos1espa-1);
						int offs = Integer.parseInt(pathZipP.substring(pos3espa+1, pos1espa));
						String dpathZipP = pathZipP.substring(0, pos3espa);
						addIndexEntry(dpathZipP, offs, tam, oValorIdsHij[nivel]);
					}
				}
			}
		} catch(Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_Unu:RetorFormtCadList", Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Offset 0 makes a folder entry, and then tam is the folder's id rather than a size; any other
	 * offset makes a file entry of size tam.
	 */
	public final void addIndexEntry(String pathFile, long offset, long tam, int parentId) {
		AppUtils.logDebug("+++ setInsertListManual +++");
		try {
			// Keeps offsets as long as names, so offsets[count] matches the entry inserted
			// next.
			if (offsets.length != items.length) {
				offsets = AppUtils.resizeLongs(offsets, items.length);
			}
			offsets[count] = offset;
			if (offset == 0) { // isFolder
				insertEntry(pathFile, false, tam, parentId);
			} else { // archivo
				insertEntry(pathFile, true, tam, parentId);
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_Unu:setInsertListManual", Log.getStackTraceString(e));
		}
	}
	
}
