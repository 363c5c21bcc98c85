/*
 * Loads a URL into an ImageView asynchronously through Glide.
 */
package com.galronor.number.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageUtils {

    public static void loadImageByGlide(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
