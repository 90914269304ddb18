// 替身(stand-in): lichfaker scaleview 的 BaseScaleView，刻度尺的基类：范围 0..120（分钟）、当前值和滚动监听。
package com.lichfaker.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseScaleView extends View {

    public interface OnScrollListener {
        void onScaleScroll(int scale);
    }

    /**
     * The range is fixed here at 0 to 120. The library reads its min and max from layout
     * attributes, which this stub ignores.
     */
    protected int mMin = 0, mMax = 120;
    protected int mValue = 0;
    private OnScrollListener mListener;

    public BaseScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    protected void setValue(int value) {//值变了才通知
        value = Math.max(mMin, Math.min(mMax, value));
        if (value == mValue) return;
        mValue = value;
        if (mListener != null) mListener.onScaleScroll(value);
    }
}
