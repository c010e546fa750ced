/*
 * Loads a URL into an ImageView as a circle with Glide: the bitmap is center-cropped, then wrapped
 * in a circular RoundedBitmapDrawable by the target's setResource.
 */
package com.teltelin.wish.teltelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Image loading through Glide 3.
 */
public class ImageLoader {

    /**
     * Loads url into the view as a circle. An empty url clears the view.
     */
    public static void displayCircle(Context context, final ImageView imageView, String url) {
        // A null context falls back to the view's own context, so Glide always has one to bind the
        // request to.
        if (context == null) {
            context = imageView.getContext();
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels any request still pending on this view, so a late image from an
            // earlier url cannot land on the emptied view.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }
}
