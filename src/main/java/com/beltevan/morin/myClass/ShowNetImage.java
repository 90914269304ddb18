/*
 * Loads network images into an ImageView through the xUtils image module, using one of three
 * presets: plain fit-center, rounded corners, or circular. Every preset shows the morin_black
 * drawable while loading and when loading fails.
 */
package com.beltevan.morin.myClass;

import android.widget.ImageView;

import com.beltevan.morin.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShowNetImage {

    public static void displayDfault(ImageView view, String url){
        ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setIgnoreGif(false)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.morin_black)
                .setLoadingDrawableId(R.drawable.morin_black)
                .build();
        x.image().bind(view, url, imageOptions);
    }
    /**
     * RadiusDp is given in dp and converted to pixels with DensityUtil before it is applied as the
     * corner radius, so the rounding looks the same on screens of different density. Cropping is
     * enabled for this preset only.
     */
    public static void displayRadius(ImageView view, int RadiusDp, String url){
        ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setRadius(DensityUtil.dip2px(RadiusDp))
                .setIgnoreGif(false)
                .setCrop(true)
                .setFailureDrawableId(R.drawable.morin_black)
                .setLoadingDrawableId(R.drawable.morin_black)
                .build();
        x.image().bind(view, url, imageOptions);
    }

    //显示圆图
    public static void displayRoundness(ImageView view, String url){
        // This preset turns the memory cache off, so each bind loads the image again instead of
        // reusing a cached bitmap.
        final ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setCircular(true) //设置圆形
                .setUseMemCache(false)
                .setIgnoreGif(false)
                .setLoadingDrawableId(R.drawable.morin_black)
                .setFailureDrawableId(R.drawable.morin_black)
                .build();
        x.image().bind(view, url, imageOptions);
    }
}
