/*
 * Draws list bullets as filled circles in a chosen color, radius and gap instead of BulletSpan's
 * defaults. getLeadingMargin reserves the indent from the stored values, and drawLeadingMargin
 * paints the circle only on the span's first line, restoring the shared Paint afterward.
 * writeToParcel appends the three values after the base class's own fields.
 */
package app.richtext.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.util.Log;

import app.util.AppUtils;

public class ColoredBulletSpan extends BulletSpan {
    /**
     * Built with this instance's radius the first time it draws on a hardware-accelerated canvas.
     */
    public Path circlePath;
    public int color = 0;
    public int radius = 3;
    public int gapWidth = 2;

    /**
     * A zero radius becomes 3 and a zero gap becomes 2; a zero color stays 0.
     */
    public ColoredBulletSpan(int color, int radius, int gapWidth) {
        int c = color;
        if (color == 0) {
            c = 0;
        }
        try {
            this.color = c;
            this.radius = radius != 0 ? radius : 3;
            this.gapWidth = gapWidth != 0 ? gapWidth : 2;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibRichEdittext:MyListaSpan->MyListaSpan", Log.getStackTraceString(e));
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The indent is the circle's diameter plus the gap, so with the defaults it is 2*3+2 = 8
        // px.
        return 2 * radius + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        try {
            // Only the line where this span begins gets a bullet, so text wrapped onto later lines
            // is indented without one.
            if (((Spanned) text).getSpanStart(this) == start) {
                Paint.Style style = p.getStyle();
                int oldcolor = p.getColor();

                p.setColor(color);
                p.setStyle(Paint.Style.FILL);

                // On a hardware-accelerated canvas the circle is a path built at the origin and
                // moved into place by translating the canvas. Any later change to radius does not
                // affect the path once it exists.
                if (c.isHardwareAccelerated()) {
                    if (circlePath == null) {
                        circlePath = new Path();
                        circlePath.addCircle(0, 0, radius, Path.Direction.CW);
                    }

                    c.save();
                    // dir is negative for right-to-left paragraphs, so the center sits one radius
                    // inward from x on either side, vertically halfway between top and bottom.
                    c.translate(x + dir * radius, (top + bottom) / 2.0f);
                    c.drawPath(circlePath, p);
                    c.restore();
                } else {
                    c.drawCircle(x + dir * radius, (top + bottom) / 2.0f, radius, p);
                }

                // The Paint is shared with text drawing, so its color and style go back to what
                // they were.
                p.setColor(oldcolor);
                p.setStyle(style);
            }

        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibRichEdittext:MyListaSpan->drawLeadingMargin", Log.getStackTraceString(e));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three ints follow whatever BulletSpan writes, so any reader must consume them in
        // that order after the base fields.
        super.writeToParcel(dest, flags);
        try {
            dest.writeInt(color);
            dest.writeInt(radius);
            dest.writeInt(gapWidth);
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibRichEdittext:MyListaSpan->writeToParcel", Log.getStackTraceString(e));
        }
    }
}
