/*
 * Lists a chosen subset of languages, each row showing a language's native and international
 * names. The constructor builds a LanguageCatalog and loads the given index array into it.
 * getCount and getView then read the catalog's selectedIndexes, nativeNames and
 * internationalNames. A failure in any of these steps is reported through AppUtils.sendInfo
 * instead of being thrown.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.language.LanguageCatalog;
import app.util.AppUtils;

import talnelio.NoteApp.R;

public class LanguageRefListAdapter extends BaseAdapter
{
    public Activity activity;
    public LanguageCatalog languageHelper;

    /**
     * If the catalog cannot be built, languageHelper stays null and later calls only report
     * errors.
     */
    public LanguageRefListAdapter(Activity act, int[] selectedLanguageIndexes)
    {
        try
        {
            activity = act;
            languageHelper = new LanguageCatalog(activity);
            languageHelper.loadSelection(selectedLanguageIndexes);
        }
        catch (Exception e) { AppUtils.sendInfo("Error_AdaptPs_ListIdioRef_Text:Constructor", Log.getStackTraceString(e)); }
    }

    @Override
    public int getCount()
    {
        try { return languageHelper.selectedIndexes.size(); }
        catch (Exception e) { AppUtils.sendInfo("Error_AdaptPs_ListIdioRef_Text:getCount", Log.getStackTraceString(e)); }
        // Reached only after an exception, so a failed catalog shows as an empty list.
        return 0;
    }

    @Override
    public Object getItem(int i) { return i; }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // Both views are read again from the row on every call, whether the row is new or
        // recycled.
        TextView nativeNameView, intlNameView;

        try
        {
            if (view == null)
            {
                LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = li.inflate(R.layout.vistaperso_adapps_listidioref_text, activity.findViewById(R.id.Adapt_ListIdioRefText));
            }

            nativeNameView = view.findViewById(R.id.VistPerso_LvIdioDisp_TvNombIdioNatal);
            intlNameView = view.findViewById(R.id.VistPerso_LvIdioDisp_TvNombIdioInter);
            // i is a position in the selection; both names are looked up by its catalog index.
            nativeNameView.setText(languageHelper.nativeNames.get(languageHelper.selectedIndexes.get(i)));
            intlNameView.setText(languageHelper.internationalNames.get(languageHelper.selectedIndexes.get(i)));
        }
        catch (Exception e) { AppUtils.sendInfo("Error_AdaptPs_ListIdioRef_Text:getView", Log.getStackTraceString(e)); }

        return view;
    }
}
