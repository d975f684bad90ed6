/*
 * Subclasses Glide's RequestBuilder so that builder calls hand back this subclass instead of the
 * base type. Each override calls the inherited method and casts its result, leaving all request
 * logic to Glide; GlideRequestManager.as creates the instances. Return types are uneven: apply,
 * listener and load are declared as the raw RequestBuilder, while the others declare
 * GlideRequestBuilder. A chain therefore keeps the subtype only after the latter group.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

@SuppressWarnings("all")
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{
    /**
     * Passes all four arguments straight to the base constructor; the class adds no state of its
     * own.
     */
    public GlideRequestBuilder(com.bumptech.glide.Glide glide, RequestManager glideRequests, Class transcodeClass, Context context) {
        super(glide, glideRequests, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public RequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions options) {
        // Each cast in this class is checked at run time. If an inherited call ever returned a
        // builder of another class, the call would throw ClassCastException.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public RequestBuilder listener(RequestListener listener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @Override
    public RequestBuilder load(Object model) {
        // Casts the inherited result.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> lock() {
        // Locks through the inherited lock and returns this same instance.
        super.lock();
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int i, int j) {
        // Glide's override takes a target width then height in pixels, passed through unchanged.
        return (GlideRequestBuilder<TranscodeType>) super.override(i, j);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority _priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(_priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class cls) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(cls);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean toAnimate) {
        return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(toAnimate);
    }
}
