// 替身(stand-in): 讯飞广告 SDK 的 IFLYAdSDK，只在无人调用的 BaseActivity.initAD 里用到，故为空壳，只含被调用的 init。
package com.iflytek.voiceads;

import android.content.Context;

public class IFLYAdSDK {
    public static void init(Context context) {
    }
}
