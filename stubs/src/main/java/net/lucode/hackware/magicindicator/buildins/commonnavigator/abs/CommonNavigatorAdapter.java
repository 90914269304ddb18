// 替身(stand-in): MagicIndicator 的 CommonNavigatorAdapter，只在无人调用的 playerActivity.initPage 里用到，故为空壳，只含被调用的成员。
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
