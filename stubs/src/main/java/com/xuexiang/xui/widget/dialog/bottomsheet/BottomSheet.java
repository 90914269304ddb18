// 替身(stand-in): XUI 的 BottomSheet（宫格底部菜单），只含本应用调用的成员，基于平台 Dialog，各项按给定的行排列。
package com.xuexiang.xui.widget.dialog.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BottomSheet extends Dialog {
    private BottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class BottomGridSheetBuilder {
        private final Context mContext;
        private final TreeMap<Integer, List<BottomSheetItemView>> mRows = new TreeMap<>();
        private OnSheetItemClickListener mListener;

        public BottomGridSheetBuilder(Context context) {
            mContext = context;
        }

        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int row) {
            List<BottomSheetItemView> items = mRows.get(row);
            if (items == null) mRows.put(row, items = new ArrayList<>());
            items.add(new BottomSheetItemView(mContext, imageRes, text, tag));
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public BottomSheet build() {
            BottomSheet sheet = new BottomSheet(mContext);
            OnSheetItemClickListener listener = mListener;
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            for (List<BottomSheetItemView> items : mRows.values()) {
                LinearLayout row = new LinearLayout(mContext);
                for (BottomSheetItemView item : items) {
                    item.setOnClickListener(v -> {
                        if (listener != null) listener.onClick(sheet, item);
                    });
                    row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                root.addView(row);
            }
            sheet.setContentView(root);
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return sheet;
        }

        public interface OnSheetItemClickListener {
            void onClick(BottomSheet dialog, BottomSheetItemView itemView);
        }
    }
}
