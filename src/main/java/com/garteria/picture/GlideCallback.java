/*
 * Narrows Glide's request listener to Drawable loads, so implementers get success and failure
 * callbacks typed for Drawable resources and targets.
 */
package com.garteria.picture;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public interface GlideCallback extends RequestListener<Drawable> {

    boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                            boolean isFirstResource);

    /**
     * Under Glide's listener contract, returning true stops Glide's own failure handling on the
     * target.
     */
    @Override
    boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource);
}
