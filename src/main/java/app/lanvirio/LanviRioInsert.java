/*
 * Embeds one file inside another by appending its bytes and then a text trailer "\nInsert:(L)
 * start size ;tresnI". It also sorts files into numbered kinds by extension and trailer, and cuts
 * embedded bytes back out. insertFileInto copies the carrier, appends the source and then writes
 * the trailer. detectFileKind uses hasInsertTrailer to check the closing tag and readInsertIndex
 * to scan backward for "Insert:", then reads the letter L at index 8. extractInsertedFile needs a
 * kind of 3 or more, parses start and size from the same text and copies that byte range. The
 * public copiedBytes field is shared progress, written by the FileUtils callbacks during copies.
 */
package app.lanvirio;

import android.util.Log;

import app.storage.util.FileUtils;
import app.util.AppUtils;

import java.io.File;

public class LanviRioInsert {
	
	/**
	 * Progress counter that each anonymous FileUtils subclass overwrites from its inherited
	 * bytesCopied on every onBytesCopied callback. insertFileInto resets it to 0, and its second
	 * copy adds the carrier's count so the value keeps growing across both copies.
	 */
	public long copiedBytes = 0L;
	
	public LanviRioInsert() {
		AppUtils.logDebug("+++ LanviRio +++");
	}
	
