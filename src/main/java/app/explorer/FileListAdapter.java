/*
 * Shows the entries of a FileNavigator folder in a RecyclerView as list or grid rows. Each row is
 * drawn from the navigator's parallel arrays at an index that is flipped when the order is
 * reversed. Files of types 6 to 11 get thumbnails decoded off the main thread by ThumbnailTask and
 * kept in a per-index cache, and a progress map stops a second task from starting for the same
 * index. Both maps are cleared whenever the folder or its entry total changes. The holder's
 * listeners reach the hosting NoteApp_Activity by casting the adapter to its ExplorerAdapter
 * subclass, to open a note or show a selection dialog.
 */
package app.explorer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fileicon.FileIconHelper;
import app.fileicon.FileNavigator;
import app.storage.util.FormatUtils;
import app.util.AppUtils;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

import java.util.HashMap;
import java.util.Map;

//=====Clase======================================================================================================================================================

public class FileListAdapter extends RecyclerView.Adapter {

    //========Contadores======================================================================
    public int lastTotal;
    //========Objetos=========================================================================
    public FileNavigator model;
    /**
     * Supplies drawables, theme and context for icon and thumbnail loading, including from the
     * thumbnail tasks' background threads.
     */
    public Activity activity;
    /**
     * Thumbnails by model index, valid only for lastPath and lastTotal; onBindViewHolder clears it
     * when either changes.
     */
    public Map<Integer, Bitmap> bitmapCache;
    /**
     * Thumbnail progress by index: -1 while a task runs and the index itself once a bitmap is
     * cached; an absent key means no task has started.
     */
    public Map<Integer, Integer> bitmapStates;
    //========Variables=======================================================================
    public String lastPath;
    /**
     * gridMode picks the layout and, when true, skips the permission and size fields; the two show
     * flags act only in list mode.
     */
    public boolean gridMode, showPermissions, showSize;
    //========================================================================================


    public FileListAdapter(Activity activity, FileNavigator model, boolean isGridMode) {

        lastTotal = 0;

        lastPath = "";

        gridMode = false;
        showPermissions = true;
        showSize = true;

        this.activity = activity;
        this.model = model;
        gridMode = isGridMode;

        bitmapCache = new HashMap<>();
        bitmapStates = new HashMap<>();
    }

