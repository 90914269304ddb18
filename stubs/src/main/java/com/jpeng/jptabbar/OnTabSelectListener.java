// 替身(stand-in): JPTabBar 的 OnTabSelectListener；onInterruptSelect 返回 true 时不选中该标签。
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    boolean onInterruptSelect(int index);

    void onTabSelect(int index);
}
