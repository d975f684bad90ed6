/*
 * Makes this request manager hand out a GlideRequestBuilder for every resource class and store its
 * default options as GlideRequestOptions.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override public RequestBuilder asBitmap() {
        // Relies on as always returning a GlideRequestBuilder for the cast.
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override public RequestBuilder as(Class resourceClass) {
        // Builds from the inherited glide and context fields, with this manager as owner and the
        // requested resource class kept.
        return new GlideRequestBuilder(glide, this, resourceClass, context);
    }

    // Las opciones que no son GlideRequestOptions se envuelven en una
    @Override
    public void setRequestOptions(RequestOptions options) {
        if (!(options instanceof GlideRequestOptions)) {
            // applyOptions copies the given settings onto a fresh GlideRequestOptions; options
            // already of that type are stored as given.
            options = new GlideRequestOptions().applyOptions(options);
        }
        super.setRequestOptions(options);
    }
}
