// 替身(stand-in): MagicIndicator 的 CommonNavigator，只在无人调用的 playerActivity.initPage 里用到，故为空壳，只含被调用的成员。
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class CommonNavigator {
    public CommonNavigator(Context context) {
    }

    public void setScrollPivotX(float scrollPivotX) {
    }

    /**
     * The body is empty: the adapter is never read.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
    }
}
