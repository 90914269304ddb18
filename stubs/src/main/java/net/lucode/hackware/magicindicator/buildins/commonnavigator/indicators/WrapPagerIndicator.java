// 替身(stand-in): MagicIndicator 的 WrapPagerIndicator，只在无人调用的 playerActivity.initPage 里用到，故为空壳，只含被调用的成员。
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class WrapPagerIndicator implements IPagerIndicator {
    public WrapPagerIndicator(Context context) {
    }

    /**
     * The fill colour is ignored, and nothing is drawn.
     */
    public void setFillColor(int fillColor) {
    }
}
