// 替身(stand-in): lichfaker scaleview 的 HorizontalScaleScrollView，横向刻度尺：左右拖动（可甩动），
// 中间指针下的分钟数通过 OnScrollListener.onScaleScroll 报告，松手后对齐到整刻度。
package com.lichfaker.scaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.OverScroller;

public class HorizontalScaleScrollView extends BaseScaleView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp, mSpace;//每分钟的间距
    private final int mPointerColor;
    private final OverScroller mScroller;
    private VelocityTracker mTracker;
    private float mOffset, mLastX;

    public HorizontalScaleScrollView(Context context) {
        this(context, null);
    }

    public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        // The tick spacing is fixed here at 8 dp per step. The library takes the spacing from a
        // layout attribute.
        mSpace = 8 * mDp;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        TypedValue v = new TypedValue();
        mPointerColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, v, true) ? v.data : 0xFFE91E63;
        mScroller = new OverScroller(context);
    }

    private void setOffset(float offset) {
        mOffset = Math.max(0, Math.min((mMax - mMin) * mSpace, offset));
        setValue(mMin + Math.round(mOffset / mSpace));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mTracker == null) mTracker = VelocityTracker.obtain();
        mTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = e.getX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                setOffset(mOffset + mLastX - e.getX());
                mLastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracker.computeCurrentVelocity(1000);
                int vx = (int) mTracker.getXVelocity();
                mTracker.recycle();
                mTracker = null;
                if (Math.abs(vx) > 300 * mDp) {//甩动
                    mScroller.fling((int) mOffset, 0, -vx, 0, 0, (int) ((mMax - mMin) * mSpace), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    setOffset((mValue - mMin) * mSpace);//对齐刻度
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.isFinished()) return;
        if (mScroller.computeScrollOffset()) {
            setOffset(mScroller.getCurrX());
            postInvalidateOnAnimation();
        } else {
            setOffset((mValue - mMin) * mSpace);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (300 * mDp), widthMeasureSpec), resolveSize((int) (64 * mDp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, h = getHeight();
        mPaint.setColor(0xFF9E9E9E);
        mPaint.setStrokeWidth(mDp);
        canvas.drawLine(0, mDp / 2, getWidth(), mDp / 2, mPaint);
        for (int i = mMin; i <= mMax; i++) {
            float x = cx + (i - mMin) * mSpace - mOffset;
            if (x < -mSpace * 10 || x > getWidth() + mSpace * 10) continue;
            float len = i % 10 == 0 ? h * 0.4f : i % 5 == 0 ? h * 0.28f : h * 0.18f;
            canvas.drawLine(x, 0, x, len, mPaint);
            if (i % 10 == 0) canvas.drawText(String.valueOf(i), x, h * 0.4f + mPaint.getTextSize() * 1.3f, mPaint);
        }
        mPaint.setColor(mPointerColor);//中间指针
        mPaint.setStrokeWidth(2 * mDp);
        canvas.drawLine(cx, 0, cx, h * 0.55f, mPaint);
    }
}
