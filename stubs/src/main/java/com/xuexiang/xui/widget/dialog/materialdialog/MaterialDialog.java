// 替身(stand-in): XUI 的 MaterialDialog，只含本应用调用的成员，基于平台 AlertDialog。
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

public class MaterialDialog extends AlertDialog {
    // 与 DialogAction 的顺序一致
    private static final int[] WHICH = {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE};
    private final Builder mBuilder;

    private MaterialDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        if (builder.mTitle != null) setTitle(builder.mTitle);
        if (builder.mContent != null) setMessage(builder.mContent);
        if (builder.mCustomView != null) setView(builder.mCustomView);
        setCancelable(builder.mCancelable);
        for (int i = 0; i < 3; i++) {
            if (builder.mTexts[i] != null) setButton(WHICH[i], builder.mTexts[i], (OnClickListener) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 按钮点击自己处理：先回调，autoDismiss 时再关闭
        for (DialogAction action : DialogAction.values()) {
            Button button = getButton(WHICH[action.ordinal()]);
            SingleButtonCallback callback = mBuilder.mCallbacks[action.ordinal()];
            if (button != null) button.setOnClickListener(v -> {
                if (callback != null) callback.onClick(this, action);
                if (mBuilder.mAutoDismiss) dismiss();
            });
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle, mContent;
        private View mCustomView;
        private final CharSequence[] mTexts = new CharSequence[3];
        private final SingleButtonCallback[] mCallbacks = new SingleButtonCallback[3];
        private boolean mAutoDismiss = true, mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(mContext.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        /**
         * XUI's MaterialDialog throws IllegalStateException when customView is called after
         * content was set; this stub accepts both and shows the message and the view together.
         */
        public Builder customView(View view, boolean wrapInScrollView) {
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(mContext);
                scrollView.addView(view);
                view = scrollView;
            }
            mCustomView = view;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            mTexts[0] = text;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            mTexts[1] = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            mTexts[2] = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mCallbacks[0] = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            mCallbacks[1] = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            mCallbacks[2] = callback;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
