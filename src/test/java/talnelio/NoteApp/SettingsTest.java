/*
 * Opens the settings dialog through the popup menu and exercises its collapsible sections and its
 * language, font, line-view, text-size and voice controls. The first test saves the changes. It
 * then rebuilds the activity from the restart intent the save leaves, under an English device
 * locale, to show that the choices were stored and not only displayed. The second test shows that
 * Cancel and the close icon both keep the last saved values instead of the edits.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/** Settings (menu MOpConfig): each control, Save with its restart, Cancel, and a new start. */
public class SettingsTest extends AppTestBase {
    /** Position of Spanish in the app's 39-language list (charCodes). */
    private static final int SPANISH = 33;

    /**
     * Opens the popup, then calls its item listener with the settings item, as a tap on that item
     * would.
     */
    private void openSettings() {
        tap(R.id.PopUpBtMenuOp);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.MOpConfig));
        settle();
    }

    /**
     * settle() lets the spinner's selection callback and the sample updates run before the caller
     * asserts.
     */
    private void select(int spinnerId, int position) {
        this.<Spinner>find(spinnerId).setSelection(position);
        settle();
    }

    @Test
    public void savedSettingsApplyRestartInTheNewLanguageAndSurviveANewStart() {
        start();
        openSettings();
        // Opens all three sections. The notes section is then closed and reopened to show that its
        // header toggles it.
        for (int header : new int[]{R.id.BtLL_DesplConfigSelecIdio, R.id.BtLL_DesplConfigNotas, R.id.BtLL_DesplConfigCaptVoz}) {
            tap(header);
        }
        assertTrue(find(R.id.LL_DesplConfigSelecIdio).isShown());
        assertTrue(find(R.id.LL_DesplConfigCaptVoz).isShown());
        tap(R.id.BtLL_DesplConfigNotas);
        assertFalse(find(R.id.LL_DesplConfigNotas).isShown());
        tap(R.id.BtLL_DesplConfigNotas);
        assertTrue(find(R.id.SB_TamText).isShown());

        // The spinner holds 39 entries, and SPANISH is an index into that list.
        assertEquals(39, this.<Spinner>find(R.id.DialogConfig_SelecIdioma).getCount());
        select(R.id.DialogConfig_SelecIdioma, SPANISH);
        TextView appSample = find(R.id.DialogConfig_TvTextoTestApp);
        // The typeface is compared before and after each choice, so any change of typeface passes.
        Object appFont = appSample.getTypeface();
        select(R.id.DialogConfig_SpSelecTipografiaApp, 2);
        assertNotEquals(appFont, appSample.getTypeface());
        TextView textSample = find(R.id.DialogConfig_TvTextoTest);
        Object textFont = textSample.getTypeface();
        select(R.id.DialogConfig_SpSelecTipografia, 4);
        assertNotEquals(textFont, textSample.getTypeface());
        tap(R.id.BtSwitch_OcultarBarraNavega);
        // The line-view switch changes the editor before Save is pressed.
        tap(R.id.SwBt_VistaReglon);
        assertFalse(activity.noteEditor.drawingEnabled);
        // A progress of 8 shows as 18.
        this.<SeekBar>find(R.id.SB_TamText).setProgress(8);
        assertEquals("18", this.<TextView>find(R.id.Tv_TamText).getText().toString());
        tap(R.id.Iv_ImgMicroAuto);
        tap(R.id.DialogConfig_BtGuardar);

        // Saving with the navigation-bar switch toggled leaves HIDE_NAVIGATION clear. The activity
        // is finishing and leaves an intent that starts it again.
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertNotNull(restart);
        // The old instance is torn down before the new one is built from the captured restart
        // intent.
        controller.pause().stop().destroy();
        // The new instance starts as in a new process, on the device's language.
        RuntimeEnvironment.setQualifiers("en");
        controller = Robolectric.buildActivity(NoteApp_Activity.class, restart).setup();
        activity = controller.get();
        settle();

        // The saved Spanish setting wins over the device locale en.
        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // This check guards the next assertion: because MONOSPACE differs from DEFAULT, assertSame
        // proves that app font position 2 gave the new-note button MONOSPACE.
        assertNotSame(Typeface.DEFAULT, Typeface.MONOSPACE);
        assertSame(Typeface.MONOSPACE, this.<TextView>find(R.id.BtInsertFNotaNueva).getTypeface());
        assertFalse(activity.noteEditor.drawingEnabled);
        // Size 18 is taken in scaled pixels: 18 times scaledDensity, for example 36 px at xhdpi
        // with a font scale of 1, within half a pixel.
        assertEquals(18f * activity.getResources().getDisplayMetrics().scaledDensity, activity.noteEditor.getTextSize(), 0.5f);
        openSettings();
        assertEquals(SPANISH, this.<Spinner>find(R.id.DialogConfig_SelecIdioma).getSelectedItemPosition());
        assertEquals(2, this.<Spinner>find(R.id.DialogConfig_SpSelecTipografiaApp).getSelectedItemPosition());
        assertEquals(4, this.<Spinner>find(R.id.DialogConfig_SpSelecTipografia).getSelectedItemPosition());
        assertEquals("18", this.<TextView>find(R.id.Tv_TamText).getText().toString());
        // The microphone icon tap before Save stored CaptAudio as 1.
        assertEquals("1", NoteApp_Activity.appConfig.userConfig.getValue("CaptAudio"));
    }

    @Test
    public void cancelAndCloseKeepTheSavedSettings() {
        start();
        openSettings();
        select(R.id.DialogConfig_SelecIdioma, SPANISH);
        // Progress 30 is never saved, because Cancel discards it. Reopening therefore shows 28,
        // the stored size.
        this.<SeekBar>find(R.id.SB_TamText).setProgress(30);
        tap(R.id.DialogConfig_BtCancelar);
        assertNull(dialog());
        openSettings();
        // The language spinner is back at position 0, not the unsaved Spanish.
        assertEquals(0, this.<Spinner>find(R.id.DialogConfig_SelecIdioma).getSelectedItemPosition());
        assertEquals("28", this.<TextView>find(R.id.Tv_TamText).getText().toString());
        tap(R.id.SwBt_VistaReglon);
        tap(R.id.BtIV_DialogCerrar);
        // Unlike Save, closing does not restart the activity, the toggled line view is not
        // applied, and VistaLineas stays 1.
        assertFalse(activity.isFinishing());
        assertTrue(activity.noteEditor.drawingEnabled);
        assertEquals("1", NoteApp_Activity.appConfig.userConfig.getValue("VistaLineas"));
    }
}
