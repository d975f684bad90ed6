/*
 * Loads each image named in HTML through Glide and returns a placeholder at once, filling it when
 * the load finishes. getDrawable builds an empty RichDrawable, sends a GIF or bitmap request into
 * a GifTarget or BitmapTarget that holds that placeholder, and returns the placeholder to the HTML
 * parser. When the resource arrives, the target sizes it to a third of the usable screen width,
 * puts it into the placeholder and re-sets the TextView's text so the layout picks up the new
 * bounds. Issued targets and running GIFs are kept in two shared sets, which GifTarget.recycle
 * empties.
 */
package app.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import app.glide.GlideRequestBuilder;
import app.glide.GlideRequestManager;
import app.storage.util.BitmapHolder;
import app.storage.util.FormatUtils;
import app.util.AppUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashSet;

public class RichImageGetter implements Html.ImageGetter {
    public HashSet<GifDrawable> gifDrawables;
    public HashSet<Target> targets;
    public final TextView textView;
    public float scaleX;
    public float scaleY;
    /**
     * Both request builders are made once from the manager and reused for every load.
     */
    public GlideRequestBuilder<Bitmap> bitmapRequest;
    public GlideRequestBuilder<GifDrawable> gifRequest;

    public RichImageGetter(TextView paramTextView, GlideRequestManager manager, float paramX, float paramY) {
        this.textView = paramTextView;
        this.targets = new HashSet<>();
        this.gifDrawables = new HashSet<>();
        this.gifRequest = (GlideRequestBuilder<GifDrawable>) manager.asGif();
        this.bitmapRequest = (GlideRequestBuilder<Bitmap>) manager.asBitmap();
        scaleX = paramX;
        scaleY = paramY;

    }


    /**
     * Copies the image onto a new bitmap of the same size and config and stamps a 50x50 scaled
     * copy of the overlay at its center. For a 173x130 image the overlay is drawn at left 86-25=61
     * and top 65-25=40.
     */
    public static Bitmap drawCenteredOverlay(RichImageGetter paramMyImageGetter, Bitmap bitmapvalue, Bitmap play) {
        //enable mutable bitmap
        try {
            Bitmap mutableB = Bitmap.createBitmap(bitmapvalue.getWidth(), bitmapvalue.getHeight(), bitmapvalue.getConfig());
            Canvas canvas = new Canvas(mutableB);

            canvas.drawBitmap(bitmapvalue, 0, 0, null);

            //now draw our play button above the image at its center
            play = Bitmap.createScaledBitmap(play, 50, 50, false);
            canvas.drawBitmap(play, (bitmapvalue.getWidth() / 2) - (play.getWidth() / 2), (bitmapvalue.getHeight() / 2) - (play.getHeight() / 2), null);

            // Only replaced after both draws succeed; on any exception the caller gets the input
            // bitmap unchanged.
            bitmapvalue = mutableB;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibRichEdittext:GlideImageGeter->createSingleImageFromMultipleImages", Log.getStackTraceString(e));
        }
        return bitmapvalue;
    }

    // Called once an image is ready, with its displayed height.
    public void onImageReady(String path, int Height) {

    }


    @Override
    public Drawable getDrawable(String source) {
        // The HTML parser gets no drawable for an img tag that has no source.
        if (source == null) return null;

        try {
            RichDrawable progressHolder = new RichDrawable();
            int type = FormatUtils.getFileType(source);
            RequestBuilder<Bitmap> coverBuilder;
            // FormatUtils.getFileType is tested for 8 first, so the 6..11 branch below never
            // receives type 8 and only that value goes through the GIF request.
            if (type == 8) {
                GifTarget b = new GifTarget(progressHolder, textView, gifDrawables, scaleX, scaleY, source);
                gifRequest.load(source).into(b);
                targets.add(b);
            } else {
                BitmapTarget b;
                if (type >= 6 && type <= 11) {
                    b = new BitmapTarget(progressHolder, textView, scaleX, scaleY, source);
                    bitmapRequest.load(source).into(b);
                } else if (type >= 12 && type <= 17) {
                    b = new BitmapTarget(progressHolder, textView, scaleX, scaleY, source);
                    // For types 12..17 the source itself is not loaded; a fixed drawable resource
                    // is used as the picture instead.
                    Bitmap cover = BitmapFactory.decodeResource(textView.getResources(), talnelio.NoteApp.R.drawable.img_repre_audio);
                    // If decoding the resource gives no bitmap, the drawable is rendered into one
                    // through BitmapHolder.
                    if (cover == null) {
                        Drawable defaultAlbumDrawable = textView.getContext().getDrawable(talnelio.NoteApp.R.drawable.img_repre_audio);
                        BitmapHolder bitmapHolder = new BitmapHolder(textView.getContext());
                        bitmapHolder.loadDrawable(defaultAlbumDrawable);
                        cover = bitmapHolder.bitmap;
                    }
                    // The cover is an in-memory bitmap, so it is not written to Glide's disk
                    // cache.
                    bitmapRequest.load(cover).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(b);
                } else if (type >= 18 && type <= 25) {
                    b = new BitmapTarget(progressHolder, textView, scaleX, scaleY, source);
                    coverBuilder = bitmapRequest.load(source);
                    coverBuilder.into(b);
                } else {
                    b = new BitmapTarget(progressHolder, textView, scaleX, scaleY, source);
                    coverBuilder = bitmapRequest.load(source);
                    coverBuilder.into(b);
                }

                targets.add(b);
            }
            // The placeholder is returned before the load completes; the target later sets its
            // bounds and inner drawable.
            return progressHolder;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibRichEdittext:GlideImageGeter->getDrawable", Log.getStackTraceString(e));
        }
        // Reached only when building or starting a request threw.
        return null;
    }

