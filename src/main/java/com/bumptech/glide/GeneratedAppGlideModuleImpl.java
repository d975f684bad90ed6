package com.bumptech.glide;

import android.content.Context;

import app.glide.GlideRequestManager;

import com.bumptech.glide.manager.RequestManagerRetriever;

/**
 * Written by hand in place of the class Glide's annotation processor would generate: Glide loads it
 * by this name, so Glide.with hands out the GlideRequestManager that RichEditText casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequestManager::new;
    }
}
