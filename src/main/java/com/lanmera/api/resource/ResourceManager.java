/*
 * Holds the URLs, a folder name and a callback; load starts a ResourceLoadThread, and
 * onLoadFinished hands the ResourceInfo back through the listener.
 */
package com.lanmera.api.resource;

import android.content.Context;

public class ResourceManager {
    static final String TAG = "ResourceManager";
    final ResourceInfo resourceInfo;
    final String baseDir;
    final Listener listener;

    public ResourceManager(ResourceInfo resourceInfo, String baseDir, Listener listener) {
        this.resourceInfo = resourceInfo;
        this.baseDir = baseDir;
        this.listener = listener;
    }

    public void load(Context context) {
        new ResourceLoadThread(this, context, this).start();
    }

    static void onLoadFinished(ResourceManager owner, ResourceManager callback, Context context) {
        // Delivers the owner's info to the callback's listener; load passes this same manager as
        // both.
        callback.listener.onResourceLoaded(owner.resourceInfo);
    }

    public interface Listener {
        void onResourceLoaded(ResourceInfo resourceInfo);
    }
}
