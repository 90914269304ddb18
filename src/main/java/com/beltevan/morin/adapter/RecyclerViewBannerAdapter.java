/*
 * Feeds a RecyclerView-based banner with one full-size, center-cropped ImageView per URL, loading
 * each image through xUtils. useCache decides whether xUtils keeps decoded images in memory; it is
 * read at bind time, so changing it affects only pages bound afterwards. Taps report the page's
 * position.
 */
package com.beltevan.morin.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 轮播图适配器，每页一张网络图片
 */
public class RecyclerViewBannerAdapter extends RecyclerView.Adapter {
    private List<String> imageUrls;
    private boolean useCache = false;
    private OnBannerItemClickListener onBannerItemClickListener;

    public RecyclerViewBannerAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    //是否使用内存缓存
    public void enableCache(boolean enable) {
        this.useCache = enable;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT in both directions makes each image fill its banner page.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ViewHolder is abstract, hence the empty anonymous subclass; the ImageView is reached
        // through itemView.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Options are rebuilt on every bind so the current useCache value applies.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setUseMemCache(useCache)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.morin_black)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.morin_black)//加载失败后默认显示图片
                .build();
        // Loads asynchronously; position indexes imageUrls directly, so the banner has exactly
        // imageUrls.size() pages with no wrap-around.
        x.image().bind((ImageView) holder.itemView, imageUrls.get(position), imageOptions);
        holder.itemView.setOnClickListener(v -> {
            if (onBannerItemClickListener != null) {
                // Reads the position at tap time.
                onBannerItemClickListener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
