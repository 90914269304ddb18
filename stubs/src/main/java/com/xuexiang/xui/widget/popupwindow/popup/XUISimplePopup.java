// 替身(stand-in): XUI 的 XUISimplePopup，只含本应用调用的成员：在 View 下方弹出的文字列表（平台 PopupWindow）。
package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class XUISimplePopup {
    private final Context mContext;
    private final String[] mItems;
    private PopupWindow mPopup;

    public XUISimplePopup(Context context, String[] items) {
        mContext = context;
        mItems = items;
    }

    public XUISimplePopup create(OnPopupItemClickListener listener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mItems);
        ListView listView = new ListView(mContext);
        listView.setAdapter(adapter);
        int width = (int) (160 * mContext.getResources().getDisplayMetrics().density);
        mPopup = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            mPopup.dismiss();
            if (listener != null) listener.onItemClick(adapter, mItems[position], position);
        });
        return this;
    }

    public void showDown(View anchor) {
        mPopup.showAsDropDown(anchor);
    }

    public interface OnPopupItemClickListener {
        void onItemClick(ArrayAdapter<String> adapter, String item, int position);
    }
}
