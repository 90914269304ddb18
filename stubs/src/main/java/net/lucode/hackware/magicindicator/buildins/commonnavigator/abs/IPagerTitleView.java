// 替身(stand-in): MagicIndicator 的 IPagerTitleView，只在无人调用的 playerActivity.initPage 里用到，故为空壳，只含被调用的成员。
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
}
