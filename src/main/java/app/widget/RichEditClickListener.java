/*
 * Handles a tap on a RichEditText by deciding whether the cursor sits on an embedded image or
 * video. A first pass compares the selection start with imagePositions. A second pass calls
 * onImageSelected with the matching imageSources entry, or onTextClicked when none matched. Each
 * pass catches and reports its own exceptions, so a failed search still ends in the text callback.
 */
package app.widget;

import android.util.Log;
import android.view.View;

import app.util.AppUtils;

import jam.mylib_richedittext.RichEditText;

import java.util.Objects;

public class RichEditClickListener implements View.OnClickListener {
    public final RichEditText editText;

    public RichEditClickListener(RichEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // The constructor accepts null, so a missing editor surfaces here on click as a
        // NullPointerException thrown to the caller.
        Objects.requireNonNull(editText);

        //Verificar que seleccionó (tocó) un objeto gráfico (Images y Videos)
        int indice_ObjGrafic_SelecUsu = -1; // (El indice del arreglo del Objeto Gráfico (Imagen o Video) Seleccionado por el Usuario)
        try {
            // A selection start of 0 skips the search, so an object recorded at position 0 is
            // never matched.
            if (editText.imageCount > 0 && editText.getSelectionStart() > 0) {
                for (int k = 0; k < editText.imageCount; k++) {
                    // With the cursor at 5, an entry of 5 or 4 matches; break keeps the lowest
                    // such index.
                    if (editText.imagePositions[k] == editText.getSelectionStart() || editText.imagePositions[k] == (editText.getSelectionStart() - 1)) {
                        indice_ObjGrafic_SelecUsu = k;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            indice_ObjGrafic_SelecUsu = -1;
            AppUtils.sendInfo("Error_MyLibRichEdittext:RichEditText->ObtObjGraficSelecUsu", Log.getStackTraceString(e));
        }
        try {
            if (indice_ObjGrafic_SelecUsu != -1) {// Si tocó un objeto gráfico (foto o video)
                editText.imageListener.onImageSelected(editText.imageSources[indice_ObjGrafic_SelecUsu]);
            } else {
                editText.imageListener.onTextClicked();
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibRichEdittext:RichEditText->VerifObjGraficSelecUsu_ListenerClickEditText", Log.getStackTraceString(e));
        }
    }
}
