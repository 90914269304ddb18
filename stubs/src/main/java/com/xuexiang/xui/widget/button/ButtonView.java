// 替身(stand-in): XUI 的 ButtonView，本应用只在布局里当普通按钮用，即平台 Button。
package com.xuexiang.xui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonView extends Button {
    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
