// 替身(stand-in): XUI 的 DialogAction，MaterialDialog 按钮回调里标明是哪个按钮。
package com.xuexiang.xui.widget.dialog.materialdialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