    //========Metodos=========================================================================
        @Override//RecyclerView.Adapter Method
       public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType)
      {

        // viewType is not read; gridMode alone picks the layout, so changing gridMode later only
        // affects holders created afterwards.
        FileViewHolder holder = null;

        try {

            View v;
            if (!gridMode) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vistaperso_adapt_recylistview_xploralista, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vistaperso_adapt_recylistview_xploracuadricula, parent, false);
            }

            holder = new FileViewHolder(v);

        } catch (Exception ex) {
            AppUtils.sendInfo("Adapt_VistaNavXplorApp:Adapt_VistaNavXplorApp", Log.getStackTraceString(ex));
        }

        return holder;
    }

    @Override//RecyclerView.Adapter Method
    public void onBindViewHolder ( final RecyclerView.ViewHolder holder, int i)
      {

        FileViewHolder mHolder = (FileViewHolder) holder;

        try {

            // The cache key is the folder path, compared ignoring case, plus the entry total.
            // Opening another folder, or a folder going from 10 to 11 entries, shifts what each
            // index means and so drops every cached thumbnail and progress mark.
            if (!lastPath.equalsIgnoreCase(model.getCurrentPath()) || lastTotal != (model.dirCount + model.fileCount)) {

                bitmapCache.clear();
                bitmapStates.clear();

                lastPath = model.getCurrentPath();
                lastTotal = model.dirCount + model.fileCount;

            }

            // With reversedOrder the list is shown reversed: with count 5, row 0 shows index 4
            // and row 4 shows index 0. All lookups below use the reversed index.
            i = model.reversedOrder ? (model.count - 1) - i : i;

            if (model.isFile[i]) {

                // Selection only swaps the icon variant and tints the row; a thumbnail looks the
                // same selected or not.
                if (model.isSelectedAt(i)) {

                    // Tipos 6 a 11: se muestra una miniatura del archivo
                    if (model.types[i] >= 6 && model.types[i] <= 11) {
                        loadThumbnail(mHolder.icon, model.getCurrentPath() + "/" + model.names[i], i);
                    } else {

                        FileIconHelper fileIconHelper = new FileIconHelper();
                        mHolder.icon.setImageDrawable(fileIconHelper.getSelectedFileIcon(activity, model.types[i]));

                    }

                    mHolder.row.setBackgroundResource(R.color.VerdeClaro_SemiTrans2);

                } else {

                    if (model.types[i] >= 6 && model.types[i] <= 11) {
                        loadThumbnail(mHolder.icon, model.getCurrentPath() + "/" + model.names[i], i);
                    } else {

                        FileIconHelper fileIconHelper = new FileIconHelper();
                        mHolder.icon.setImageDrawable(fileIconHelper.getFileIcon(activity, model.types[i]));

                    }

                    mHolder.row.setBackgroundResource(R.color.Trans);
                }

            } else {

                if (model.isSelectedAt(i)) {
                    mHolder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_carp_check, activity.getTheme()));
                    mHolder.row.setBackgroundResource(R.color.VerdeClaro_SemiTrans2);
                } else {
                    mHolder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_carp, activity.getTheme()));
                    mHolder.row.setBackgroundResource(R.color.Trans);
                }

            }

            mHolder.nameView.setText(model.names[i]);

            if (!gridMode) {

                // Four letters built from attributes 0, 2 and 3 and the entry kind: a readable,
                // writable folder that is not executable shows -drw, and a read-only file shows
                // -ar-.
                if (showPermissions) {

                    String execute = model.attributes[i][0] ? "x" : "-";

                    String entryKind = !model.isFileAt(i) ? "d" : "a";

                    String read = model.attributes[i][2] ? "r" : "-";

                    String write = model.attributes[i][3] ? "w" : "-";

                    String permissions = execute + entryKind + read + write;
                    mHolder.propsView.setText(permissions);
                }

                if (showSize) {
                    // A size of -1 shows a blank; any other value goes through
                    // FormatUtils.formatBytes.
                    mHolder.sizeView.setText(model.sizes[i] == -1 ? " " : FormatUtils.formatBytes(model.sizes[i]));
                }

            }

        } catch (Exception e) {
            AppUtils.sendInfo("Adapt_VistaNavXplorApp:onBindViewHolder", Log.getStackTraceString(e));
        }

    }

    @Override
    public int getItemCount() {
        // Row count is model.count, the same total the reversed index in onBindViewHolder uses.
        return model.count;
    }

    //========Metodos de App==================================================================
    public void loadThumbnail(final ImageView imageView, String imagePath, final int posicion) {

        try {

            // A cached bitmap is used at once; otherwise bitmapStates decides whether to launch a
            // task.
            if (bitmapCache.containsKey(posicion)) {

                imageView.setImageBitmap(bitmapCache.get(posicion));

            } else {

                // 0 means no task has run for this index, 1 that one is running, and 2 that one
                // has finished and leaves the view as it is. A running task stores -1, which never
                // equals an index since indices start at 0; so index 3 with a task under way gives
                // 1 and shows only the placeholder.
                int bitmapState = 0;
                try {

                    if (bitmapStates.containsKey(posicion)) {

                        if (bitmapStates.get(posicion) == posicion) {
                            bitmapState = 2;
                        } else {
                            bitmapState = 1;
                        }

                    }

                } catch (Exception ex) {
                    AppUtils.sendInfo("Adapt_VistaNavXplorApp:EstEspHCargImg", Log.getStackTraceString(ex));
                }

                if (bitmapState == 0) {

                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_filefoto, activity.getTheme()));

                    // The task marks the index -1 in its constructor, before it runs, so a rebind
                    // of the same row meanwhile finds state 1 and starts no duplicate;
                    // THREAD_POOL_EXECUTOR lets several thumbnails decode in parallel.
                    ThumbnailTask tHilo = new ThumbnailTask(imageView, posicion);
                    tHilo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);

                } else if (bitmapState == 1) {

                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_filefoto, activity.getTheme()));

                }

            }

        } catch (Exception ex) {
            AppUtils.sendInfo("Adapt_VistaNavXplorApp:CargarBitmap", Log.getStackTraceString(ex));
        }

    }

    //========Clases==========================================================================
    public class ThumbnailTask extends AsyncTask<String, Integer, Bitmap> {

        /**
         * Index the bitmap belongs to; onPostExecute checks it, with path, against the model
         * before using the result.
         */
        public int position = -1;
        public ImageView target = null;
        public String path;

        public ThumbnailTask(ImageView img, int posicion) {
            try {
                position = posicion;
                target = img;
                bitmapStates.put(posicion, -1);
            } catch (Exception ex) {
                AppUtils.sendInfo("Adapt_VistaNavXplorApp:HiloCargarImg", Log.getStackTraceString(ex));
            }
        }

        @Override
        public Bitmap doInBackground(String... params) {

            Bitmap bitmap = null;
            // Stored for onPostExecute's check that this index still names the same file.
            path = params[0];

            try {

                FileIconHelper fileIconHelper = new FileIconHelper();
                // Runs on a pool thread; a null from the loader falls back to a decoded app
                // drawable, while an exception from the loader leaves the result null.
                bitmap = fileIconHelper.loadThumbnail(activity, params[0]);

                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_foto);
                }

            } catch (Exception e) {
                AppUtils.sendInfo("Adapt_VistaNavXplorApp:doInBackground", Log.getStackTraceString(e));
                if (bitmap != null) {
                    bitmap.recycle();
                    return null;
                }
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // A null result leaves the state at -1, so that index keeps the placeholder and is not
            // retried until the maps are cleared. A result for a path no longer at that index (another
            // folder was opened meanwhile) is dropped, so it is neither cached nor shown.
            if (result != null && position < model.count && path.equals(model.getCurrentPath() + "/" + model.names[position])) {
                try {

                    // target may by now belong to another row, so notifyDataSetChanged below
                    // rebinds every row and each takes its icon from the cache again.
                    target.setImageBitmap(result);
                    bitmapCache.put(position, result);
                    bitmapStates.put(position, position);// se guarda el reultado de que si se descargo la imagen

                    FileListAdapter.this.notifyDataSetChanged();

                } catch (Exception ex) {
                    AppUtils.sendInfo("Adapt_VistaNavXplorApp:onPostExecute", Log.getStackTraceString(ex));
                }
            }
        }

    }

    /**
     * Holds one row's views and wires its click and long-click listeners; propsView and sizeView
     * are looked up only in list mode and stay null in grid mode, matching onBindViewHolder, which
     * touches them only when gridMode is false.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public View row;
        public ImageView icon;
        public TextView nameView, propsView;
        public TextView sizeView;

        public FileViewHolder(View v) {
            super(v);
            try {
                row = v;

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getAdapterPosition gives the row, not the model index, so it is flipped
                        // below when the order is reversed.
                        int i = getAdapterPosition();
                        // The cast requires this adapter to be a NoteApp_Activity.ExplorerAdapter;
                        // the lookup below uses the activity's notesNavigator, not the adapter's
                        // model.
                        NoteApp_Activity.ExplorerAdapter explorerAdapter = (NoteApp_Activity.ExplorerAdapter) getOuter();

                        // The long-click listener sets this flag and returns false, which leaves
                        // the press unconsumed so this click still fires; the flag makes that
                        // click open nothing, and it is cleared below for the next tap.
                        if (!explorerAdapter.activity.longClickHandled) {

                            try {

                                i = explorerAdapter.activity.notesNavigator.reversedOrder ? (explorerAdapter.activity.notesNavigator.count - 1) - i : i;
                                // Only files open a note: currentNotePath becomes folder path plus
                                // name and loadNoteText reads it, while a tap on a folder does
                                // nothing here.
                                if (explorerAdapter.activity.notesNavigator.isFile[i]) {
                                    explorerAdapter.activity.currentNotePath = explorerAdapter.activity.notesNavigator.getCurrentPath() + "/" + explorerAdapter.activity.notesNavigator.names[i];
                                    explorerAdapter.activity.loadNoteText();
                                }
                            } catch (Exception ex) {
                                AppUtils.sendInfo("Error_NoteApp:ClicSobreElemNave", Log.getStackTraceString(ex));
                            }

                        }
                        explorerAdapter.activity.longClickHandled = false;

                    }

                });

                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        int i = getAdapterPosition();
                        NoteApp_Activity noteActivity = ((NoteApp_Activity.ExplorerAdapter) getOuter()).activity;

                        noteActivity.longClickHandled = true;

                        String itemNameSelected = null;

                        // With reversedOrder, row i maps to index total - 1 - i, where total is
                        // fileCount + dirCount; with 8 entries, row 2 reads names[5].
                        if (!noteActivity.notesNavigator.reversedOrder) {
                            itemNameSelected = noteActivity.notesNavigator.names[i];
                        } else {
                            itemNameSelected = noteActivity.notesNavigator.names[(noteActivity.notesNavigator.fileCount + noteActivity.notesNavigator.dirCount) - 1 - i];
                        }

                        NoteApp_Activity.showSelectFileDialog(noteActivity, itemNameSelected);

                        return false;
                    }
                });

                icon = v.findViewById(R.id.VistPerso_LvXplo_ImgTipo);
                nameView = v.findViewById(R.id.VistPerso_LvXplo_TvNombFile);
                if (!gridMode) {
                    propsView = v.findViewById(R.id.VistPerso_LvXplo_TvPropiedades);
                    sizeView = v.findViewById(R.id.VistPerso_LvXplo_TvTamFile);
                }

            } catch (Exception ex) {
                AppUtils.sendInfo("Adapt_VistaNavXplorApp:ViewHolder", Log.getStackTraceString(ex));
            }
        }

        /**
         * Gives the listeners the enclosing adapter, which they cast to reach the hosting
         * activity.
         */
        final FileListAdapter getOuter() {
            return FileListAdapter.this;
        }

    }

}
