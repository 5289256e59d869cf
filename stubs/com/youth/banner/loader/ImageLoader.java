// Stand-in for com.youth.banner:banner: shows one picture of a Banner page in its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows path (an image url or resource given to Banner.update) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
