/*
 * Thin wrapper that loads an image from a URL into an ImageView through Picasso, using the context
 * passed in.
 */
package com.ixrolor.shl.helpline;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {
    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }
}
