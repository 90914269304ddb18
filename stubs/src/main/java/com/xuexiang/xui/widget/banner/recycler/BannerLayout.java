// 替身(stand-in): XUI 的 BannerLayout，本应用在布局里用它并 setAdapter(RecyclerView.Adapter)：横向逐页滑动的 RecyclerView。
package com.xuexiang.xui.widget.banner.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike XUI's BannerLayout, this stub has no auto-play and no indicator.
 */
public class BannerLayout extends RecyclerView {
    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
