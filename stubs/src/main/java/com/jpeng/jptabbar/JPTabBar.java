// 替身(stand-in): JPTabBar 底部标签栏，只含本应用调用的成员：每个标签为图标 + 标题，选中的标签着色，与 ViewPager 联动。
package com.jpeng.jptabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class JPTabBar extends LinearLayout {
    /**
     * Both colors are fixed in this stub, and the icon of the selected tab is tinted rather than
     * swapped. JPTabBar itself takes its normal and selected colors from layout attributes, which
     * the constructor here ignores, and it can show separate icons for selected tabs.
     */
    private static final int NORMAL_COLOR = 0xFF888888, SELECT_COLOR = 0xFFE94220;
    private String[] mTitles = {};
    private int[] mIcons = {};
    private OnTabSelectListener mListener;
    private ViewPager mPager;
    private int mSelect = -1;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public JPTabBar setTitles(String... titles) {
        mTitles = titles;
        return this;
    }

    public JPTabBar setNormalIcons(int... icons) {
        mIcons = icons;
        return this;
    }

    public void generate() {
        removeAllViews();
        mSelect = -1;
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mTitles.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            if (i < mIcons.length) icon.setImageResource(mIcons[i]);
            icon.setColorFilter(NORMAL_COLOR);
            tab.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setText(mTitles[i]);
            title.setTextSize(12);
            title.setTextColor(NORMAL_COLOR);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            final int index = i;
            tab.setOnClickListener(v -> setSelectTab(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setTabListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setSelectTab(int index) {
        if (index < 0 || index >= getChildCount() || index == mSelect) return;
        if (mListener != null && mListener.onInterruptSelect(index)) return;
        mSelect = index;
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) getChildAt(i);
            int color = i == index ? SELECT_COLOR : NORMAL_COLOR;
            ((ImageView) tab.getChildAt(0)).setColorFilter(color);
            ((TextView) tab.getChildAt(1)).setTextColor(color);
        }
        if (mPager != null && mPager.getCurrentItem() != index) mPager.setCurrentItem(index);
        if (mListener != null) mListener.onTabSelect(index);
    }

    // 点标签翻到对应页，滑动页面选中对应标签
    public void setContainer(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectTab(position);
            }
        });
    }
}
