// 替身(stand-in): AVLoadingIndicatorView，只含本应用调用的成员：画一组上下伸缩的竖条作加载/播放动画。
// 只有这一种动画，setIndicator 的名字只被记下。
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final int BARS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mIndicator;
    private boolean mAnimating = true;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue v = new TypedValue();//默认用主题的强调色
        // The real view defaults its indicator color to white and reads its color and indicator
        // name from the XML attributes; this stub ignores attrs.
        mPaint.setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, v, true) ? v.data : 0xFF2196F3);
    }

    public void setIndicator(String indicatorName) {
        mIndicator = indicatorName;
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void show() {
        mAnimating = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        mAnimating = false;
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        float barW = w / (BARS * 2 - 1), cy = getPaddingTop() + h / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < BARS; i++) {
            //从中间向两边依次伸缩
            double phase = (t % 1000) / 1000.0 * 2 * Math.PI - Math.abs(i - BARS / 2) * 0.8;
            float scale = mAnimating ? (float) (0.55 + 0.45 * Math.sin(phase)) : 1f;
            float left = getPaddingLeft() + i * barW * 2;
            canvas.drawRoundRect(left, cy - h / 2 * scale, left + barW, cy + h / 2 * scale, barW / 2, barW / 2, mPaint);
        }
        if (mAnimating && getVisibility() == VISIBLE) postInvalidateDelayed(40);
    }
}
