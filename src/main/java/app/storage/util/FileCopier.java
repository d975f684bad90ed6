package app.storage.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import app.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Each constructor sets only one of context or activity; the other stays null.
 */
public class FileCopier {

    public Context context=null;
    public Activity activity=null;

    public FileCopier(Activity a){
        activity=a;
    }
    public FileCopier(Context c){
        context=c;
    }

	/** Copiar un archivo de tipo URI a una  ruta
	 * @param fIn origen de tipo URI
	 * @param ruta ruta de destino
	 * @param archivo nombre del archivo a copiar
	 * @param anex si el archivo destino se anexa todo el contenido y el tamaño de entrada o si se crea y reescribe todo.
	 * @return retornar verdadero si todo se copio correctamente y falso si no
	 */
	public boolean copyUriToDir(Uri fIn, String ruta, String archivo, boolean anex){
		try{
			ContentResolver contentResolver;
			// Context wins when both are set. With neither set, false is returned and the URI is
			// never opened.
			if(context!=null)contentResolver=context.getContentResolver();
			else if(activity!=null)contentResolver=activity.getContentResolver();
			else return false;
			try(InputStream streamIn=contentResolver.openInputStream(fIn)){
				return copyStreamToDir(streamIn,  ruta,  archivo,  anex);
			}
		}catch(Exception e){
			AppUtils.sendInfo("Error_MyLibG_MLG_Cp:CpFile 5",  Log.getStackTraceString(e));
			return false;
		}
	}

    /** Copiar un InputStream a un archivo
     * @param streamIn Inputstream de entrada
     * @param archOut archivo de salida
     * @param anex si el archivo destino se anexa todo el contenido y el tamaño de entrada o si se crea y reescribe todo.
     * @return retornar verdadero si todo se copio correctamente y falso si no
     */
    public boolean copyStreamToFile(InputStream streamIn, File archOut, boolean anex){
        int leidos=0;
        BufferedOutputStream out;
        BufferedInputStream in;
        byte[] buffer=new byte[1000];

        try{
            // A failed createNewFile is only logged. If FileOutputStream then cannot open the
            // file, FileNotFoundException makes the result false.
            if(!archOut.exists()||!archOut.isFile()){
                try{
                    archOut.createNewFile();
                }catch(IOException e){AppUtils.sendInfo("Error_MyLibG_MLG_Cp:CpFile 2.1",  Log.getStackTraceString(e));}
            }

            in = new BufferedInputStream(streamIn);
            out= new BufferedOutputStream(new FileOutputStream(archOut,anex));
            try {
                while((leidos=in.read(buffer))!=-1){
                    // Short reads are trimmed to leidos bytes so the buffer's stale tail is not
                    // written. For example, reads of 1000, 1000 and 500 bytes write exactly 2500.
                    if(leidos==buffer.length){
                        out.write(buffer);
                    }else{
                        out.write(AppUtils.resizeBytes(buffer,leidos));
                    }
                }
                // Closing out flushes the buffered bytes. True is returned only after both closes
                // succeed.
                out.close();
                in.close();

                return true;
            } catch (IOException e) {AppUtils.sendInfo("Error_MyLibG_MLG_Cp:CpFile 2",  Log.getStackTraceString(e));
                try{out.close();}catch(IOException e1){}
                try{in.close();}catch(IOException e1){}
            }

        }catch(FileNotFoundException e){AppUtils.sendInfo("Error_MyLibG_MLG_Cp:CpFile 1",  Log.getStackTraceString(e));}

        return false;
    }

	/** Copiar un InputStream a un archivo creandolo si no existe
	 * @param streamIn InputStream de entrada
	 * @param ruta ruta donde se creara el archivo de salida
	 * @param archivo nombre del archivo a copiar
     * @param anex si el archivo destino se anexa todo el contenido y el tamaño de entrada o si se crea y reescribe todo.
	 * @return retornar verdadero si todo se copio correctamente y falso si no
	 */
	public boolean copyStreamToDir(InputStream streamIn, String ruta, String archivo, boolean anex){

		try{
			File archRuta= new File(ruta);
			// The mkdirs result is not checked. If the folder is still missing, createNewFile
			// throws and the catch below returns false.
			if(!archRuta.exists()||!archRuta.isDirectory()){
				archRuta.mkdirs();
			}

			// ruta is joined with "/"; File collapses a doubled separator when ruta already ends
			// in one.
			File archOut=new File(ruta+"/"+archivo);
			if(!archOut.exists()||!archOut.isFile()){
				archOut.createNewFile();
			}

			return copyStreamToFile(streamIn, archOut, anex);

		}catch(Exception e){
			AppUtils.sendInfo("Error_MyLibG_MLG_Cp:CpFile 3",  Log.getStackTraceString(e));}

		return false;
	}

}
