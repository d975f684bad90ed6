package app.storage.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.util.AppUtils;

/**
 * Holds a working bitmap and a result slot. After loadDrawable, both fields refer to the same
 * Bitmap object.
 */
public class BitmapHolder {
    public Bitmap bitmap;
    // contenedor de intento
    public Bitmap resultBitmap;

    public BitmapHolder(Activity miContexto) {
        bitmap = null;
        resultBitmap = null;
    }

    public BitmapHolder(Context miContexto) {
        bitmap = null;
        resultBitmap = null;
    }

    /**
     * Recycling frees the pixel memory, and a recycled bitmap can no longer be drawn. The fields
     * are nulled so it is not reused.
     */
    public void releaseBitmaps() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }


    public void resize(int WidthPlus, int HeightPlus) {

        if (bitmap != null) { //Si la imagen actual no esta vacia
            //La imagen debe ser ajustada a la Longitud y amplitud de esta imagen
            int RwH = 0; //Alto
            int CbW = 0; //Ancho


            try //Bloque para manejo de eventos(excepciones)
            {

                RwH = bitmap.getHeight();
                CbW = bitmap.getWidth();


                int PropW = 0;
                int PropH = 0;
                int X = 0;//Ancho
                int Y = 0; //Alto

                //Obtengo como quedaria: ancho proporcional al alto deseado y alto proporcional al ancho deseado
                PropW = (HeightPlus * 100 / RwH * CbW) / 100;
                PropH = (WidthPlus * 100 / CbW * RwH) / 100;

                //buscar el dato que se ajuste a la imagen
                if (PropW <= WidthPlus) {
                    Y = HeightPlus;
                    X = PropW;

                } else {
                    Y = PropH;
                    //Si el otro cupa coloco el otro
                    if (PropH <= HeightPlus) {
                        X = WidthPlus;
                    } else {
                        //Si no cupa ninguno uno de los 2 me vale = XxX
                        X = PropW;
                    }
                }

                try {
                    // With filter false the nearest pixels are taken, with no smoothing.
                    // resultBitmap is not updated here, so it still refers to the earlier bitmap.
                    // On OutOfMemoryError, bitmap keeps its previous value.
                    bitmap = Bitmap.createScaledBitmap(bitmap, X, Y, false);
                } catch (OutOfMemoryError ex) {

                    AppUtils.setErrorInfo("Error_MyLibG_MLG_Img:redimImgOpt 1", Log.getStackTraceString(ex));

                }

            } catch (Exception ex) {
                AppUtils.setErrorInfo("Error_MyLibG_MLG_Img:redimImgOpt 2", Log.getStackTraceString(ex));
            }
        }//bloque excepciones
    }


    public void loadDrawable(Drawable imagen) {

        boolean yaIngrese = false;
        // Si soy drawable bitmap,pues simplemente encesto lo que ya tengo.
        // Sino entonces tengo que recrear
        if (imagen instanceof BitmapDrawable) { // Paso 1: ¿soy BitmapDrawable?
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imagen;
            if (bitmapDrawable.getBitmap() != null) {
                releaseBitmaps();

                // A copy of the drawable's own Bitmap, so recycling it through releaseBitmaps
                // leaves a view still showing the drawable intact.
                bitmap = bitmapDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true); // Recuperar bitmap Drawable

                yaIngrese = true;
            }
        }
        if(!yaIngrese) {
            // Paso 2: Recrear el mapa de bits
            if (imagen.getIntrinsicWidth() <= 0 || imagen.getIntrinsicHeight() <= 0) {
                // Sin tamaño intrínseco: bitmap de 1x1 pixel

                releaseBitmaps();
                // Drawables such as colors report -1 as their intrinsic size. A 1x1 bitmap gives
                // them a surface to draw on.
                bitmap = Bitmap.createBitmap(
                        1,
                        1, Bitmap.Config.ARGB_8888);


            } else {

                // The old bitmaps are released before the new one is allocated, so both are not
                // held at once.
                releaseBitmaps();
                bitmap = Bitmap.createBitmap(
                        imagen.getIntrinsicWidth(),
                        imagen.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888); //Create a new image with the intrinsic width and height

            }

            Canvas canvas = new Canvas(bitmap);

            // Bounds are set to the whole canvas so the drawable fills the bitmap rather than
            // keeping its earlier bounds.
            imagen.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());   //Define the size of the internal bitmap

            imagen.draw(canvas);//Draws a drawable (we come from) to internal bitmap
        }

        // Paso 3: Después del proceso, Configuro el contenedor final con el que yo concluí
        resultBitmap = bitmap;
    }

}
