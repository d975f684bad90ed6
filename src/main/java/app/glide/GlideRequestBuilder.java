package app.glide;

import android.content.Context;

import c.b.a.g;
import c.b.a.i;
import c.b.a.j;
import c.b.a.n.m;
import c.b.a.n.u.k;
import c.b.a.r.e_2;

/**
 * Overrides cast the inherited result to this class. A result of another type throws
 * ClassCastException.
 */
@SuppressWarnings("all")
public class GlideRequestBuilder<TranscodeType> extends i implements Cloneable{
    public GlideRequestBuilder(c.b.a.c_2 glide, j glideRequests, Class transcodeClass, Context context) {
        super(glide, glideRequests, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c_5() {
        return (GlideRequestBuilder<TranscodeType>) super.c_5();
    }

    /**
     * Delegates to the c_5 override, so the clone carries the same cast.
     */
    @Override
    public Object clone() {
        return c_5();
    }

    @Override
    public i q_3(c.b.a.r.a_2 options) {
        return (GlideRequestBuilder<TranscodeType>) super.q_3(options);
    }

    @Override
    public i p(e_2 listener) {
        return (GlideRequestBuilder<TranscodeType>) super.p(listener);
    }

    @Override
    public i v(Object model) {
        // Goes through w rather than super.v, and casts its result.
        return (GlideRequestBuilder<TranscodeType>) w(model);
    }

    @Override
    public c.b.a.r.a_2 g() {
        // Sets D and returns this same instance without calling the inherited g.
        D = true;
        return this;
    }

    @Override
    public c.b.a.r.a_2 h(int i, int j) {
        return (GlideRequestBuilder<TranscodeType>) super.h(i, j);
    }

    @Override
    public c.b.a.r.a_2 i(g _priority) {
        return (GlideRequestBuilder<TranscodeType>) super.i(_priority);
    }

    @Override
    public c.b.a.r.a_2 a(c.b.a.r.a_2 options) {
        // Routes to q_3 instead of super.a, so a and q_3 apply options the same way.
        return (GlideRequestBuilder<TranscodeType>) super.q_3(options);
    }

    @Override
    public c.b.a.r.a_2 d(Class cls) {
        return (GlideRequestBuilder<TranscodeType>) super.d(cls);
    }

    @Override
    public c.b.a.r.a_2 e(k diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.e(diskCacheStrategy);
    }

    @Override
    public c.b.a.r.a_2 l(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.l(flag);
    }

    @Override
    public c.b.a.r.a_2 k(m transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.k(transformation);
    }

    @Override
    public c.b.a.r.a_2 o(boolean toAnimate) {
        return (GlideRequestBuilder<TranscodeType>) super.o(toAnimate);
    }
}
