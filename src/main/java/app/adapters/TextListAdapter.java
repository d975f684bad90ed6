/*
 * Displays each string of a BoundedList in its own row with one TextView. The count comes from the
 * list's count field, positions serve as both item and id, and a row view is inflated only when
 * none is passed in for reuse.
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

import app.data.BoundedList;
import app.util.AppUtils;

import talnelio.NoteApp.R;

public class TextListAdapter extends BaseAdapter
{
    public final Activity activity;
    public final BoundedList textSource;

    public TextListAdapter(Activity act, BoundedList strings) { activity = act; textSource = strings; }

    /**
     * The row count is textSource.count.
     */
    @Override
    public int getCount() { return textSource.count; }

    @Override
    public Object getItem(int i) { return i; }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        try
        {
            if (view == null)
                view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vistaperso_adapgn_listtext, activity.findViewById(R.id.Adapt_ListText));
            TextView textView = view.findViewById(R.id.VistPerso_ListView_Text);
            // Any failure, such as a position past the stored strings, is reported, and the view
            // is returned without new text.
            textView.setText(textSource.get(i));
        } catch (Exception e) {AppUtils.sendInfo("Error_AdaptGn_ListText:getView", Log.getStackTraceString(e));}
        return view;
    }
}
