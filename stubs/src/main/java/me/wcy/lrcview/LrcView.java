// 替身(stand-in): LrcView 歌词控件，只含本应用调用的成员：解析 [mm:ss.xx] 歌词、高亮正在唱的行并滚到中间、
// 没有歌词时显示标签；可拖动时上下拖动歌词会在中间行显示播放标记，点标记回调 onPlayClick(view, 该行时间)。
package me.wcy.lrcview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {

    public interface OnPlayClickListener {
        boolean onPlayClick(LrcView view, long time);
    }

    private static final Pattern STAMP = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    private static class Line implements Comparable<Line> {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line o) {
            return Long.compare(time, o.time);
        }
    }

    private final List<Line> mLines = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;
    private final float mLineHeight;
    private final int mNormalColor = 0xFFBDBDBD;
    private final int mCurrentColor;
    private final int mTouchSlop;
    private String mLabel;
    private int mCurrent;
    private float mOffset;//中间对着第 mOffset/mLineHeight 行
    private ValueAnimator mAnimator;
    private boolean mDraggable;
    private OnPlayClickListener mListener;
    private boolean mShowMarker, mMoved;
    private float mDownY, mDownOffset;
    private final Runnable mHideMarker = () -> {
        mShowMarker = false;
        scrollTo(mCurrent);
    };

    public LrcView(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to View: unlike LrcView, no lyric text size, colour or label attributes
     * are read, so 16sp text, grey lines and the theme accent always apply.
     */
    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLineHeight = mPaint.getTextSize() * 2.2f;
        TypedValue v = new TypedValue();
        mCurrentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, v, true) ? v.data : 0xFFFFFFFF;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void loadLrc(String lrcText) {
        mLines.clear();
        if (lrcText != null) {
            for (String s : lrcText.split("\\r?\\n")) {
                Matcher m = STAMP.matcher(s.trim());
                List<Long> times = new ArrayList<>();
                int end = 0;
                while (m.find() && m.start() == end) {//一行前面可以有几个时间
                    String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                    times.add((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000 + Long.parseLong(frac));
                    end = m.end();
                }
                String text = s.trim().substring(end).trim();
                if (text.isEmpty()) continue;
                for (Long t : times) mLines.add(new Line(t, text));
            }
        }
        Collections.sort(mLines);
        mCurrent = 0;
        mShowMarker = false;
        removeCallbacks(mHideMarker);
        if (mAnimator != null) mAnimator.cancel();
        mOffset = 0;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < mLines.size(); i++) {
            if (mLines.get(i).time <= time) line = i;
            else break;
        }
        if (line == mCurrent || mLines.isEmpty()) return;
        mCurrent = line;
        if (!mShowMarker) scrollTo(line);//拖动时不抢滚动
        invalidate();
    }

    public void setDraggable(boolean draggable, OnPlayClickListener listener) {
        mDraggable = draggable;
        mListener = listener;
        if (!draggable) mHideMarker.run();
    }

    private void scrollTo(int line) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, line * mLineHeight).setDuration(300);
        mAnimator.addUpdateListener(a -> {
            mOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    private int centreLine() {
        return Math.max(0, Math.min(mLines.size() - 1, Math.round(mOffset / mLineHeight)));
    }

    /**
     * Dragging stops where the finger lifts: there is no fling as in LrcView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDraggable || mLines.isEmpty()) return super.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mDownOffset = mOffset;
                mMoved = false;
                removeCallbacks(mHideMarker);
                if (mAnimator != null) mAnimator.cancel();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMoved || Math.abs(e.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                    mShowMarker = true;
                    mOffset = Math.max(0, Math.min((mLines.size() - 1) * mLineHeight, mDownOffset + mDownY - e.getY()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mShowMarker && !mMoved && e.getX() < 48 * mDp && Math.abs(e.getY() - getHeight() / 2f) < mLineHeight) {
                    int line = centreLine();//点了播放标记
                    if (mListener != null && mListener.onPlayClick(this, mLines.get(line).time)) {
                        mShowMarker = false;
                        mCurrent = line;
                        scrollTo(line);
                        return true;
                    }
                }
                if (mShowMarker) {
                    mOffset = centreLine() * mLineHeight;//对齐到行
                    invalidate();
                    postDelayed(mHideMarker, 4000);
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float base = -(mPaint.ascent() + mPaint.descent()) / 2;//文字竖直居中
        if (mLines.isEmpty()) {
            if (mLabel != null) {
                mPaint.setColor(mNormalColor);
                canvas.drawText(mLabel, cx, cy + base, mPaint);
            }
            return;
        }
        for (int i = 0; i < mLines.size(); i++) {
            float y = cy + i * mLineHeight - mOffset;
            if (y < -mLineHeight || y > getHeight() + mLineHeight) continue;
            mPaint.setColor(i == mCurrent ? mCurrentColor : mNormalColor);
            String text = mLines.get(i).text;
            float size = mPaint.getTextSize(), w = mPaint.measureText(text), max = getWidth() - 16 * mDp;
            // Too-long lines are shrunk to one line here, whereas LrcView wraps them onto several
            // lines.
            if (w > max && max > 0) mPaint.setTextSize(size * max / w);//太长的行缩小字号
            canvas.drawText(text, cx, y + base, mPaint);
            mPaint.setTextSize(size);
        }
        if (mShowMarker) {//播放标记、中线和该行时间
            mPaint.setColor(mNormalColor);
            Path play = new Path();
            play.moveTo(16 * mDp, cy - 8 * mDp);
            play.lineTo(30 * mDp, cy);
            play.lineTo(16 * mDp, cy + 8 * mDp);
            play.close();
            canvas.drawPath(play, mPaint);
            canvas.drawLine(40 * mDp, cy, getWidth() - 56 * mDp, cy, mPaint);
            long t = mLines.get(centreLine()).time / 1000;
            mPaint.setTextAlign(Paint.Align.RIGHT);
            float size = mPaint.getTextSize();
            mPaint.setTextSize(size * 0.75f);
            canvas.drawText(String.format(Locale.US, "%02d:%02d", t / 60, t % 60), getWidth() - 8 * mDp, cy + base * 0.75f, mPaint);
            mPaint.setTextSize(size);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
    }
}