    public class GifTarget extends CustomTarget {
        public final RichDrawable holder;
        public TextView textView;
        public HashSet<GifDrawable> gifDrawables;
        public String source;

        /**
         * x and y are accepted to match BitmapTarget's constructor shape; sizing comes from the
         * screen width instead.
         */
        public GifTarget(RichDrawable holder, TextView view, HashSet hashSet, float x, float y, String path) {
            this.holder = holder;
            this.textView = view;
            this.gifDrawables = hashSet;
            source = path;
        }


        @Override
        public void onResourceReady(Object resource, Transition transition) {
            GifDrawable drawable = (GifDrawable) resource;
            try {
                // Usable width is the screen width minus the view's horizontal padding, and the
                // height keeps the GIF's aspect ratio. With a 1080 px screen, 20 px padding per
                // side and a 400x300 GIF: 1040 wide, 1040*300/400 = 780 high, bounds 346x260.
                int finalWidth = textView.getContext().getResources().getDisplayMetrics().widthPixels - textView.getPaddingRight() - textView.getPaddingLeft();
                int finalHeight = finalWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                drawable.setBounds(0, 0, finalWidth / 3, finalHeight / 3);
                // Placeholder and GIF get the same bounds so the span's reserved space matches
                // what is drawn.
                holder.setBounds(0, 0, finalWidth / 3, finalHeight / 3);

                holder.setDrawable(drawable);
                gifDrawables.add(drawable);
                // Frame invalidations go to the TextView, so each new frame triggers a redraw of
                // it.
                drawable.setCallback(textView);
                drawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                drawable.start();
                // Re-setting the same text makes the TextView lay out again with the placeholder's
                // new size.
                textView.setText(textView.getText());
                textView.invalidate();
                // Reports the displayed height, the third of the scaled height.
                onImageReady(source, finalHeight / 3);
            } catch (Exception e) {
                AppUtils.sendInfo("Error_MyLibRichEdittext:GlideImageGeter->GifTarget->onResourceReady", Log.getStackTraceString(e));
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void onDestroy() {
            // Destroying any one GIF target tears down every tracked target and GIF through
            // recycle.
            recycle();
        }

        @Override
        public void onLoadFailed(Drawable paramDrawable) {
        }

        /**
         * Clears every target and stops every GIF of the enclosing getter, not just this one. The
         * holder's bitmap is recycled after that, inside the same try.
         */
        public void recycle() {
            try {
                RichImageGetter image = RichImageGetter.this;

                image.targets.clear();
                for (GifDrawable gif : image.gifDrawables) {
                    gif.setCallback(null);
                    gif.stop();
                }
                image.gifDrawables.clear();

                holder.getBitmap().recycle();
            } catch (Exception e) {
                AppUtils.sendInfo("Error_MyLibRichEdittext:GlideImageGeter->recycle", Log.getStackTraceString(e));
            }
        }
    }

    public class BitmapTarget extends CustomTarget {
        public String source = "";
        public RichDrawable holder;
        public TextView textView;
        public BitmapTarget(RichDrawable holder, TextView textView, float x, float y, String paramString) {
            this.holder = holder;
            this.textView = textView;
            this.source = paramString;
        }


        /**
         * Sizes the bitmap like GifTarget but stores it at half the displayed resolution. With
         * 1040 px usable width and a 400x300 image, finalHeight is 780, the bitmap becomes
         * 173x130, and the drawable is stretched to bounds 346x260. A zero-width bitmap throws on
         * the division and is caught by the outer handler.
         */
        @Override
        public void onResourceReady(Object resource, Transition transition) {
            Bitmap bitmapvalue = (Bitmap) resource;

            try {
                int finalWidth = textView.getContext().getResources().getDisplayMetrics().widthPixels - textView.getPaddingRight() - textView.getPaddingLeft();
                int finalHeight = finalWidth * bitmapvalue.getHeight() / bitmapvalue.getWidth();


                //resize image bitmap
                try {

                    bitmapvalue = Bitmap.createScaledBitmap(bitmapvalue, finalWidth / 3 / 2, finalHeight / 3 / 2, false);

                    int type = FormatUtils.getFileType(source);
                    // Only types 18..25 get the play icon, drawn onto the already downscaled
                    // bitmap.
                    if (type >= 18 && type <= 25) {
                        Bitmap play = BitmapFactory.decodeResource(textView.getContext().getResources(), talnelio.NoteApp.R.mipmap.ico_play);
                        bitmapvalue = drawCenteredOverlay(RichImageGetter.this, bitmapvalue, play);
                    }

                } catch (OutOfMemoryError e) {
                    AppUtils.setErrorInfo("Error_MyLibRichEdittext:GlideImageGeter->BitmapTarget->onResourceReady:createScaledBitmap", Log.getStackTraceString(e));
                }

                BitmapDrawable drawable = new BitmapDrawable(textView.getContext().getResources(), bitmapvalue);
                drawable.setBounds(0, 0, finalWidth / 3, finalHeight / 3);
                holder.setBounds(0, 0, finalWidth / 3, finalHeight / 3);
                holder.setDrawable(drawable);
                // Re-setting the text forces a new layout so the placeholder's new bounds take
                // effect.
                textView.setText(textView.getText());
                textView.invalidate();
                onImageReady(source, finalHeight / 3);
            } catch (Exception e) {
                AppUtils.sendInfo("Error_MyLibRichEdittext:GlideImageGeter->BitmapTarget->onResourceReady", Log.getStackTraceString(e));
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
        @Override
        public void onDestroy() {
        }
        @Override
        public void onLoadFailed(Drawable paramDrawable) {

        }


    }


}
