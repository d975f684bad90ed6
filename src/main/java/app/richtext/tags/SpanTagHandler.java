/*
 * Adds li and strikethrough support to Html.fromHtml through a marker-then-replace scheme. On an
 * opening tag, startSpan drops an empty marker object at the current end of the output. On the
 * closing tag, endSpan finds the latest open marker of that kind, removes it and stretches the
 * real span from where the marker sat to the current end. The output therefore has to be appended
 * in order between the two calls.
 */
package app.richtext.tags;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;

import app.util.AppUtils;

import org.xml.sax.XMLReader;

public class SpanTagHandler implements Html.TagHandler {
    /**
     * Looks for the latest still-open marker of the given class, removes it and applies every
     * replacement span over the text appended since. Scanning from the end means nested tags of
     * the same kind close their innermost marker first.
     */
    public final void endSpan(Editable output, Class kind, Object... replaces) {
        try {
            Object condition = null;
            int where;
            // Find the last still-open mark span of the given kind
            try {
                Object[] obj = output.getSpans(0, output.length(), kind);

                for (int i = obj.length; i > 0; i--) {
                    if (output.getSpanFlags(obj[i - 1]) == Spannable.SPAN_MARK_MARK) {
                        condition = obj[i - 1];
                        break;
                    }
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_MyLibRichEdittext:MyTagHandler->getLast", Log.getStackTraceString(e));
            }

            where = output.getSpanStart(condition);
            // The marker was zero-length at the old end, so its start is where the tag's content
            // begins and len is where it ends.
            int len = output.length();
            output.removeSpan(condition);

            // A tag that enclosed no text gets no replacement span.
            if (where != len) {
                for (Object o : replaces)
                    output.setSpan(o, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibRichEdittext:MyTagHandler->end", Log.getStackTraceString(e));
        }
    }

    /**
     * SPAN_MARK_MARK keeps the zero-length marker from being stretched as text is appended after
     * it, so its start stays at the tag's position.
     */
    public final void startSpan(Editable output, Object mark) {
        try {
            int len = output.length();
            output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibRichEdittext:MyTagHandler->start", Log.getStackTraceString(e));
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        try {
            if (opening) {
                if (tag.equalsIgnoreCase("li")) {
                    // Starting the bullet on a fresh line makes it begin at the list item's text.
                    // For output "Intro" the marker goes at 6, after the added newline.
                    if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }
                    startSpan(output, new BulletMarker());
                } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("del")) {
                    startSpan(output, new StrikethroughMarker());
                }
            } else {
                if (tag.equalsIgnoreCase("li")) {
                    // The closing newline is included in the span, so "Intro\nA" becomes
                    // "Intro\nA\n" with the bullet over 6..8.
                    if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }
                    // These items use the platform BulletSpan with its default look.
                    endSpan(output, BulletMarker.class, new BulletSpan());
                } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike")
                        || tag.equalsIgnoreCase("del")) {
                    endSpan(output, StrikethroughMarker.class, new StrikethroughSpan());
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibRichEdittext:MyTagHandler->handleTag", Log.getStackTraceString(e));
        }
    }

    /**
     * Marker types carry no data; their class is the key endSpan uses to find the matching open
     * tag.
     */
    public static class BulletMarker {
    }

    public static class StrikethroughMarker {
    }
}