	/**
	 * Returns the written path, or null. Only kind 3 and above (a carrier whose trailer holds u, j
	 * or d) goes on. Example: "/m/pic.jpg" with trailer "Insert:(d) 5000 1200 ;tresnI" gives start
	 * 5000 and size 1200, so bytes 5000 to 6200 are copied to destDirPath + "/pic".
	 */
	public String extractInsertedFile(String filePath, String destDirPath) {
		AppUtils.logDebug("+++ ExtraerFileInsertLanviRio(String) +++");
		try {
			int tipoFile = detectFileKindAt(filePath);
			if (tipoFile >= 3) {
				AppUtils.logDebug("+++ ExtraerIndiceInsertLanviRio(String) +++");
				String indexText = "";
				try {
					indexText = readInsertIndex(new File(filePath));
				} catch (Exception e) {
					AppUtils.sendInfo("Error_MyLibLanviRio_LanviRio:ExtraerIndiceInsertLanviRio", Log.getStackTraceString(e));
				}

				if (indexText.length() > 0) {
					// "Insert:(L) " is 11 chars, so the start number begins at index 11 and ends
					// at the next space. The size follows and ends at the space after it.
					int filReal = indexText.indexOf(' ', 11);
					int posIniFilOrig = Integer.parseInt(indexText.substring(11, filReal));
					
					int tOrigen;
					String dTOrigen;
					dTOrigen = indexText.substring(filReal + 1, indexText.indexOf(' ', filReal + 1));
					tOrigen = Integer.parseInt(dTOrigen);
					
					String nombArchi;
					// Base name between the last '/' and the last '.'. A kind of 3 or more only
					// comes from a name that has an extension, so the '.' is present.
					nombArchi = filePath.substring(filePath.lastIndexOf('/') + 1, filePath.lastIndexOf('.'));
					// The letter picks the restored name: 'u' adds ".unu", 'j' adds ".jam" and 'd'
					// keeps the bare base name.
					if(indexText.charAt(8) == 'u') {
						File dirCurr = new File(destDirPath);
						if (!dirCurr.isDirectory()) {
							dirCurr.mkdirs();
						}
						String pathDest = destDirPath + "/" + nombArchi + ".unu";
						
						FileUtils copyFile = new FileUtils() {
							@Override
							public void onBytesCopied() {
								copiedBytes = bytesCopied;
							}
						};
						// The destination path is returned only when the fragment copy reports
						// success.
						if (copyFile.copyFragmentByPath(filePath, posIniFilOrig, (long) posIniFilOrig + tOrigen, pathDest, false)) {
							return pathDest;
						} else {
							return null;
						}
					} else if(indexText.charAt(8) == 'j') {
						File dirCurr = new File(destDirPath);
						if (!dirCurr.isDirectory()) {
							dirCurr.mkdirs();
						}
						String pathDest = destDirPath + "/" + nombArchi + ".jam";
						
						FileUtils copyFile = new FileUtils() {
							@Override
							public void onBytesCopied() {
								copiedBytes = bytesCopied;
							}
						};
						if (copyFile.copyFragmentByPath(filePath, posIniFilOrig, (long) posIniFilOrig + tOrigen, pathDest, false)) {
							return pathDest;
						} else {
							return null;
						}
					} else if(indexText.charAt(8) == 'd') {
						File dirCurr = new File(destDirPath);
						if (!dirCurr.isDirectory()) {
							dirCurr.mkdirs();
						}
						// Kind 'd' keeps no extension, so "pic.jpg" restores as "pic".
						String pathDest = destDirPath + "/" + nombArchi;
						
						FileUtils copyFile = new FileUtils() {
							@Override
							public void onBytesCopied() {
								copiedBytes = bytesCopied;
							}
						};
						if (copyFile.copyFragmentByPath(filePath, posIniFilOrig, (long) posIniFilOrig + tOrigen, pathDest, false)) {
							return pathDest;
						} else {
							return null;
						}
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_LanviRio:ExtraerIndiceInsertLanviRio", Log.getStackTraceString(e));
			return null;
		}
		// Reached when the letter at index 8 is none of u, j or d. detectFileKind gives such files
		// a negative kind, so this needs the trailer to differ between the two reads.
		return null;
	}

	/**
	 * Path form of detectFileKind. Any exception maps to 0, the same code detectFileKind uses for
	 * an error.
	 */
	public int detectFileKindAt(String filePath) {
		AppUtils.logDebug("+++ VerifFileLanviRio(String) +++");
		try {
			return detectFileKind(new File(filePath));
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_LanviRio:VerifFileLanviRio(String)", Log.getStackTraceString(e));
		}
		return 0;
	}
	
	/**
	 * Tipo File.
	 * @return 0: error; 1: unu; 2: jam; 3 a 14: archivo con insercion (u, j, d); -1: noFile; -2: sinExtension; -4: errorVerifCabFileJam; -5: errorVerifCabFileJpg;
	 * -6: errorVerifCabFileMp3; -7: errorVerifCabFileMp4; -8: errorVerifCabFileOtros.
	 */
	public int detectFileKind(File tempFile) {
		AppUtils.logDebug("+++ VerifFileLanviRio +++");
		try {
			String filePath = tempFile.getAbsolutePath();
			int tipoFile = 0;
			if(tempFile.isFile()) {
				// The extension comes only from the last path segment, so a dot in a folder name
				// does not count: "/a/b.c/file" gives -2.
				String pathNombreExte = filePath.substring(filePath.lastIndexOf('/'));
				int lastIndexPunto = pathNombreExte.lastIndexOf(".");
				if(lastIndexPunto == - 1){ //sin extension
					tipoFile = -2;
				} else {
					String extension = pathNombreExte.substring(lastIndexPunto);
					// Matching ignores case. ".unu" is accepted on the name alone. ".jam" must
					// begin with "JamMv:" or "JamPc:", otherwise it gets -4. Neither of these is
					// checked for a trailer.
					if (extension.equalsIgnoreCase(".unu")) {
						tipoFile = 1; //file unu
					} else if (extension.equalsIgnoreCase(".jam")) {
						AppUtils.logDebug("+++ Verificar Cabecera File Jam +++");
						boolean vRetor = false;
						try {
							if (tempFile.length() >= 6) {
								String cab = FileUtils.readFragment(tempFile, 0, 6, 0);
								vRetor = cab.compareTo("JamMv:") == 0 || cab.compareTo("JamPc:") == 0;
							}
						} catch (Exception e) {
							AppUtils.sendInfo("Error_MyLibLanviRio_LanviRio:VerifCabFileJam", Log.getStackTraceString(e));
						}
						if(vRetor) {
							tipoFile = 2; //file jam
						} else {
							tipoFile = -4;
						}
					} else if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".png") ||
							extension.equalsIgnoreCase(".gif") || extension.equalsIgnoreCase(".bmp") || extension.equalsIgnoreCase(".ico") ||
							extension.equalsIgnoreCase(".webp")) {
						// Each media group needs the trailer and then the letter at index 8 of the
						// index text, where "Insert:(" is eight chars. 'u', 'j' and 'd' give the
						// group's three kinds; for example "clip.MP4" with 'j' gives 8. A missing
						// trailer, short text or any other letter gives the group's negative code.
						if(hasInsertTrailer(tempFile)) {
							String cadInfoInsert = readInsertIndex(tempFile);
							// The length > 8 test guards charAt(8), since readInsertIndex returns
							// "" when it finds no marker.
							if(cadInfoInsert.length() > 8) {
								if(cadInfoInsert.charAt(8) == 'u') { //file jpgu
									tipoFile = 3;
								} else if(cadInfoInsert.charAt(8) == 'j') { //file jpgj
									tipoFile = 4;
								} else if(cadInfoInsert.charAt(8) == 'd') { //file jpgd
									tipoFile = 11;
								} else {
									tipoFile = -5;
								}
							} else {
								tipoFile = -5;
							}
						}  else {
							tipoFile = -5;
						}
					} else if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".wav") || extension.equalsIgnoreCase(".ogg") ||
							extension.equalsIgnoreCase(".mid") || extension.equalsIgnoreCase(".midi") || extension.equalsIgnoreCase(".flac") ||
							extension.equalsIgnoreCase(".wma") || extension.equalsIgnoreCase(".m4a") || extension.equalsIgnoreCase(".aac") ||
							extension.equalsIgnoreCase(".amr")) {
						if(hasInsertTrailer(tempFile)) {
							String cadInfoInsert = readInsertIndex(tempFile);
							if(cadInfoInsert.length() > 8) {
								if(cadInfoInsert.charAt(8) == 'u') { //file mp3u
									tipoFile = 5;
								} else if(cadInfoInsert.charAt(8) == 'j') { //file mp3j
									tipoFile = 6;
								} else if(cadInfoInsert.charAt(8) == 'd') { //file mp3d
									tipoFile = 12;
								} else {
									tipoFile = -6;
								}
							} else {
								tipoFile = -6;
							}
						}  else {
							tipoFile = -6;
						}
					} else if (extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".avi") || extension.equalsIgnoreCase(".flv") ||
							extension.equalsIgnoreCase(".vob") || extension.equalsIgnoreCase(".mov") || extension.equalsIgnoreCase(".3gp") ||
							extension.equalsIgnoreCase(".mpeg")|| extension.equalsIgnoreCase(".webm")) {
						if(hasInsertTrailer(tempFile)) {
							String cadInfoInsert = readInsertIndex(tempFile);
							if(cadInfoInsert.length() > 8) {
								if(cadInfoInsert.charAt(8) == 'u') { //file mp4u
									tipoFile = 7;
								} else if(cadInfoInsert.charAt(8) == 'j') { //file mp4j
									tipoFile = 8;
								} else if(cadInfoInsert.charAt(8) == 'd') { //file mp4d
									tipoFile = 13;
								} else {
									tipoFile = -7;
								}
							} else {
								tipoFile = -7;
							}
						}  else {
							tipoFile = -7;
						}
					} else {
						// Any other extension lands here and gets kind 9, 10, 14 or -8 by the same
						// rules.
						if(hasInsertTrailer(tempFile)) {
							String cadInfoInsert = readInsertIndex(tempFile);
							if(cadInfoInsert.length() > 8) {
								if(cadInfoInsert.charAt(8) == 'u') { //file otrou
									tipoFile = 9;
								} else if(cadInfoInsert.charAt(8) == 'j') { //file otroj
									tipoFile = 10;
								} else if(cadInfoInsert.charAt(8) == 'd') { //file otrod
									tipoFile = 14;
								} else {
									tipoFile = -8;
								}
							} else {
								tipoFile = -8;
							}
						}  else {
							tipoFile = -8;
						}
					} //Tipo de File.
				}
			} else { //no es archivo.
				tipoFile = -1;
			}
			return tipoFile;
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_LanviRio:VerifFileLanviRio", Log.getStackTraceString(e));
		}
		return 0;
	}
	
	/**
	 * True when the file is at least 17 bytes and its last 7 bytes read ";tresnI", the closing tag
	 * insertFileInto writes. Only the tag is checked; readInsertIndex still has to find "Insert:".
	 */
	public final boolean hasInsertTrailer(File tempFile) {
		AppUtils.logDebug("+++ VerifIndiceFileLanviRioInsert +++");
		try{
			if(tempFile.length() >= 17) {
				if(FileUtils.readFragment(tempFile, tempFile.length() - 7, 7, 0).compareTo(";tresnI") == 0) {
					return true;
				}
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_LanviRio:VerifIndiceFileLanviRioInsert", Log.getStackTraceString(e));
		}
		return false;
	}

	/**
	 * Returns the text from "Insert:" to the end of the file, or "" when no marker is found or a
	 * read fails.
	 */
	public final String readInsertIndex(File insertFile) {
		AppUtils.logDebug("+++ ExtraerIndiceInsertLanviRio +++");
		try {
			// Busca la marca "Insert:" hacia atras desde el final (max 250 posiciones).
			int posZipRefInicBytes = 9;
			boolean bandRegUnuObt = false;
			// posZipRefInicBytes + 7 is the length of the tail under test, so tails of 16 up to
			// 256 bytes are tried, stopping early on short files. Example: a 1000-byte file ending
			// in the 27-char "Insert:(u) 3000 500 ;tresnI" matches at offset 973, and those 27
			// bytes are returned.
			while(bandRegUnuObt == false && posZipRefInicBytes < 250 && insertFile.length() - (posZipRefInicBytes + 7) >= 0) {
				String strAux = FileUtils.readFragment(insertFile, insertFile.length() - (posZipRefInicBytes + 7), 7, 0);
				if(strAux.compareTo("Insert:") == 0) {
					bandRegUnuObt = true;
					break;
				} else {
					posZipRefInicBytes++;
				}
			}
			if(bandRegUnuObt == true) {
				//Obtener CadInfoInsert.------------------------------------------------------------------------------------------
				return FileUtils.readFragment(insertFile, insertFile.length() - (posZipRefInicBytes + 7), posZipRefInicBytes+7, 0);
			}
			return "";
		} catch(Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_LanviRio:ExtraerIndiceInsertLanviRio", Log.getStackTraceString(e));
		}
		return "";
	}
	
	/**
	 * Writes destin plus the carrier's extension: a copy of carrierPath, then origen appended, then
	 * the trailer. origen's kind picks the letter: 1 gives 'u', 2 gives 'j' and anything else
	 * gives 'd'. Kinds 0, -1 and -2 are refused. Any failed step deletes the partial output.
	 */
	public boolean insertFileInto(String carrierPath, String origen, String destin) {
		AppUtils.logDebug("+++ InsertaEn +++");
		try {
			int tipoFileOrigen = detectFileKindAt(origen);
			// Refused kinds are 0 (error), -1 (not a file) and -2 (no extension). Kinds -4 to -8
			// are still accepted and stored as 'd'.
			if (tipoFileOrigen == 0 || tipoFileOrigen == -1 || tipoFileOrigen == -2) {
				return false;
			}
			
			int tipoFileFormat = 0;
			if(tipoFileOrigen >= -2) {
				if(tipoFileOrigen == 1) {
					tipoFileFormat = 'u';
				} else if(tipoFileOrigen == 2) {
					tipoFileFormat = 'j';
				} else {
					tipoFileFormat = 'd';
				}
			} else {
				tipoFileFormat = 'd';
			}
			FileUtils.fileSize(carrierPath);
			FileUtils.fileSize(origen);
			copiedBytes = 0;
			// The extension comes from carrierPath's last '.', so "a.jpg" with destin "/o/out"
			// writes "/o/out.jpg". A path with no '.' makes substring(-1) throw, and the catch
			// returns false.
			int lastIndexPunto = carrierPath.lastIndexOf(".");
			FileUtils copyFile = new FileUtils() {
				@Override
				public void onBytesCopied() {
					copiedBytes = bytesCopied;
				}
			};
			if (copyFile.copyFileByPath(carrierPath, destin + carrierPath.substring(lastIndexPunto), false)) {
				// baseBytes freezes the carrier's count so the next callback reports the total
				// instead of restarting at 0.
				long baseBytes = copiedBytes;
				// The output's length after the carrier copy is where origen's bytes begin; it is
				// recorded as the trailer's start.
				long posIniFilOrig = new File(destin + carrierPath.substring(lastIndexPunto)).length();
				long tamFileOrigen;
				if(tipoFileFormat == 'u') { //formato:u
					copyFile = new FileUtils() {
						@Override
						public void onBytesCopied() {
							copiedBytes = baseBytes + bytesCopied;
						}
					};
					if (copyFile.copyFileByPath(origen, destin + carrierPath.substring(lastIndexPunto), true)) {
						tamFileOrigen = new File(origen).length();
						// Example: a 3000-byte carrier and a 500-byte kind-1 origen give
						// "\nInsert:(u) 3000 500 ;tresnI". Bytes 3000 to 3500 hold origen, and
						// extractInsertedFile cuts them back out. The leading "\n" is not part of
						// what readInsertIndex returns.
						if (FileUtils.writeTextToPath("\nInsert:(" + (char) tipoFileFormat + ") " + posIniFilOrig + " " + tamFileOrigen + " ;tresnI", destin + carrierPath.substring(lastIndexPunto), 0, true)) {
							return true;
						} else {
							deleteQuietly(destin + carrierPath.substring(lastIndexPunto));
						}
					} else {
						deleteQuietly(destin + carrierPath.substring(lastIndexPunto));
					}
				} else if(tipoFileFormat == 'j') { //formato:j
					copyFile = new FileUtils() {
						@Override
						public void onBytesCopied() {
							copiedBytes = baseBytes + bytesCopied;
						}
					};
					if (copyFile.copyFileByPath(origen, destin + carrierPath.substring(lastIndexPunto), true)) {
						tamFileOrigen = new File(origen).length();
						if (FileUtils.writeTextToPath("\nInsert:(" + (char) tipoFileFormat + ") " + posIniFilOrig + " " + tamFileOrigen + " ;tresnI", destin + carrierPath.substring(lastIndexPunto), 0, true)) {
							return true;
						} else {
							deleteQuietly(destin + carrierPath.substring(lastIndexPunto));
						}
					} else {
						deleteQuietly(destin + carrierPath.substring(lastIndexPunto));
					}
				} else if(tipoFileFormat == 'd') { //formato:d
					copyFile = new FileUtils() {
						@Override
						public void onBytesCopied() {
							copiedBytes = baseBytes + bytesCopied;
						}
					};
					if (copyFile.copyFileByPath(origen, destin + carrierPath.substring(lastIndexPunto), true)) {
						tamFileOrigen = new File(origen).length();
						if(FileUtils.writeTextToPath("\nInsert:(" + (char) tipoFileFormat + ") " + posIniFilOrig + " " + tamFileOrigen + " ;tresnI", destin + carrierPath.substring(lastIndexPunto), 0, true)) {
							return true;
						} else {
							deleteQuietly(destin + carrierPath.substring(lastIndexPunto));
						}
					} else {
						deleteQuietly(destin + carrierPath.substring(lastIndexPunto));
					}
				}
			} else {
				// The carrier copy failed, so any partial output is removed.
				deleteQuietly(destin + carrierPath.substring(lastIndexPunto));
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_InsertFile:InsertaEn", Log.getStackTraceString(e));
		}
		return false;
	}
	
	/**
	 * Deletes only an existing regular file and ignores the delete result. Errors are logged, not
	 * thrown, so cleanup paths never raise.
	 */
	public final void deleteQuietly(String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_MyLibLanviRio_InsertFile:BorrarFile " + filePath, Log.getStackTraceString(e));
		}
	}
	
}
