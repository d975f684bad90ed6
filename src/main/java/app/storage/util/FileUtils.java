package app.storage.util;

import android.util.Log;
import app.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

//----------------------------------------------------------
//--- Clase para obtener y escribir información en archivos
//----------------------------------------------------------

public class FileUtils {

	//-- bytes totales a copiar --
	public long totalBytes = -1;
	//-- bytes copiados --
	public long bytesCopied = 0;

	/**
	 * Called after every chunk in copyFile and copyFragment, with totalBytes and bytesCopied
	 * already updated.
	 */
	public void onBytesCopied(){}

	/** escribir una cadena a un archivo de texto dado en File con determinada codificación,
	 * creándolo si no existe
	 * @param txt texto a escribir
	 * @param archivo archivo donde se guardará el texto
	 * @param charset 0: UTF-8, 1:UTF-16, 2: UTF-32, 3:  ISO-8859-1, 4: ISO-8859-15, 5 o m-: igual al del dispositivo
	 * @param anex si el texto se anexa al archivo o si se reescribe todo
	 * @return
	 * * retornar verdadero si todo se copio correctamente y falso si no
	 */
	public static boolean writeText(String txt, File archivo, int charset, boolean anex){
		BufferedOutputStream writer;
		boolean resul=true;

	    try{

			if(!archivo.exists()||!archivo.isFile()){
				archivo.createNewFile();
			}

		}catch(IOException e){AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpCadTextFile 1",  Log.getStackTraceString(e));}


		try{

	    	// Re-checked after the creation attempt; if the file is still missing, nothing is
	    	// written.
	    	if(!(archivo.exists()&&archivo.isFile())) return false;

			writer=new BufferedOutputStream(new FileOutputStream(archivo,anex));

			try {

				// Any code outside 0 to 4, including negatives, uses the platform default charset.
				// Java's "UTF-16" writes a byte order mark first.
				if(charset==0)writer.write(txt.getBytes("UTF-8"));
				else if(charset==1)writer.write(txt.getBytes("UTF-16"));
				else if(charset==2)writer.write(txt.getBytes("UTF-32"));
				else if(charset==3)writer.write(txt.getBytes("ISO-8859-1"));
				else if(charset==4)writer.write(txt.getBytes("ISO-8859-15"));
				else writer.write(txt.getBytes());

			} catch (IOException e) {resul=false;AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpCadTextFile 2",  Log.getStackTraceString(e));}

			try {
				writer.close();
			} catch (IOException e) {resul=false;AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpCadTextFile 3",  Log.getStackTraceString(e));}

			// False when the write or close threw IOException.
			return resul;

		}catch(FileNotFoundException e){AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpCadTextFile",  Log.getStackTraceString(e));}

		return false;
	}

	/** escribir una cadena a un archivo de texto dado por su ruta con determinada codificación,
	 * creándolo si no existe
	 * @param txt texto a escribir
	 * @param ruta ruta donde se guardará el texto
	 * @param charset 0: UTF-8, 1:UTF-16, 2: UTF-32, 3:  ISO-8859-1, 4: ISO-8859-15, 5 o m-: igual al del dispositivo
	 * @param anex si el texto se anexa al archivo o si se reescribe todo
	 * @return
	 * * retornar verdadero si todo se copio correctamente y falso si no
	 */
	public static boolean writeTextToPath(String txt, String ruta, int charset, boolean anex){
		boolean resul=false;
		try{

			File archRuta= new File(ruta);
			// ruta names the file itself, not a folder.
			if(!archRuta.exists())ensureFileExists(ruta);

			if(archRuta.exists()) resul=writeText(txt, archRuta, charset, anex);

		}catch(Exception e){
            AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpCadTextFile 4",  Log.getStackTraceString(e));
        }

		return resul;
	}

	/** escribir un array de bytes en un archivo
	 * @param bytes array de bytes a escribir
	 * @param archivo archivo donde se guardará el texto
     * @param anex si el archivo destino se anexa todo el contenido y el tamaño de entrada o si se crea y reescribe todo.
	 * @return retornar verdadero si todo se copio correctamente y falso si no
	 */
	public static boolean writeBytes(byte[] bytes, File archivo, boolean anex){
		BufferedOutputStream writer;
		boolean resul=true;

		try{

	    	// Unlike writeText, this never creates the file; a missing file returns false.
	    	if(!(archivo.exists())) return false;

			writer=new BufferedOutputStream(new FileOutputStream(archivo,anex));

			try {

				writer.write(bytes);

			} catch (IOException e) {resul=false;AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpCadTextFile 6",  Log.getStackTraceString(e));}

			try {
				writer.close();
			} catch (IOException e) {resul=false;AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpCadTextFile 7",  Log.getStackTraceString(e));}

			return resul;

		}catch(FileNotFoundException e){AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpCadTextFile 5",  Log.getStackTraceString(e));}

		return false;
	}
	
	/**Verificar que exista un archivo, creándolo junto con sus carpetas si no existe
	*@param ruta ruta donde se almacenará el archivo
	*@return verdadero si el archivo existe o se pudo generar y falso si no
	*/
	public static boolean ensureFileExists(String ruta){
	    try{
	        File f=new File(ruta);
	        if(!f.exists()){
	            try{
	                // The first attempt runs without folders; the second runs only after mkdirs
	                // has built the parent path.
	                f.createNewFile();
	            }catch(Exception e){}
	            if(!f.exists()){
	                // The parent comes from the last '/', so "/a/b/c.txt" gives "/a/b". A ruta
	                // with no '/' makes substring throw, and false is returned.
	                final String dirPath= ruta.substring(0, ruta.lastIndexOf('/'));
	                File dirFile=new File(dirPath);
	                dirFile.mkdirs();
	                if(!f.exists()){
	                    try{
	                        f.createNewFile();
	                    }catch(Exception e){}
	                    if(!f.exists())return false;
	                }
	            }
	        }
	        return true;
	    }catch(Exception e){
            AppUtils.sendInfo("Error_MyLibG_MLG_Files:GenerarVerifFile",  Log.getStackTraceString(e));
        }
	    return false;
	}


	/**Obtener determinado fragmento de información de determinado archivo
	*@param f objeto File
	*@param ini byte donde empezar
	*@param tam cuantos bytes leer desde ahí
	*@param charset 0: UTF-8, 1:UTF-16, 2: UTF-32, 3:  ISO-8859-1, 4: ISO-8859-15, 5 o m-: igual al del dispositivo
	*@return Cadena obtenida
	*/
	public static String readFragment(File f, long ini, int tam, int charset){
		final RandomAccessFile raf;
		// The result always decodes all tam bytes; positions not read stay zero, including when
		// the file is missing. A negative tam throws here, outside the try, to the caller.
		byte buffer[]=new byte[tam];
		String textoFile=null;
		int leidos;
		try{

			if(f.exists()){
				raf = new RandomAccessFile(f, "r");
				try{
					raf.seek(ini);
					// Each read refills the buffer from index 0 at the current file position. The
					// loop ends when a read returns exactly tam, 0 or -1.
					while(((leidos=raf.read(buffer))!=tam)&&(leidos>0)){}
				}catch(IOException e){AppUtils.sendInfo("Error_MyLibG_MLG_Files:ObtFragCadFile 3",  Log.getStackTraceString(e));}
				raf.close();
			}

			try{
				if(charset==0)textoFile=new String(buffer,"UTF-8");
				else if(charset==1)textoFile=new String(buffer,"UTF-16");
				else if(charset==2)textoFile=new String(buffer,"UTF-32");
				else if(charset==3)textoFile=new String(buffer,"ISO-8859-1");
				else if(charset==4)textoFile=new String(buffer,"ISO-8859-15");
				else textoFile=new String(buffer);
			}catch(UnsupportedEncodingException e){
				AppUtils.sendInfo("Error_MyLibG_MLG_Files:ObtFragCadFile 2",  Log.getStackTraceString(e));
				textoFile=new String(buffer);
			}

		}catch(Exception e){
            AppUtils.sendInfo("Error_MyLibG_MLG_Files:ObtFragCadFile 1",  Log.getStackTraceString(e));
        }

		// Null only when an exception other than a read or charset error occurred.
		return textoFile;
	}

    /**Obtiene el tamaño de un archivo utilizando la ruta declarada para éste
    *@param ruta Ruta del archivo
    *@return tamaño del archivo en bytes
    */
	public static long fileSize(String ruta){

		long tam=-1;

        try{

            // File.length() gives 0 for a missing file, so -1 only comes from an exception.
            tam=new File(ruta).length();

        }catch(Exception e){
            AppUtils.sendInfo("Error_MyLibG_MLG_Files:ObtTamFile",  Log.getStackTraceString(e));
        }

		return tam;
	}

	/** Copiar un archivo dado como objeto File a un archivo dado como objeto File también
	 * @param origin objeto File de origen
	 * @param dest objeto File de destino
     * @param anex si el archivo destino se anexa todo el contenido y el tamaño de entrada o si se crea y reescribe todo.
	 * @return retornar verdadero si todo se copio correctamente y falso si no
	 */
	public boolean copyFile(File origin, File dest, boolean anex){
		int leidos=0, tampBuff;
		BufferedOutputStream out;
		BufferedInputStream in;
		long tam=origin.length();
		byte[] buffer;

		// Buffer size grows with the source length: up to 10000 bytes uses 1000, up to 100000 uses
		// 10000, below 1000000 uses 100000, else 1000000. A 50000-byte file copies in five
		// 10000-byte reads.
		if(tam<=10000) {
			tampBuff=1000;
			buffer=new byte[tampBuff];
		}else if((tam>10000)&&(tam<=100000)) {
			tampBuff=10000;
			buffer=new byte[tampBuff];
		}else if((tam>100000)&&(tam<1000000)) {
			tampBuff=100000;
			buffer=new byte[tampBuff];
		}else {
			tampBuff=1000000;
			buffer=new byte[tampBuff];
		}

		// Without anex the destination is deleted first, once the source is known to exist, so the
		// copy starts from an empty file.
		if(!anex)if(dest.exists()&&origin.exists())dest.delete();

		try{
			if(!origin.exists())return false;

			totalBytes = origin.length();
			bytesCopied = 0;

			in = new BufferedInputStream(new FileInputStream(origin));
			out= new BufferedOutputStream(new FileOutputStream(dest,anex));
			try {
				while((leidos=in.read(buffer))!=-1){
					if(leidos==buffer.length){
						out.write(buffer);
					}else{
						out.write(AppUtils.resizeBytes(buffer,leidos));
					}

					bytesCopied+=leidos;
					onBytesCopied();
				}
				out.close();
				in.close();
				// Overwrite mode confirms both lengths match. Append mode returns true without
				// that check because dest already held data.
				if(!anex) return origin.length()==dest.length();
				return true;
			} catch (IOException e) {AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpFile 2",  Log.getStackTraceString(e));}

		}catch(FileNotFoundException e){AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpFile 1",  Log.getStackTraceString(e));}

		return false;
	}

	/** Copiar un archivo dado como ruta a otro archivo dado también como ruta
	 * @param rutaOrigen ruta de origen
	 * @param rutaDest ruta de destino
     * @param anex si el archivo destino se anexa todo el contenido y el tamaño de entrada o si se crea y reescribe todo.
	 * @return retornar verdadero si todo se copio correctamente y falso si no
	 */
	public boolean copyFileByPath(String rutaOrigen, String rutaDest, boolean anex){

		boolean resul=false;

		try{
			File archOrigen=new File(rutaOrigen);
			File archDest=new File(rutaDest);

			// The destination and its folders are created before copying; the ensureFileExists
			// result is not checked.
			if(!archDest.exists())ensureFileExists(rutaDest);

			if(!archOrigen.exists())return false;

			resul=copyFile(archOrigen, archDest, anex);

		}catch(Exception e){
			AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpFile 3",  Log.getStackTraceString(e));}

		return resul;
	}

	/** Copiar un archivo dado como objeto File a un archivo dado como objeto File, sólo copiará o anexará un fragmento dado
	 * @param origin objeto File de origen
	 * @param ini desde donde se realizará la copia
	 * @param fin hasta donde se realizará la copia
	 * @param dest objeto File de destino
     * @param anex si el archivo destino se anexa todo el contenido y el tamaño de entrada o si se crea y reescribe todo.
	 * @return retornar verdadero si todo se copio correctamente y falso si no
	 */
	public boolean copyFragment(File origin, long ini, long fin, File dest, boolean anex){
		int bLeidos;
		boolean resul=false;
		int administ=0;
		// The fragment length fin-ini is also reported as totalBytes.
		long tam=fin-ini;
		final BufferedOutputStream out;
		final RandomAccessFile raf;
		byte buffer[]=null;

		try{
			if(!origin.exists())return false;

			raf = new RandomAccessFile(origin, "r");
			out= new BufferedOutputStream(new FileOutputStream(dest,anex));

			if(tam-ini<=10000) {
				buffer=new byte[1000];
			}else if((tam>10000)&&(tam<=100000)) {
				buffer=new byte[10000];
			}else if((tam>100000)&&(tam<1000000)) {
				buffer=new byte[100000];
			}else {
				buffer=new byte[1000000];
			}

			totalBytes = tam;
			bytesCopied = 0;

			try{
				raf.seek(ini);
				// administ counts written bytes and is compared with tam, and the last chunk is
				// cut to tam-administ. With ini 0, fin 2500 and a 1000-byte buffer, the writes are
				// 1000, 1000 and 500. bytesCopied adds bytes read, reaching 3000 against a
				// totalBytes of 2500.
				while(((bLeidos=raf.read(buffer))!=-1)&&(administ<tam)){
					if((bLeidos==buffer.length)&&(administ+bLeidos<tam)){
						out.write(buffer);
						administ+=bLeidos;
					}
					else if(administ+bLeidos<tam)out.write(AppUtils.resizeBytes(buffer,bLeidos));
					else{
						out.write(AppUtils.resizeBytes(buffer,(int)tam-administ));
						administ+=bLeidos;
					}

					bytesCopied+=bLeidos;
					onBytesCopied();
				}resul=true;
			}catch(IOException e){AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpFragCadFile 2",  Log.getStackTraceString(e));}

			try{
				raf.close();
				out.close();
				return resul;
			}catch(IOException e){AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpFragCadFile 1",  Log.getStackTraceString(e));}

		}catch(FileNotFoundException e){AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpFragCadFile",  Log.getStackTraceString(e));}

		return false;
	}

	/** Copiar un archivo dado como ruta a otro archivo dado también como ruta, sólo copiará o anexará un fragmento dado
	 * @param rutaOrigen ruta de origen
	 * @param ini desde donde se realizará la copia
	 * @param fin hasta donde se realizará la copia
	 * @param rutaDest ruta del archivo de destino
	 * @param anex si se anexa todo el contenido y el tamaño de entrada o si se crea y reescribe todo.
	 * @return retornar verdadero si todo se copio correctamente y falso si no
	 */
	public boolean copyFragmentByPath(String rutaOrigen, long ini, long fin, String rutaDest, boolean anex){

		boolean resul=false;

		try{
			File archOrigen=new File(rutaOrigen);
			File archDest=new File(rutaDest);

			if(!archDest.exists())ensureFileExists(rutaDest);

			resul=copyFragment(archOrigen, ini, fin, archDest, anex);

		}catch(Exception e){
			AppUtils.sendInfo("Error_MyLibG_MLG_Files:CpFragCadFile 3",  Log.getStackTraceString(e));}

		return resul;
	}
}//--- Fin Clase
