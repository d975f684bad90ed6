/*
 * Narrows the return types of RequestOptions so that chained option calls keep the
 * GlideRequestOptions type. Every override except lock delegates to the inherited method and casts
 * the result, while lock returns this directly. GlideRequestManager uses applyOptions to convert
 * plain RequestOptions before storing them, so every stored default passes through this class.
 */
package app.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings("all")
public final class GlideRequestOptions extends RequestOptions implements Cloneable{
    public GlideRequestOptions applyOptions(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Runs the same inherited apply as the apply override below, under a separate name whose
        // parameter is typed BaseRequestOptions<?>; the result is cast back to this class.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Locks through the inherited lock and returns this same instance.
     */
    @Override public GlideRequestOptions lock() {
        super.lock();
        return this;
    }

    @Override public GlideRequestOptions override(int i, int j) {
        // Glide's override takes a target width then height in pixels, passed through unchanged.
        return (GlideRequestOptions) super.override(i, j);
    }

    @Override public GlideRequestOptions priority(Priority _priority) {
        return (GlideRequestOptions) super.priority(_priority);
    }

    @Override public GlideRequestOptions decode(Class cls) {
        return (GlideRequestOptions) super.decode(cls);
    }

    @Override public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override public GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @Override public GlideRequestOptions transform(Transformation transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override public GlideRequestOptions useAnimationPool(boolean toAnimate) {
        return (GlideRequestOptions) super.useAnimationPool(toAnimate);
    }

    /**
     * @see #applyOptions(com.bumptech.glide.request.BaseRequestOptions)
     */
    @Override public GlideRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions o) {
        return (GlideRequestOptions) super.apply(o);
    }
}
