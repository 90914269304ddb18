// 替身(stand-in): MagicIndicator 的 SimplePagerTitleView，只在无人调用的 playerActivity.initPage 里用到，故为空壳，只含被调用的成员。
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    public SimplePagerTitleView(Context context) {
        super(context);
    }

    /**
     * Unlike the library, both colours are ignored here.
     */
    public void setNormalColor(int normalColor) {
    }

    public void setSelectedColor(int selectedColor) {
    }
}
