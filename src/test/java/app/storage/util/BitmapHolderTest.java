/*
 * Checks that BitmapHolder.releaseBitmaps leaves alone the bitmap inside a drawable given to
 * loadDrawable, using an 8 by 8 bitmap built under Robolectric.
 */
package app.storage.util;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapHolderTest {
    @Test
    public void releaseKeepsTheBitmapOfTheLoadedDrawable() {
        BitmapDrawable logo = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        BitmapHolder holder = new BitmapHolder(RuntimeEnvironment.getApplication());
        holder.loadDrawable(logo);
        holder.releaseBitmaps();
        // isRecycled staying false means the release did not recycle the drawable's own bitmap,
        // which the caller still holds.
        assertFalse(logo.getBitmap().isRecycled());
    }
}
