/*
 * Edits rich text as Android spans, converts it to and from HTML, and keeps a bounded undo and
 * redo history of HTML snapshots. It also inserts images, including content committed by a soft
 * keyboard, and when drawingEnabled is set it draws ruled lines that leave room for images. While
 * attached, the view is its own TextWatcher. beforeTextChanged stores the HTML in pendingHtml, and
 * afterTextChanged compares it with the new HTML and passes changes to saveHistory. undo and redo
 * move historyIndex and reload an entry through setHtml with restoringHistory set. Image sizes
 * reported through storeImageIndex feed onDraw.
 */
package jam.mylib_richedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import app.storage.util.FileCopier;
import app.util.AppUtils;
import app.widget.BoundedCounter;
import app.widget.RichEditClickListener;
import app.widget.ThemeAttrIds;
import app.glide.GlideRequestManager;
import app.richtext.RichImageGetter;
import app.richtext.span.ColoredBulletSpan;
import app.richtext.tags.SpanTagHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichEditText extends EditText implements TextWatcher {


    // region /** PROPIEDADES **/
    public Context context = null;

    public static final int NO_FLAG = 0;

    /**
     * Color, gap width and radius are read from the theme in the constructor and handed to each
     * ColoredBulletSpan that addBullets creates.
     */
    public int listColor = 0;
    public int listGapWidth = 0;
    public int listRadius = 0;

    /**
     * When false, snapshotBeforeChange and onHistoryChanged record nothing, and undo and redo do
     * nothing.
     */
    public boolean historyEnabled = true;
    /**
     * Set by undo and redo around their setHtml call, so the text change that call causes is
     * neither snapshotted nor recorded. A second undo or redo started meanwhile is ignored.
     */
    public boolean restoringHistory = false;
    /**
     * Capacity of historyList; once the list holds this many entries, saveHistory overwrites slots
     * as a ring instead of appending.
     */
    public int historySize = 100;
    /**
     * HTML snapshots of the text, one per recorded change, plus the state from before the first
     * recorded change.
     */
    public List<String> historyList = new LinkedList<>();
    /**
     * historyIndex is the slot currently shown and historyCursor the newest slot redo may step to.
     * historyStart is moved only when the list is full, and undo and redo compare against it
     * there. Example with historySize 3 after saving A, B and C: index and cursor are 2 and start
     * is 0.
     */
    public int historyIndex = 0;
    public int historyCursor = 0;
    public int historyStart = 0;

    /**
     * pendingHtml holds the HTML taken just before a change and currentHtml the HTML just after
     * it. onHistoryChanged records only when they differ, so edits that leave the HTML unchanged
     * add no entry.
     */
    public StringBuilder pendingHtml;
    public StringBuilder currentHtml;

    /**
     * Glide request manager passed to every RichImageGetter and cleared for this view in
     * clearHistory.
     */
    public GlideRequestManager requestHolder;

    public ImageListener imageListener = null;

    public String imageFolder = "";
    public String gifFolder = "";
    public String videoFolder = "";
    public String audioFolder = "";

    /**
     * State for keeping the cursor beside an inserted image. savedSelection is one past the
     * insertion offset, insertingImage marks that an insert happened, insertCount counts recorded
     * changes since then, and resetPending tells the next recorded change to clear all four.
     */
    public boolean resetPending = false;
    public int savedSelection = 0;
    public int insertCount = 0;
    public int insertingImage = 0;

    /**
     * Field initializers run after the EditText constructor, so getLineHeight already works here.
     * onDraw refreshes the value, and it is handed, together with baseY, to each RichImageGetter.
     */
    public float lineHeight = getLineHeight();
    public float baseY = 0f;
    /**
     * drawingEnabled turns on the ruled lines in onDraw. offsetY is where the first line's rule
     * measurement starts, and lineGap is extra space added between consecutive rules.
     */
    public boolean drawingEnabled = false;
    public float offsetY = 0f;
    public float lineGap = 0f;

    /**
     * imageCount is the number of image characters found by scanImages, and imageSpanCount the
     * number of src values found by collectImages. onDraw recollects sources whenever the two
     * differ.
     */
    public int imageCount = 0;
    public int imageSpanCount = 0;
    /**
     * Maps an image source to the value its RichImageGetter reported; it is created lazily and
     * filled by storeImageIndex, and read by getImageIndex.
     */
    public HashMap<String, Integer> imageIndexMap = null;
    /**
     * Parallel arrays indexed by image order: the image's offset in the text, its src string and
     * the vertical size onDraw reserves for it. They start with 10 slots and grow by 10.
     */
    public int[] imagePositions = new int[10];
    public String[] imageSources = new String[10];
    public int[] imageWidths = new int[10];

    /**
     * imageChanged marks that onDraw has just recollected sources. imagesLoaded stays false while
     * any image still has no reported value, which makes the next draw query the map again.
     */
    public boolean imageChanged = false;
    public boolean imagesLoaded = false;

    /**
     * Called on every key event that reaches onKeyPreIme; when null, no one is notified.
     */
    @Nullable
    public OnKeyPreImeListener keyPreImeListener;

    // endregion

    // region /** CONSTRUCTORES **/
    public RichEditText(Context context, @Nullable AttributeSet attrs) {
        // Reads the bullet and history settings from the theme attributes and installs the click
        // listener. Any failure is logged, and the view stays usable with whatever fields were set
        // before the failure.
        super(context, attrs);
        this.context = context;
        keyPreImeListener = null;

        try {
            requestHolder = (GlideRequestManager) com.bumptech.glide.Glide.with(context);

            // The indices passed to the getters below are positions in the
            // ThemeAttrIds.themeAttrIds array, not attribute ids.
            TypedArray a = context.obtainStyledAttributes( attrs, ThemeAttrIds.themeAttrIds );

            listColor = a.getColor(7,0);
            listGapWidth = a.getDimensionPixelSize(9, 0);
            listRadius = a.getDimensionPixelSize(8, 0);

            a.getColor(5,0);
            a.getBoolean(6, true);
            a.getColor(1,0);
            a.getDimensionPixelSize(2, 0);
            a.getDimensionPixelSize(0, 0);

            // When the attributes are absent, history defaults to enabled with 100 entries.
            historyEnabled = a.getBoolean(3, true);
            historySize = a.getInt(4, 100);
            // Recycling must come after every read from the TypedArray.
            a.recycle();

            if ( historyEnabled && historySize <= 0 ) { throw new IllegalArgumentException("historySize must > 0"); }

            setOnClickListener(new RichEditClickListener(this));

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->init",  android.util.Log.getStackTraceString(e) );
        }
    }
    // endregion

    // region /** MÉTODOS **/

    public static void storeImageIndex(RichEditText richEditText, String source, int value) {
        // Static and given the editor, because it is called from the anonymous RichImageGetter
        // subclasses in insertImage and setHtml. The map is created on first use, and a later
        // report for the same source replaces the earlier value.
        try {
            if ( richEditText.imageIndexMap == null ) {
                try {
                    richEditText.imageIndexMap = new HashMap<>();

                } catch (Exception e) {
                    AppUtils.sendInfo( "Error_MyLibRichEdittext:IniHashMap_ListaUnicaNombObjAlt",  android.util.Log.getStackTraceString(e) );
                }
            }

            if ( richEditText.imageIndexMap != null ) {
                richEditText.imageIndexMap.put(source, value);
            }

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->InsertParam_ListaUnicaNombObjAlt",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Removes one StyleSpan style, where 0 to 3 are Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC,
     * from [ini, fin) while keeping it outside that range. Each overlapping span of that style is
     * removed, and the parts before ini and after fin are reapplied with applyStyle. Example: bold
     * over 2..10 cleared over 4..7 leaves bold over 2..4 and 7..10. Other styles, and empty or
     * reversed ranges, are ignored.
     */
    public void clearStyleSpans(int tipo, int ini, int fin) {
        if ( tipo != 0 && tipo != 1 && tipo != 2 && tipo != 3 ) { return; }

        if ( ini >= fin ) { return; }

        try{
            Editable editable = getEditableText();


            StyleSpan[] spans = editable.getSpans(ini, fin, StyleSpan.class);
            // Start and end are captured before removeSpan, because a removed span no longer
            // reports its position.
            ArrayList<BoundedCounter> positions = new ArrayList<>();

            for ( StyleSpan span : spans ) {
                if ( span.getStyle() == tipo ) {
                    positions.add(new BoundedCounter(editable.getSpanStart(span), editable.getSpanEnd(span)));
                    editable.removeSpan(span);
                }
            }

            for ( BoundedCounter position : positions ) {
                if ( position.hasRemaining() ) {
                    if ( position.value < ini ) {
                        // The reapplied pieces get SPAN_EXCLUSIVE_EXCLUSIVE, whatever flags the
                        // original span had.
                        applyStyle(tipo, position.value, ini);
                    }

                    if ( position.limit > fin ) {
                        applyStyle(tipo, fin, position.limit);
                    }
                }
            }

        }catch (Exception e){
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->EstiloInvalido",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Inserts the image at the selection start as an img tag between two non-breaking spaces. It
     * is parsed with the same getter and tag handler that setHtml uses. savedSelection and
     * insertingImage are set before the insert so that onHistoryChanged, run from the insert's
     * afterTextChanged, moves the cursor to one past the insertion offset.
     */
    public void insertImage(final String urlSt) {
        try{
            insertingImage = 1;

            int startIndex = getSelectionStart();
            savedSelection = startIndex + 1;

            // The getter reports each image's value back through storeImageIndex, where onDraw
            // later finds it by source.
            RichImageGetter imageGetter = new RichImageGetter(this, requestHolder, lineHeight, baseY) {
                @Override
                public void onImageReady(String sourceUrl, int index) {
                    storeImageIndex(RichEditText.this, sourceUrl, index);
                }
            };

            Editable editable = getEditableText();
            Spanned span = Html.fromHtml( "&nbsp;<img src=\"" + urlSt + "\">&nbsp;",  Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, imageGetter, new SpanTagHandler());
            editable.insert(startIndex, span);

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->InsertImg",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Cancels this view's Glide requests, empties the history list, and resets the per-image
     * source and size arrays to 10 empty slots.
     */
    public void clearHistory() {
        if (requestHolder != null) {
            requestHolder.clear(this);
        }

        try {
            if ( historyList != null ) {
                historyList.clear();
            }
        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->LimpiarHistorial",  android.util.Log.getStackTraceString(e) );
        }

        try {
            imageSpanCount = 0;
            imagePositions = new int[10];
            imageSources = new String[10];
            imageWidths = new int[10];


        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->LimListObjImg",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Returns the value stored for the source, or 0 when none has been reported yet; onDraw treats
     * 0 as an image whose size is still unknown.
     */
    public final int getImageIndex(String urlString) {
        try {
            if ( imageIndexMap == null ) {
                try {
                    imageIndexMap = new HashMap<>();

                } catch (Exception e) {
                    AppUtils.sendInfo( "Error_MyLibRichEdittext:IniHashMap_ListaUnicaNombObjAlt",  android.util.Log.getStackTraceString(e) );
                }
            }

            if ( imageIndexMap != null && imageIndexMap.containsKey(urlString) ) {
                return imageIndexMap.get(urlString);
            }

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->ObtAlt_ListaUnicaNombObjAlt",  android.util.Log.getStackTraceString(e) );
        }

        return 0;
    }

    /**
     * Runs from afterTextChanged and records the new HTML only when it differs from the snapshot
     * taken in beforeTextChanged.
     */
    public final void onHistoryChanged() {
        try {
            if ( historyEnabled && !restoringHistory ) {
                currentHtml = new StringBuilder(getHtml());

                if ( ! TextUtils.equals(currentHtml, pendingHtml) ) {
                    // On the first recorded change, the pre-change HTML is saved too, so undo can
                    // return to the text before any edit. Trace: saving it leaves index 0, the
                    // decrement makes index and cursor -1, and saveHistory then appends the new
                    // HTML. The result is two entries with index and cursor at 1.
                    if ( historyList.size() == 0 ) {
                        saveHistory(pendingHtml.toString());
                        historyIndex--;
                        historyCursor = historyIndex;
                    }

                    saveHistory(currentHtml.toString());

                    // After an image insert, each recorded change moves the cursor back to
                    // savedSelection and increments insertCount; setSelection does not change the
                    // text, so this records nothing further. Once beforeTextChanged has set
                    // resetPending, the next recorded change ends this and clears the insert
                    // state.
                    if ( savedSelection != 0 ) {
                        if ( ! resetPending ) {
                            insertCount++;
                            setSelection(savedSelection);

                        } else {
                            savedSelection = 0;
                            insertCount = 0;
                            insertingImage = 0;
                            resetPending = false;
                        }
                    }
                }

            }
        } catch(Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->PosProcHisto",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Uses the same split-and-reapply as clearStyleSpans for every span returned as an
     * UnderlineSpan in [ini, fin). The trimmed pieces are reapplied as plain UnderlineSpan
     * objects.
     */
    public void clearUnderline(int ini, int fin) {
        if ( ini >= fin ) { return; }

        try{
            Editable editable = getEditableText();

            UnderlineSpan[] spans = editable.getSpans(ini, fin, UnderlineSpan.class);
            ArrayList<BoundedCounter> positions = new ArrayList<>();

            for ( UnderlineSpan span : spans ) {
                positions.add(new BoundedCounter(editable.getSpanStart(span), editable.getSpanEnd(span)));
                editable.removeSpan(span);
            }

            for ( BoundedCounter position : positions ) {
                if ( position.hasRemaining() ) {
                    if ( position.value < ini ) {
                        applyUnderline(position.value, ini);
                    }

                    if ( position.limit > fin ) {
                        applyUnderline(fin, position.limit);
                    }
                }
            }

        }catch (Exception e){
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->SubrayadoInvalido",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Draws the text and then, when drawingEnabled, one horizontal rule per line across the view,
     * pushing a rule down by an image's reported size on the line that holds it. With drawing off,
     * it still refreshes image offsets and sources, so the data is current when drawing is
     * switched on.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            Paint paint;
            int lineCount;
            int maxLines;
            int lineWidth;
            float lineSpace;

            if ( !drawingEnabled ) {
                scanImages();

                if ( imageCount > 0 && imageCount != imageSpanCount ) {
                    collectImages();
                }

                return;
            }

            // The rule color comes from an app color resource resolved with the current theme.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor( talnelio.NoteApp.R.color.Negro_SemiTrans3, context.getTheme() ));
            paint.setStyle(Paint.Style.FILL);

            lineCount = getLineCount();
            maxLines = getMeasuredHeight();
            lineWidth = getMeasuredWidth();

            lineSpace = getLineHeight();
            lineHeight = lineSpace;

            // Rules cover at least the measured height and at least every text line. Example: a
            // height of 600 and a line height of 50 give 600 / 50 + 1 = 13 rules, or 20 rules if
            // the text has 20 lines.
            maxLines = (int) ( (float) maxLines/lineSpace + 1f );
            maxLines = lineCount < maxLines ? maxLines : lineCount;

            // startY begins at offsetY, and each loop pass moves it down before that line's rule
            // is drawn.
            baseY = offsetY + lineSpace;
            float startY = baseY - lineSpace;

            scanImages();

            // Sources are recollected only when the number of image characters differs from the
            // number of collected sources.
            if (imageCount > 0 && imageCount != imageSpanCount) {
                collectImages();
                imageChanged = true;

            } else {
                imageChanged = false;
            }

            // Sizes are copied from imageIndexMap into imageWidths by source. Any size still 0
            // keeps imagesLoaded false, so the next draw tries again once the loader has reported
            // it.
            if ( imageChanged || !imagesLoaded ) {
                try {
                    imagesLoaded = true;


                    for ( int i = 0; i < imageSpanCount; i++ ) {
                        int ind = getImageIndex( imageSources[i] );

                        if ( ind != 0 ) {
                            imageWidths[i] = ind;

                        } else {
                            imagesLoaded = false;
                        }
                    }

                } catch (Exception e) {
                    AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->AsigAltObtGraficInsertEtTR",  android.util.Log.getStackTraceString(e) );
                    imagesLoaded = false;
                }
            }

            // imageTotal is set to -1 once every image has been placed, which switches off the
            // image branch for the remaining lines. photoLine caches the line of the next image,
            // with -1 meaning it has not been searched yet.
            int imageTotal = imageCount;
            int photoLine = -1;
            int photoIndex = 0;
            boolean flag = false;

            for ( int i = 0; i < maxLines; i++ ) {
                if ( imageTotal > 0 && imageSpanCount > 0 ) {
                    if ( photoLine == -1 ) {
                        // The next image belongs to the first line, from i onward, whose end
                        // offset reaches the image's offset in the text.
                        for ( int j = i; j < maxLines; j++ ) {
                            if ( imagePositions[photoIndex] <= getLayout().getLineEnd(j) ) {
                                photoLine = j;

                                break;
                            }
                        }
                    }

                    if ( i == photoLine ) {
                        flag = true;

                        // On an image's line, the rule moves down by a fixed fraction of the line
                        // height plus the image's reported size, instead of the normal line step.
                        startY = (float) ( lineSpace * 16.73 / 66.0 + imageWidths[photoIndex] + startY );

                        int curPhotoIndex = photoIndex;
                        photoLine = -1;
                        photoIndex++;

                        // Further images on the same line add only the amount by which their size
                        // exceeds the largest so far, so images side by side reserve the space of
                        // the biggest. Example: sizes 100 then 140 on one line add 100 and then
                        // 40.
                        for (  ; photoIndex < imageTotal; photoIndex++ ) {
                            if ( photoLine == -1 ) {
                                for ( int j = i; j < maxLines; j++ ) {
                                    flag = true;

                                    if ( imagePositions[photoIndex] <= getLayout().getLineEnd(j) ) {
                                        photoLine = j;

                                        break;
                                    }
                                }
                            }

                            if ( i == photoLine ) {
                                flag = true;

                                if ( imageWidths[photoIndex] > imageWidths[curPhotoIndex] ) {
                                    startY = startY + (imageWidths[photoIndex] - imageWidths[curPhotoIndex]);

                                    curPhotoIndex = photoIndex;
                                }

                                photoLine = -1;

                                continue;
                            }

                            // The first image not on line i ends this loop, with photoLine already
                            // set to that image's line for a later pass.
                            break;
                        }

                        // no quedan más imágenes por ubicar
                        if ( photoIndex >= imageTotal ) {
                            imageTotal = -1;
                        }
                    }
                }

                // flag marks that this line has already moved for an image, so the normal step of
                // lineGap plus line height is skipped once.
                if (  !flag )  {
                    startY = lineGap + lineSpace + startY;

                } else {
                    flag = false;
                }

                // Rules run from x = 15 to 30 pixels short of the measured width.
                canvas.drawLine(15f, startY, lineWidth - 30, startY, paint);
                canvas.save();
            }

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->onDraw",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Notifies the listener of each key event before the input method gets it, and returns false
     * so the event is never consumed here.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if ( keyPreImeListener != null ) {
            keyPreImeListener.onKeyPreIme(); // enviar mensaje al actividad
        }
        return false;
    }

    /**
     * Uses the same split-and-reapply as clearUnderline, applied to StrikethroughSpan.
     */
    public void clearStrikethrough(int ini, int fin) {

        if ( ini >= fin ) { return; }

        try{
            Editable editable = getEditableText();

            StrikethroughSpan[] spans = editable.getSpans(ini, fin, StrikethroughSpan.class);
            ArrayList<BoundedCounter> positions = new ArrayList<>();

            for ( StrikethroughSpan span : spans ) {
                positions.add(new BoundedCounter(editable.getSpanStart(span), editable.getSpanEnd(span)));
                editable.removeSpan(span);
            }

            for ( BoundedCounter position : positions ) {
                if ( position.hasRemaining() ) {
                    if ( position.value < ini ) {
                        applyStrikethrough(position.value, ini);
                    }

                    if ( position.limit > fin ) {
                        applyStrikethrough(fin, position.limit);
                    }
                }
            }

        }catch (Exception e){
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->TachadoInvalido",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Reports whether a format is present at the selection. 1 and 2 check bold and italic through
     * containsStyle. 3 (underline), 4 (strikethrough) and 7 (links) are checked per character, and
     * 5 (bullets) and 6 (quotes) per line. Any other value returns false.
     */
    public boolean containsSpanOfType(int tipo) {
        int startLine, endLine;
        StringBuilder builder;
        boolean containsSpan = false;

        switch ( tipo ) {
            case 1:
                startLine = getSelectionStart();
                endLine = getSelectionEnd();

                containsSpan = containsStyle(1, startLine, endLine);
                break;

            case 2:
                startLine = getSelectionStart();
                endLine = getSelectionEnd();

                containsSpan = containsStyle(2, startLine, endLine);
                break;

            case 3:

                startLine = getSelectionStart();
                endLine = getSelectionEnd();

                if ( startLine > endLine ) { break; }

                // With a collapsed selection, the format counts only when the characters on both
                // sides of the cursor carry it. A cursor at offset 0 or at the end of the text
                // therefore gives false.
                if ( startLine == endLine ) {

                    if ( startLine - 1 < 0 ) { break; }

                    try {
                        if ( startLine + 1 > getEditableText().length() ) { break; }

                        UnderlineSpan[] startSpans = getEditableText().getSpans(startLine - 1, startLine, UnderlineSpan.class);
                        UnderlineSpan[] endSpans = getEditableText().getSpans(startLine, startLine + 1, UnderlineSpan.class);

                        if ( startSpans.length > 0 && endSpans.length > 0 ) {
                            containsSpan = true;
                        }

                    } catch (Exception e) {
                        AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containSubrayado",  android.util.Log.getStackTraceString(e) );
                    }

                    break;

                } else {
                    // For a range, the characters that carry the span are appended in order and
                    // compared with the selected text. Any uncovered character makes the built
                    // string shorter, so equality means every character is covered.
                    try {
                        builder = new StringBuilder();

                        for ( int i = startLine; i < endLine; i++ ) {
                            UnderlineSpan[] spans = getEditableText().getSpans(i, i + 1, UnderlineSpan.class);

                            if ( spans.length > 0 ) {
                                builder.append(getEditableText().subSequence(i, i + 1).toString());
                            }
                        }

                        String selectedText = getEditableText().subSequence(startLine, endLine).toString();
                        containsSpan = selectedText.equals(builder.toString());

                    } catch (Exception e) {
                        AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containSubrayado",  android.util.Log.getStackTraceString(e) );
                    }

                    break;
                }


            // Strikethrough uses the same cursor and range tests as underline.
            case 4:

                startLine = getSelectionStart();
                endLine = getSelectionEnd();

                if ( startLine > endLine ) { break; }

                if ( startLine == endLine ) {
                    if ( startLine - 1 < 0 ) { break; }

                    try {
                        if ( startLine + 1 > getEditableText().length() ) { break; }

                        StrikethroughSpan[] startSpans = getEditableText().getSpans(startLine - 1, startLine, StrikethroughSpan.class);
                        StrikethroughSpan[] endSpans = getEditableText().getSpans(startLine, startLine + 1, StrikethroughSpan.class);

                        if ( startSpans.length > 0 && endSpans.length > 0 ) {
                            containsSpan = true;
                        }

                    } catch (Exception e) {
                        AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containTachado",  android.util.Log.getStackTraceString(e) );
                    }

                    break;
                } else {
                    try {
                        builder = new StringBuilder();

                        for ( int i = startLine; i < endLine; i++ ) {
                            StrikethroughSpan[] spans = getEditableText().getSpans(i, i + 1, StrikethroughSpan.class);

                            if (spans.length > 0) {
                                builder.append(getEditableText().subSequence(i, i + 1).toString());
                            }
                        }

                        String selectedText = getEditableText().subSequence(startLine, endLine).toString();
                        containsSpan = selectedText.equals(builder.toString());

                    } catch (Exception e) {
                        AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containTachado",  android.util.Log.getStackTraceString(e) );
                    }

                    break;
                }

            case 5:

                try {

                    String[] text = TextUtils.split( getEditableText().toString(), "\n" );

                    ArrayList<Integer> list = new ArrayList<>();

                    for ( int i = 0; i < text.length; i++ ) {

                        int startIndex = 0;

                        for ( int j = 0; j < i; j++ ) {
                            startIndex += text[j].length() + 1;
                        }

                        int endIndex = startIndex + text[i].length();


                        if ( startIndex < endIndex ) {
                            // A non-empty line counts when it contains the whole selection or lies
                            // wholly inside it; a line the selection covers only in part is not
                            // checked.
                            if ( startIndex <= getSelectionStart() && getSelectionEnd() <= endIndex ||

                                    getSelectionStart() <= startIndex && endIndex <= getSelectionEnd()
                            ) {
                                list.add( i );
                            }
                        }
                    }


                    // The result is true when every counted line is a bullet line, and also when
                    // no line was counted.
                    containsSpan = true;

                    for ( int i : list ) {

                        if ( !isBulletLine( i ) ) {
                            containsSpan = false;

                            break;
                        }
                    }

                } catch (Exception e) {
                    AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containLista",  android.util.Log.getStackTraceString(e) );
                }

                break;

            // Uses the same line test as case 5, with quote lines detected by isCommentLine.
            case 6:

                try {

                    String[] text = TextUtils.split( getEditableText().toString(), "\n" );

                    ArrayList<Integer> list = new ArrayList<>();

                    for ( int i = 0; i < text.length; i++ ) {

                        int startIndex = 0;

                        for ( int j = 0; j < i; j++ ) {
                            startIndex += text[j].length() + 1;
                        }

                        int endIndex = startIndex + text[i].length();

                        if ( startIndex < endIndex ) {

                            if ( startIndex <= getSelectionStart() && getSelectionEnd() <= endIndex ||

                                    getSelectionStart() <= startIndex && endIndex <= getSelectionEnd()
                            ) {
                                list.add( i );
                            }
                        }
                    }

                    containsSpan = true;

                    for ( int i : list ) {

                        if ( !isCommentLine( i ) ) {
                            containsSpan = false;
                            break;
                        }
                    }

                } catch (Exception e) {
                    AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containComentario",  android.util.Log.getStackTraceString(e) );
                }

                break;

            // Links use the same cursor and range tests as underline, matching any URLSpan.
            case 7:

                startLine = getSelectionStart();
                endLine = getSelectionEnd();

                if ( startLine > endLine ) { break; }

                if ( startLine == endLine ) {

                    if ( startLine - 1 < 0 ) { break; }

                    try {
                        if ( startLine + 1 > getEditableText().length() ) { break; }

                        URLSpan[] startSpans = getEditableText().getSpans(startLine - 1, startLine, URLSpan.class);
                        URLSpan[] endSpans = getEditableText().getSpans(startLine, startLine + 1, URLSpan.class);

                        if ( startSpans.length > 0 && endSpans.length > 0 ) {
                            containsSpan = true;
                        }
                    } catch (Exception e) {
                        AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containLink",  android.util.Log.getStackTraceString(e) );
                    }
                    break;

                } else {
                    try {
                        builder = new StringBuilder();

                        for ( int i = startLine; i < endLine; i++ ) {
                            URLSpan[] spans = getEditableText().getSpans(i, i + 1, URLSpan.class );

                            if (spans.length > 0) {
                                builder.append(getEditableText().subSequence(i, i + 1).toString());
                            }
                        }

                        String selectedText = getEditableText().subSequence(startLine, endLine).toString();
                        containsSpan = selectedText.equals(builder.toString());

                    } catch (Exception e) {
                        AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containLink",  android.util.Log.getStackTraceString(e) );
                    }

                    break;
                }
        }

        return containsSpan;
    }

    /**
     * Replaces the whole text with the parsed HTML. setText passes through this view's
     * TextWatcher, so the change is recorded in history unless restoringHistory is set.
     */
    public void setHtml(String htmlSt) {
        try {
            SpannableStringBuilder result = new SpannableStringBuilder();

            RichImageGetter imageGetter = new RichImageGetter(this, requestHolder, lineHeight, baseY) {
                @Override
                public void onImageReady(String sourceUrl, int index) {
                    storeImageIndex(RichEditText.this, sourceUrl, index);
                }
            };

            try {
                // Trailing runs of <br> followed by a newline are removed before parsing. The
                // pattern can match an empty string at the end, so find always succeeds. Example:
                // text ending in two such runs keeps only what precedes them.
                Pattern pattern = Pattern.compile("(<br>\\n)*$");
                Matcher matcher = pattern.matcher(htmlSt);
                matcher.find();
                int result_start = matcher.start(0);

                htmlSt = htmlSt.substring(0, result_start);

            } catch (Exception e) {
                AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->ElimEspFinalCadena",  android.util.Log.getStackTraceString(e) );
            }



            result.append(Html.fromHtml(htmlSt, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, imageGetter, new SpanTagHandler()));
            setText(result);

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->fromHtml",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Serializes through AppUtils.toHtml, and on failure falls back to the plain text, so history
     * and image scanning still receive a string.
     */
    public String getHtml() {
        try {
            return AppUtils.toHtml(getEditableText());

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->toHtml",  android.util.Log.getStackTraceString(e) );

            return getEditableText().toString();
        }
    }

    /**
     * Paired with beforeTextChanged, which must run first so that pendingHtml holds the state
     * before this change.
     */
    @Override
    public void afterTextChanged(Editable s) {
        onHistoryChanged();
    }

    /**
     * Adds a StyleSpan over [ini, fin) for Typeface styles 0 to 3. SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * text typed at either edge outside the style. Empty or reversed ranges, and other styles, are
     * ignored.
     */
    public void applyStyle(int tipo, int ini, int fin) {
        if ( tipo != 0 && tipo != 1 && tipo != 2 && tipo != 3 ) { return; }

        if ( ini >= fin ) { return; }

        try{
            StyleSpan styleSpan = new StyleSpan(tipo);
            getEditableText().setSpan(styleSpan, ini, fin, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }catch (Exception e){
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->EstiloValido",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * After an image insert, once insertCount exceeds 1, a change that does not start at offset 0
     * sets resetPending, which ends the cursor pinning in onHistoryChanged. The HTML snapshot for
     * the coming change is then taken.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if ( insertingImage == 1 && insertCount > 1 && start != 0 ) {
            resetPending = true;
        }

        snapshotBeforeChange();
    }

    /**
     * Stores an HTML snapshot in the slot after historyIndex and makes it the newest redo target.
     * Below capacity, it appends when the shown entry is the newest. Otherwise it overwrites the
     * next slot, so redo stops there. Example: with A, B and C saved, undoing to B and then saving
     * D gives A, B, D with index and cursor at 2.
     */
    public final void saveHistory(String item) {
        try {
            if ( historyList.size() < historySize ) {
                if ( historyIndex == historyCursor && ( historyIndex == historyList.size() - 1 || historyList.size() == 0 || historyIndex == -1 ) ) {
                    historyList.add(item);
                    historyIndex = historyList.size() - 1;
                    historyCursor = historyIndex;

                } else {
                    historyIndex++;
                    historyCursor = historyIndex;
                    historyList.set(historyIndex, item);
                }

            } else if ( historyIndex == historyCursor ) {

                // At capacity, slots are reused as a ring that wraps from historySize - 1 to 0,
                // and historyStart moves with historyIndex while the two coincide. Example with
                // historySize 3 holding A, B and C: saving D writes slot 0 and leaves start at 0,
                // then saving E writes slot 1 and moves start to 1.
                if ( historyIndex == historyStart ) {
                    if ( historyIndex == historySize - 1 ) {
                        historyIndex = 0;
                        historyCursor = 0;
                        historyStart = 0;

                    } else {
                        historyIndex++;
                        historyCursor = historyIndex;
                        historyStart = historyIndex;
                    }

                } else if ( historyIndex != historySize - 1 ) {
                    historyIndex++;
                    historyCursor = historyIndex;

                } else {
                    historyIndex = 0;
                    historyCursor = 0;
                }

                historyList.set(historyIndex, item);

            } else {
                // After an undo at capacity, the next slot (with wrap-around) is overwritten and
                // becomes the redo limit.
                if ( historyIndex != historySize - 1 ) {
                    historyIndex++;
                    historyCursor = historyIndex;

                } else {
                    historyIndex = 0;
                    historyCursor = 0;
                }

                historyList.set(historyIndex, item);
            }

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->GuardarCambHistorial",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Removes every BulletSpan on each bullet line that contains the selection or lies inside it,
     * using the same line offsets and test as containsSpanOfType case 5.
     */
    public void removeBullets() {
        int startIndex;
        int endIndex;

        try {

            String[] text = TextUtils.split( getEditableText().toString(), "\n" );

            for ( int i = 0; i < text.length; i++ ) {

                if ( isBulletLine( i ) ) {

                    startIndex = 0;

                    for ( int j = 0; j < i; j++ ) {
                        startIndex += text[j].length() + 1;
                    }

                    endIndex = startIndex + text[i].length();

                    if ( startIndex < endIndex ) {

                        // A line is kept when it contains the selection or lies inside it;
                        // otherwise both offsets are set to 0, which skips it.
                        if ( startIndex > getSelectionStart() || getSelectionEnd() > endIndex ) {

                            if ( getSelectionStart() <= startIndex && endIndex <= getSelectionEnd() ) {

                            } else {
                                startIndex = 0;
                                endIndex = 0;
                            }
                        }

                        if ( startIndex < endIndex ) {

                            for ( BulletSpan span : getEditableText().getSpans(startIndex, endIndex, BulletSpan.class) ) {
                                getEditableText().removeSpan(span);
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->ListaInvalida",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Adds a ColoredBulletSpan to each non-empty line without a bullet that contains the selection
     * or lies wholly inside it. Lines the selection covers only in part are left alone.
     */
    public void addBullets() {
        int startIndex;
        int endIndex;

        try {

            String[] text = TextUtils.split( getEditableText().toString(), "\n" );

            for ( int i = 0; i < text.length; i++ ) {

                if ( !isBulletLine( i ) ) {

                    startIndex = 0;

                    for ( int j = 0; j < i; j++ ) {
                        startIndex += text[j].length() + 1;
                    }

                    endIndex = startIndex + text[i].length();

                    if ( startIndex < endIndex ) {

                        if ( startIndex > getSelectionStart() || getSelectionEnd() > endIndex ) {

                            if ( getSelectionStart() <= startIndex && endIndex <= getSelectionEnd() ) {

                            } else {
                                startIndex = 0;
                                endIndex = 0;
                            }
                        }

                        if ( startIndex < endIndex ) {
                            ColoredBulletSpan bulletSpan = new ColoredBulletSpan(listColor, listRadius, listGapWidth);
                            // Html.toHtml writes a bullet as a list item only when it is a paragraph span,
                            // which ends after the line's newline.
                            getEditableText().setSpan(bulletSpan, startIndex, Math.min(endIndex + 1, length()), android.text.Spannable.SPAN_PARAGRAPH);
                        }
                    }
                }
            }

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->ListaValida",  android.util.Log.getStackTraceString(e) );
        }
    }

    public final void scanImages() {
        try{
            // Records the offset of each character 65532, which Html.fromHtml places for every img
            // tag, in imagePositions and counts them in imageCount. The array grows by 10 when
            // full. Example: images at offsets 1 and 3 give positions 1 and 3 and a count of 2.
            int start = getEditableText().toString().indexOf(65532);

            for ( imageCount = 0; start != -1; start = getEditableText().toString().indexOf(65532, start + 1) ) {
                if ( imageCount >= imagePositions.length ) {
                    imagePositions = AppUtils.resizeInts(imagePositions, imagePositions.length + 10);
                }

                imagePositions[imageCount] = start;
                imageCount++;
            }

        } catch(Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->ObtListObjGraficEtTR",  android.util.Log.getStackTraceString(e) );
        }
    }

    public final void collectImages() {
        try{
            // Extender matrices
            if ( imageCount >= imageSources.length ) {
                // The source and size arrays grow together by 10 when imageCount has reached their
                // length.
                imageSources = AppUtils.resizeStrings(imageSources, imageSources.length + 10);
                imageWidths = AppUtils.resizeInts(imageWidths, imageWidths.length + 10);
            }

            // Reiniciar contador
            imageSpanCount = 0;
            int start = 0;
            String htmlText;

            do {

                // Rebuilds imageSources in order from the src attributes of the current HTML. Each
                // value runs from just after src=" to the next quote, and the search resumes at
                // that quote. Example: for src= found at k, the value starts at k + 5.
                start = AppUtils.toHtml(getEditableText()).indexOf("src=", start);

                if ( start != -1 ) {
                    htmlText = AppUtils.toHtml(getEditableText());
                    int iniPos = start + 5;

                    // buscar comilla final del src
                    int fin = htmlText.indexOf("\"", iniPos);

                    if (fin != -1) {
                        if ( start < fin ) {
                            imageSources[imageSpanCount] = AppUtils.toHtml(getEditableText()).substring(iniPos, fin);
                            imageSpanCount++;
                            start = fin;
                        }
                    } else {
                        // No closing quote (typed text such as "src="): nothing more to collect
                        start = -1;
                    }
                }
            } while ( start != -1 );

        } catch(Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->ObtListObjGraficInsertEtTR",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Places the cursor before the last character of non-empty text (for example at 4 when the
     * length is 5) and at 0 for empty text. On any failure it falls back to 0.
     */
    public void moveCursorToEnd() {
        try{
            if ( getEditableText().length() > 0 ) {
                setSelection(getEditableText().length() - 1);
            } else {
                setSelection(getEditableText().length());
            }
        }catch (Exception e){
            setSelection(0);
        }
    }

    /**
     * Keeps the HTML as it was before a change. It is skipped while restoringHistory is set, so an
     * undo or redo reload leaves the earlier snapshot in place.
     */
    public final void snapshotBeforeChange() {
        try {
            if ( historyEnabled && !restoringHistory ) {
                String historyItem = getHtml();
                pendingHtml = new StringBuilder(historyItem);
            }
        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->PreProcHisto",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Used directly and by clearUnderline to re-add trimmed pieces. The exclusive flags keep text
     * typed at the edges unformatted.
     */
    public void applyUnderline(int ini, int fin) {
        if ( ini >= fin ) { return; }

        try{
            UnderlineSpan underlineSpan = new UnderlineSpan();
            getEditableText().setSpan(underlineSpan, ini, fin, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }catch (Exception e){
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->SubrayadoValido",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * History tracking works only while attached, because the watcher is added here and removed in
     * onDetachedFromWindow. Pairing the two keeps a reattached view from being registered twice.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        addTextChangedListener( this );
    }

    /**
     * Declares the image MIME types a keyboard may commit, and wraps the connection so committed
     * content is copied into app folders and inserted with insertImage. Returns null if setting up
     * the connection fails.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        try {
            String[] mimeTypes = new String[]{"image/png", "image/jpeg", "image/webp", "image/gif"};
            InputConnection ic = super.onCreateInputConnection(outAttrs);
            EditorInfoCompat.setContentMimeTypes(outAttrs, mimeTypes);

            final InputConnection ic2 = InputConnectionCompat.createWrapper(ic, outAttrs, new InputConnectionCompat.OnCommitContentListener() {
                @Override
                public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) { // IMPORTANTE ESTE METODO PARA LA INSERCION DE IMAGENES
                    try{

                        // Read permission for the content URI is requested only on API 25 and
                        // later, and only when the keyboard granted it. A failed request declines
                        // the content.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {

                            try {
                                inputContentInfo.requestPermission();

                            } catch (Exception e) {
                                return false;
                            }
                        }

                        // The first declared type the content matches leads to acceptance and a
                        // true result; content matching none of them is declined with false.
                        for (String type : mimeTypes) {
                            boolean isGif = false;

                            if (inputContentInfo.getDescription().hasMimeType(type)) {
                                Uri uri = inputContentInfo.getContentUri();

                                try {
                                    String uriSt = uri.toString();
                                    // GIF detection goes by the URI's extension, compared without
                                    // case, not by the matched MIME type, and it decides between
                                    // gifFolder and imageFolder.
                                    int index = uriSt.lastIndexOf('.');

                                    if (index > 0) {
                                        String ext = "gif";
                                        isGif = ext.toUpperCase().equals(uriSt.substring(index + 1).toUpperCase());
                                    }

                                } catch (Exception e) {
                                    AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->isGif",  android.util.Log.getStackTraceString(e) );
                                }

                                if (isGif) {
                                    // The file name is the part of the last path segment after its
                                    // final slash. lastIndexOf gives -1 when there is no slash, so
                                    // the whole segment is used.
                                    String fileName = uri.getLastPathSegment().substring(uri.getLastPathSegment().lastIndexOf('/') + 1);
                                    // The copy comes first because the inserted image source is
                                    // the copied path: the folder, a slash and the file name.
                                    new FileCopier(context).copyUriToDir(uri, gifFolder, fileName, false);

                                    insertImage(gifFolder + "/" + fileName);

                                } else {
                                    String fileName = uri.getLastPathSegment().substring(uri.getLastPathSegment().lastIndexOf('/') + 1);
                                    new FileCopier(context).copyUriToDir(uri, imageFolder, fileName, false);

                                    insertImage(imageFolder + "/" + fileName);
                                }

                                return true;
                            }
                        }

                        return false;

                    } catch (Exception e) {
                        AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->onCommitContent",  android.util.Log.getStackTraceString(e) );

                        return false;
                    }
                }
            });
            return ic2;

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->onCreateInputConnection",  android.util.Log.getStackTraceString(e) );

            return null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangedListener( this );
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Counterpart of applyUnderline for StrikethroughSpan, also used by clearStrikethrough to
     * re-add trimmed pieces.
     */
    public void applyStrikethrough(int ini, int fin) {
        if ( ini >= fin ) { return; }

        try{
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            getEditableText().setSpan(strikethroughSpan, ini, fin, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }catch (Exception e){
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->TachadoValido",  android.util.Log.getStackTraceString(e) );
        }
    }

    /**
     * Steps historyIndex forward one slot toward historyCursor and reloads that entry with
     * restoringHistory set, so the reload is not recorded. Below capacity it moves only while
     * index is before cursor. At capacity, comparisons with historyStart decide, and a step past
     * historySize - 1 wraps to 0. The cursor then goes before the last character, as in
     * moveCursorToEnd.
     */
    public void redo() {
        boolean restored;

        try {

            if ( historyEnabled && historySize > 0 && !restoringHistory ) {

                if ( historyList.size() > 0 ) {
                    restored = true;
                    restoringHistory = true;

                    if ( historyList.size() < historySize ) {
                        if ( historyIndex < historyCursor ) {
                            historyIndex++;
                        } else {
                            restored = false;
                        }

                    } else if ( historyStart >= historyCursor ) {

                        if ( historyIndex < historyCursor ) {
                            historyIndex++;

                        } else if ( historyIndex > historyStart ) {

                            historyIndex++;

                            if ( historyIndex > historySize - 1 ) {
                                historyIndex = 0;
                            }

                        } else {
                            restored = false;
                        }

                    } else if ( historyIndex < historyCursor ) {
                        historyIndex++;

                    } else {
                        restored = false;
                    }

                    if ( restored == true ) {
                        setHtml(historyList.get(historyIndex));
                        if ( getEditableText().length() > 0 ) {
                            setSelection(getEditableText().length() - 1);
                        } else {
                            setSelection(getEditableText().length());
                        }
                    }

                    // Cleared whether or not a step was taken, so later edits are recorded again.
                    restoringHistory = false;
                }
            }

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->avanzarHistorial",  android.util.Log.getStackTraceString(e) );
        }
    }

    public void setMyOnListener(ImageListener listener) {
        this.imageListener = listener;
    }

    public static class ImageListener {
        /**
         * throw null raises a NullPointerException, so this method fails when called on an
         * instance that does not override it.
         */
        public void onImageSelected(String value) {
            throw null;
        }

        public void onTextClicked() {
        }
    }

    /**
     * Esta interface debe ser implementada por la actividad padre
     */
    public interface OnKeyPreImeListener {
        default void onKeyPreIme() {}
    }

    /**
     * Inicializa el listener que ejecuta tareas when se detecta el evento onKeyPreIme
     * @param listener Pueder ser nulo
     */
    public void setOnKeyPreImeListener(@Nullable OnKeyPreImeListener listener) {
        keyPreImeListener = listener;
    }

    /**
     * True when line num, counted from 0 across newlines, is non-empty and overlaps a QuoteSpan.
     * Out-of-range numbers and empty lines give false.
     */
    public boolean isCommentLine(int num) {

        try{

            boolean result = false;

            String[] text = TextUtils.split( getEditableText().toString(), "\n" );

            if ( 0 <= num && num < text.length ) {

                int startIndex = 0;

                for ( int i = 0; i < num; i++ ) {
                    startIndex += text[i].length() + 1;
                }

                int endIndex = startIndex + text[num].length();

                if ( startIndex < endIndex ) {

                    result = getEditableText().getSpans(startIndex, endIndex, QuoteSpan.class).length > 0;
                }
            }

            return result;

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containComentario 2",  android.util.Log.getStackTraceString(e) );
        }

        return false;
    }

    /**
     * Uses the same line lookup as isCommentLine, matching BulletSpan instead of QuoteSpan.
     */
    public boolean isBulletLine(int num) {

        try{

            boolean result = false;

            String[] text = TextUtils.split( getEditableText().toString(), "\n" );

            if ( 0 <= num && num < text.length ) {

                int startIndex = 0;

                for ( int i = 0; i < num; i++ ) {
                    startIndex += text[i].length() + 1;
                }

                int endIndex = startIndex + text[num].length();

                if ( startIndex < endIndex ) {

                    result = getEditableText().getSpans(startIndex, endIndex, BulletSpan.class).length > 0;
                }
            }

            return result;

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containLista 2",  android.util.Log.getStackTraceString(e) );
        }

        return false;
    }

    /**
     * With a collapsed selection, the result is true only when the characters on both sides carry
     * a StyleSpan and the first one found on each side has the requested style. For a range, it is
     * true when every character carries at least one span of that style.
     */
    public boolean containsStyle(int tipo, int startLine, int endLine) {

        boolean containsSpan = false;
        StringBuilder builder;

        if ( tipo != 0 && tipo != 1 && tipo != 2 && tipo != 3 ) { return false; }

        // Reversed ranges give false, as do cursors at offset 0 or at the end of the text.
        if ( startLine > endLine ) { return false; }

        if ( startLine == endLine ) {

            if ( startLine - 1 < 0 ) { return false; }

            if ( startLine + 1 > getEditableText().length() ) { return false; }

            try {
                StyleSpan[] startSpans = getEditableText().getSpans(startLine - 1, startLine, StyleSpan.class);
                StyleSpan[] endSpans = getEditableText().getSpans(startLine, startLine + 1, StyleSpan.class);

                if ( startSpans.length > 0 && endSpans.length > 0 ) {

                    if ( startSpans[0].getStyle() == tipo && endSpans[0].getStyle() == tipo ) {
                        containsSpan = true;
                    }
                }

            } catch (Exception e) {
                AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containStyle",  android.util.Log.getStackTraceString(e) );
            }

            return containsSpan;
        }

        try {

            builder = new StringBuilder();

            for ( int i = startLine; i < endLine; i++ ) {

                StyleSpan[] spans = getEditableText().getSpans(i, i + 1, StyleSpan.class);

                for ( StyleSpan span : spans ) {

                    if ( span.getStyle() == tipo ) {
                        builder.append(getEditableText().subSequence(i, i + 1).toString());

                        break;
                    }
                }
            }

            String selectedText = getEditableText().subSequence(startLine, endLine).toString();
            containsSpan = selectedText.equals(builder.toString());

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->containStyle",  android.util.Log.getStackTraceString(e) );
        }

        return containsSpan;
    }

    /**
     * Returns the text without its spans, or an empty string if reading it fails.
     */
    public String getPlainText() {
        try {
            return getEditableText().toString();

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->onlyText",  android.util.Log.getStackTraceString(e) );

            return "";
        }
    }

    /**
     * Steps historyIndex back one slot and reloads that entry with restoringHistory set. Below
     * capacity it stops at slot 0. At capacity, comparisons with historyStart and historyCursor
     * decide whether a step is allowed, and a step below 0 wraps to historySize - 1. Example below
     * capacity: entries A, B and C with index 2 move to index 1, showing B, and redo can return to
     * C because the cursor stays at 2.
     */
    public void undo() {
        boolean restored;

        try {

            if ( historyEnabled && historySize > 0 && !restoringHistory ) {

                if ( historyList.size() > 0 ) {
                    restored = true;
                    restoringHistory = true;

                    if ( historyList.size() < historySize ) {

                        if ( historyIndex > 0 ) {
                            historyIndex--;

                        } else {
                            restored = false;
                        }

                    } else if ( historyStart < historyCursor ) {

                        if ( historyIndex > historyStart + 1 ) {
                            historyIndex--;

                        } else {
                            restored = false;
                        }

                    } else if ( historyIndex > historyStart + 1 ) {
                        historyIndex--;

                    } else if ( historyIndex > historyCursor || historyIndex == 0 && historyStart == historySize - 1 ) {
                        restored = false;

                    } else {
                        historyIndex--;

                        if ( historyIndex < 0 ) {
                            historyIndex = historySize - 1;
                        }
                    }

                    if ( restored == true ) {
                        setHtml(historyList.get(historyIndex));

                        if ( getEditableText().length() > 0 ) {
                            setSelection(getEditableText().length() - 1);
                        } else {
                            setSelection(getEditableText().length());
                        }
                    }

                    restoringHistory = false;
                }
            }

        } catch (Exception e) {
            AppUtils.sendInfo( "Error_MyLibRichEdittext:RichEditText->retrocederHistorial",  android.util.Log.getStackTraceString(e) );
        }
    }

    // endregion
}
