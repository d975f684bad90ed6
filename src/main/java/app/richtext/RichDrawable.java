package app.richtext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The placeholder RichImageGetter hands to Html.fromHtml at once. Its target sets the bounds and
 * the loaded drawable later; until then nothing is drawn.
 */
public class RichDrawable extends Drawable {
    public Drawable drawable;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * The wrapped bitmap, or null while no bitmap drawable is set.
     */
    public Bitmap getBitmap() {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
