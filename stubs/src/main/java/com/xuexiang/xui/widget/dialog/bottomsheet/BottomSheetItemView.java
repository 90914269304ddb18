// 替身(stand-in): XUI 的 BottomSheetItemView，宫格底部菜单的一项（图标 + 文字），getTag() 是 addItem 给的 tag。
package com.xuexiang.xui.widget.dialog.bottomsheet;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomSheetItemView extends LinearLayout {
    BottomSheetItemView(Context context, int imageRes, CharSequence text, Object tag) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        addView(image);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        setTag(tag);
    }
}
