package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import c.b.a.i;
import c.b.a.j;
import c.b.a.o.l;
import c.b.a.o.q;
import c.b.a.r.f_2;

public class GlideRequestManager extends j {
    public GlideRequestManager(c.b.a.c_2 glide, l lifecycle, q treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override public i l() {
        // Relies on k always returning a GlideRequestBuilder for the cast.
        return (GlideRequestBuilder) k(Bitmap.class).q_3(k_2);
    }

    @Override public i k(Class resourceClass) {
        // Every builder this manager creates is a GlideRequestBuilder.
        return new GlideRequestBuilder(m, this, resourceClass, n);
    }

    // Las opciones que no son GlideRequestOptions se envuelven en una
    @Override
    public void p(f_2 options) {
        // Options already of this class pass unchanged. A null also fails instanceof and gets
        // wrapped.
        if (!(options instanceof GlideRequestOptions)) {
            options = new GlideRequestOptions().applyOptions(options);
        }
        super.p(options);
    }
}
