package com.beltevan.morin.Uitl;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.beltevan.morin.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.xuexiang.xui.utils.ResUtils;

public class LoadingUtil {

    private static Dialog dialog;//加载动画

    public static void Loading_show(final Context context) {
        try {
            // The dialog is kept until Loading_close, so calls before that reuse it; the next show
            // builds it again with the caller's context.
            if(dialog==null) {
                //加载动画
                AVLoadingIndicatorView avLoadingIndicatorView = new AVLoadingIndicatorView(context);
                avLoadingIndicatorView.setIndicator("LineScalePulseOutIndicator");//设置动画效果
                avLoadingIndicatorView.setIndicatorColor(ResUtils.getResources().getColor(R.color.colorPrimary));

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                // LayoutParams sizes are in raw pixels, not dp, so the indicator is 150 by 150
                // pixels on every screen.
                layout.addView(avLoadingIndicatorView, new LinearLayout.LayoutParams(150, 150));

                dialog = new Dialog(context, R.style.XUIDialog_Custom);
                dialog.setContentView(layout);
            }


            dialog.show();
        }catch (Exception e){

        }
    }
    /**
     * cancel() hides the dialog and drops it, so it holds no closed screen. Before the first show
     * there is nothing to close.
     */
    public static void Loading_close(){
        if (dialog != null)
            dialog.cancel();
        dialog = null;
    }
}
