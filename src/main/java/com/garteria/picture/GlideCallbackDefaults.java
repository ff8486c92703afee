/*
 * Adapts an untyped resource-ready call to a GlideCallback by casting the resource to Drawable.
 */
package com.garteria.picture;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

public final class GlideCallbackDefaults {

    public static boolean defaultOnResourceReady(GlideCallback self, Object r, Object model, Target t, DataSource b, boolean i) {
        // Throws ClassCastException when r is not a Drawable.
        return self.onResourceReady((Drawable) r, model, t, b, i);
    }
}
