/*
 * Common base for the app's activities. onCreate sets global SmartRefreshLayout defaults and
 * initializes XUI, xUtils, the crash handler and PRDownloader. It then registers the activity with
 * ActivityCollector, applies the window and orientation flags, and calls the subclass's initView
 * and then initData; onDestroy unregisters the activity. Navigation buttons store a page index in
 * myVar.PageIndex before opening playerBottomControlActivity, starts and finishes suppress
 * transition animations, and static helpers share one Toast and split long log messages into
 * 2000-character pieces.
 */
package com.beltevan.morin.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.downloader.PRDownloader;
import com.beltevan.morin.R;
import com.beltevan.morin.main.DownMusicActivty;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.MyCatchException;
import com.beltevan.morin.myClass.myVar;
import com.iflytek.voiceads.IFLYAdSDK;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sdx.statusbar.statusbar.StatusBarUtil;
import com.umeng.commonsdk.UMConfigure;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * This is the simple name of the runtime subclass, so each activity logs under its own class
     * name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    public Context context;
    //是否显示标题栏
    private boolean isShowTitle = false;
    //是否显示状态栏
    private boolean isShowStatusBar = false;
    //是否允许屏幕旋转
    private boolean isAllowScreenRoate = true;



    /**
     * The largest piece maxLog writes in a single Log call.
     */
    public static final int MAX_LENGTH = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This registers a process-wide default, so every SmartRefreshLayout created afterwards,
        // on any screen, gets these rebound, footer and colour settings.
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            layout.setReboundDuration(1000);
            layout.setFooterHeight(100);
            layout.setDisableContentWhenLoading(false);
            layout.setPrimaryColorsId(R.color.colorPrimary,android.R.color.white);
        });
        XUI.init(this.getApplication());
        x.Ext.init(this.getApplication());

        context = this;
        ActivityCollector.addActivity(this);
        // The three flags are read only here, so a subclass must call the setters before
        // super.onCreate for them to take effect. requestWindowFeature must also run before any
        // content view is set, which is why it comes before initView.
        if (!isShowTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // When isShowStatusBar is true, the window is made full screen and the status bar is
        // hidden; it is false by default.
        if (isShowStatusBar) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StatusBarUtil.setStutatusBar(this, true, true, Color.TRANSPARENT);

        // isAllowScreenRoate false locks landscape, and true, the default, locks portrait, so the
        // screen never follows rotation either way.
        if (!isAllowScreenRoate) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        }

        //创建MyCrashHandler
        MyCatchException.getInstance().init(getApplicationContext());

        //友盟隐私加密
        UMConfigure.setEncryptEnabled(true);
        PRDownloader.initialize(getApplicationContext());
        // initView runs before initData, so data setup can rely on views the subclass has already
        // bound.
        initView();
        initData();
    }

    //初始化讯飞广告SDK
    private void initAD() {
        IFLYAdSDK.init(this.getApplicationContext());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change in any subclass refreshes the player's main info, but only while a
        // playerActivity instance exists.
        if (playerActivity.getInstace() != null) {
            playerActivity.getInstace().mainPlayInfoUpdate();
        }
    }

    //每个Activity处理按钮的方法
    public void onClickButton(View view) {
        // Each case stores the page to open in the shared myVar.PageIndex before launching
        // playerBottomControlActivity; for example, btn_historyMusic gives 6. btn_musicSearch and
        // bt_search share 2, btn_downMusic opens DownMusicActivty without setting an index, and
        // any other id does nothing.
        switch (view.getId()) {
            case R.id.btn_localMusic:
                myVar.PageIndex = 5;
                startActivity(new Intent(this, playerBottomControlActivity.class));
                break;
            case R.id.btn_todayRecomd:
                myVar.PageIndex = 0;
                startActivity(new Intent(this, playerBottomControlActivity.class));
                break;
            case R.id.btn_downMusic:
                startActivity(new Intent(this, DownMusicActivty.class));

                break;
            case R.id.btn_musicSearch:
            case R.id.bt_search:
                myVar.PageIndex = 2;
                startActivity(new Intent(this, playerBottomControlActivity.class));
                break;
            case R.id.btn_historyMusic:
                myVar.PageIndex = 6;
                startActivity(new Intent(this, playerBottomControlActivity.class));
                break;
            case R.id.btn_myHeart:
                myVar.PageIndex = 7;
                startActivity(new Intent(this, playerBottomControlActivity.class));
                break;
        }
    }

    protected abstract void initData();
    protected abstract void initView();

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        isShowStatusBar = showStatusBar;
    }

    public void setAllowScreenRoate(boolean allowScreenRoate) {
        isAllowScreenRoate = allowScreenRoate;
    }

    @Override
    public void startActivity(Intent intent) {

        // setFlags replaces any flags the caller put on the intent with FLAG_ACTIVITY_NO_ANIMATION
        // alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        overridePendingTransition(0,0);
        return super.moveTaskToBack(nonRoot);
    }

    public void showMsg(Context context, String msg, String button) {
        new MaterialDialog.Builder(context).content(msg).positiveText(button).show();
    }

    /**
     * This shows the dialog and returns true at once. The result does not depend on which button
     * is pressed, and neither button has a callback.
     */
    public boolean showMsg(Context context, String msg, String button1, String button2) {
        new MaterialDialog.Builder(context)
                .content(msg)
                .positiveText(button1)
                .negativeText(button2)
                .build().show();
        return true;
    }

    /**
     * Shared by every BaseActivity and by the static showToast, so a new message replaces the one
     * on screen instead of queuing behind it.
     */
    private static Toast toast;
    public void showToast(String msg) {
        if (msg == null) {
            msg = "";
        }
        try {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.setText(msg);
                toast.show();
            } else {
                toast.setText(msg);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //子线程弹不了Toast，交给主线程弹
            if (Looper.myLooper() != Looper.getMainLooper()) {
                final String text = msg;
                new Handler(Looper.getMainLooper()).post(() -> showToast(text));
            }
        }
    }


    /**
     * Same as the instance version, but the caller's context is used only when the shared Toast
     * does not exist yet.
     */
    public static void showToast(Context context, String msg) {
        if (msg == null) {
            msg = "";
        }
        try {
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setText(msg);
                toast.show();
            } else {
                toast.setText(msg);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //子线程弹不了Toast，交给主线程弹
            if (Looper.myLooper() != Looper.getMainLooper()) {
                final String text = msg;
                new Handler(Looper.getMainLooper()).post(() -> showToast(context, text));
            }
        }
    }

    /**
     * 防止快速重复点击
     */
    public abstract class OnSingleClickListener implements View.OnClickListener{
        /**
         * For example, clicks at 0, 400 and 1100 ms run onSingleClick only at 0 and 1100, because
         * 400 minus 0 is under 1000.
         */
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME){
                lastClickTime = currentTime;
                onSingleClick(v);
            }
        }

        public abstract void onSingleClick(View v);
    }

    /**
     * Forwards every click without any time filter.
     */
    public abstract class OnMultiClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            onMultiClick(v);
        }
        public abstract void onMultiClick(View v);

    }

    public static void showLog(String s) {
        Log.d("test", s == null ? "" : s);
    }

    /**
     * msg must not be null. For example, 4500 characters log as test[1] and test[2] with 2000 each
     * and test[3] with the last 500, each starting on a new line; 2000 characters or fewer log
     * once under the plain tag test.
     */
    public static void maxLog(String msg) {
        String TAG = "test";
        BaseFragment.Type type = BaseFragment.Type.D;
        if (msg.length() > MAX_LENGTH) {
            int index = 0;
            String sub;
            int i;
            for (i = msg.length(); i > MAX_LENGTH; i = msg.length()) {
                ++index;
                sub = msg.substring(0, MAX_LENGTH);
                typePrint(type, TAG + "[" + index + "]", " \n" + sub);
                msg = msg.substring(MAX_LENGTH);
            }
            // This is always true after the loop, so the remainder, at most 2000 characters, is
            // logged last.
            if (i <= MAX_LENGTH) {
                ++index;
                sub = " \n" + msg;
                typePrint(type, TAG + "[" + index + "]", sub);
            }
        } else {
            typePrint(type, TAG, msg);
        }
    }

    /**
     * Maps the Type enum shared with BaseFragment to the matching Log level; maxLog passes only D.
     */
    private static void typePrint(BaseFragment.Type type, String tag, String msg) {
        switch (type) {
            case I:
                Log.i(tag, msg);
                break;

            case E:
                Log.e(tag, msg);
                break;

            case W:
                Log.w(tag, msg);
                break;

            case D:
                Log.d(tag, msg);
                break;
            default:
                break;
        }
    }

    public void hideSoftInput() {
        //隐藏键盘
        //判断有焦点点内容才将它进行隐藏
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, since the window token comes from the focused view.
        if (getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.showSoftInput(getCurrentFocus(),0);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with addActivity in onCreate, so ActivityCollector holds only activities that
        // have not been destroyed.
        ActivityCollector.removeActivity(this);
    }
}
