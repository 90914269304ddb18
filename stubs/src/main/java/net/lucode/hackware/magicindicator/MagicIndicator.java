// 替身(stand-in): MagicIndicator 的 MagicIndicator，只在无人调用的 playerActivity.initPage 里用到，故为空壳，只含被调用的成员。
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {
    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The body is empty: unlike MagicIndicator, no navigator view is attached.
     */
    public void setNavigator(CommonNavigator navigator) {
    }
}
