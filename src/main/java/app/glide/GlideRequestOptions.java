package app.glide;

import c.b.a.g;
import c.b.a.n.m;
import c.b.a.n.u.k;
import c.b.a.r.f_2;

/**
 * Every override casts the inherited result to this class. The cast throws ClassCastException if
 * that result is another type.
 */
@SuppressWarnings("all")
public final class GlideRequestOptions extends f_2 implements Cloneable{
    public GlideRequestOptions applyOptions(c.b.a.r.a_2<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public c.b.a.r.a_2 c_5() {
        return (GlideRequestOptions) super.c_5();
    }

    /**
     * Sets D and returns this same instance without calling the inherited g.
     */
    @Override public c.b.a.r.a_2 g() {
        D = true;
        return this;
    }

    @Override public c.b.a.r.a_2 h(int i, int j) {
        return (GlideRequestOptions) super.h(i, j);
    }

    @Override public c.b.a.r.a_2 i(g _priority) {
        return (GlideRequestOptions) super.i(_priority);
    }

    @Override public c.b.a.r.a_2 d(Class cls) {
        return (GlideRequestOptions) super.d(cls);
    }

    @Override public c.b.a.r.a_2 e(k diskCacheStrategy) {
        return (GlideRequestOptions) super.e(diskCacheStrategy);
    }

    @Override public c.b.a.r.a_2 l(boolean flag) {
        return (GlideRequestOptions) super.l(flag);
    }

    @Override public c.b.a.r.a_2 k(m transformation) {
        return (GlideRequestOptions) super.k(transformation);
    }

    @Override public c.b.a.r.a_2 b() {
        return (GlideRequestOptions) super.b();
    }

    @Override public c.b.a.r.a_2 o(boolean toAnimate) {
        return (GlideRequestOptions) super.o(toAnimate);
    }

    /**
     * @see #applyOptions(c.b.a.r.a_2)
     */
    @Override public c.b.a.r.a_2 a(c.b.a.r.a_2 o) {
        return (GlideRequestOptions) super.a(o);
    }

    /**
     * Cloning goes through c_5, so c_5 must keep returning this class.
     */
    @Override public Object clone() {
        return (GlideRequestOptions) super.c_5();
    }
}
