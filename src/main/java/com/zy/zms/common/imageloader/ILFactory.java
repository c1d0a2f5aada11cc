package com.zy.zms.common.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * Gives the shared image loader (Glide based).
 */
public class ILFactory {
    private static Loader loader;

    public static Loader getLoader() {
        if (loader == null) {
            loader = new Loader();
        }
        return loader;
    }

    public static class Loader {
        /**
         * Loads the image at url into target; options may be null.
         */
        public void loadNet(ImageView target, String url, RequestOptions options) {
            RequestBuilder<Drawable> request = Glide.with(target.getContext()).load(url);
            if (options != null) {
                request = request.apply(options);
            }
            request.into(target);
        }
    }
}
