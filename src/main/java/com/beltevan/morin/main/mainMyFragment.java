/*
 * Settings screen for lyric and cover downloads, the app version, and a sleep timer that pauses
 * playback. The two switches read their starting state from Setup_SP and write every change back
 * to it. The sleep timer is a chain: btn_sleep opens a ruler dialog, btn_start starts sleep(min),
 * and when that countdown ends a second dialog runs sleep2(10) as a grace period before
 * MusicService's player is paused. The text of tv_sleep carries the timer state between these
 * steps: the idle label means no countdown runs, and any other text is the remaining time.
 */
package com.beltevan.morin.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltevan.morin.R;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.Uitl.ConvertorTime;
import com.beltevan.morin.base.BaseFragment;
import com.beltevan.morin.myClass.Setup_SP;
import com.lichfaker.scaleview.BaseScaleView;
import com.lichfaker.scaleview.HorizontalScaleScrollView;
import com.suke.widget.SwitchButton;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

/**
 * 我的页面
 */
public class mainMyFragment extends BaseFragment {
    /**
     * Set again each time the end-of-timer dialog is built, so that sleep2's ticks write into the
     * dialog that is on screen.
     */
    private TextView tv_data2;//对话框的倒计时秒数
    private SwitchButton switch_lrc; //歌词开关
    private SwitchButton switch_pic; //下载封面开关
    private Button btn_sleep;//睡眠定时触发按钮
    private CountDownTimer countDownTimer; //计时器
    private CountDownTimer countDownTimer2; //停止倒计时
    /**
     * Its text is the timer state read by btn_sleep: the idle label or the remaining time from
     * sleep's ticks.
     */
    private TextView tv_sleep; //睡眠定时
    /**
     * Assigned only by sleep's onFinish; the setup dialog in onActivityCreated is a separate local
     * variable of the same name.
     */
    private MaterialDialog materialDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_main_my, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //歌词下载
        switch_lrc = getView().findViewById(R.id.lrc_switch);
        // Each switch shows the stored value first, and its listener then writes every later
        // change back to storage.
        switch_lrc.setChecked(Setup_SP.getState_downLrc(getContext()));
        switch_lrc.setOnCheckedChangeListener((buttonView, isChecked) ->
                Setup_SP.setState_downLrc(switch_lrc.isChecked(), getContext())
        );
        //封面下载
        switch_pic = getView().findViewById(R.id.pic_switch);
        switch_pic.setChecked(Setup_SP.getState_downPic(getContext()));
        switch_pic.setOnCheckedChangeListener((buttonView, isChecked) ->
                Setup_SP.setState_downPic(switch_pic.isChecked(), getContext())
        );
        //版本信息
        Button btn_version = getView().findViewById(R.id.btn_version);
        // The version name is appended to whatever label the layout gives the button.
        btn_version.setText(btn_version.getText() + getAppVersionName(getContext()));
        //睡眠定时
        View dialog_sleep = View.inflate(getContext(), R.layout.dialog_sleep, null);
        HorizontalScaleScrollView horizontalScale = dialog_sleep.findViewById(R.id.horizontalScale);
        TextView tv_data = dialog_sleep.findViewById(R.id.tv_data);
        // Built once here and reused; each btn_sleep click only shows it again.
        MaterialDialog materialDialog = new MaterialDialog.Builder(getContext())
                .customView(dialog_sleep, true)
                .title("设置睡眠倒计时")
                .build();
        tv_sleep = getView().findViewById(R.id.tv_sleep);
        btn_sleep = getView().findViewById(R.id.btn_sleep);
        ButtonView btn_start = dialog_sleep.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label was set by btn_sleep just before the dialog opened, so it decides
                // whether this click starts or cancels a timer.
                if (btn_start.getText().equals("开始定时")) {
                    // The minutes come from the text the ruler's scroll listener writes, so a
                    // ruler scrolled to 30 gives 30.
                    int min = Integer.valueOf(tv_data.getText().toString());
                    materialDialog.dismiss();
                    // Zero only closes the dialog, so the label and background stay idle.
                    if (min == 0) {
                        return;
                    }
                    sleep(min);
                    tv_sleep.setBackgroundResource(R.drawable.round2_btn_selector);
                    showToast("将在" + min + "分钟后停止音乐");
                } else {
                    // This branch is taken when tv_sleep showed a countdown, which sleep had
                    // created.
                    countDownTimer.cancel();
                    tv_sleep.setText("睡眠定时");
                    tv_sleep.setBackgroundResource(R.drawable.btn_blacktint_selector);
                    materialDialog.dismiss();
                }

            }
        });
        btn_sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_sleep.getText().equals("睡眠定时")) {
                    btn_start.setText("取消睡眠");
                } else {
                    btn_start.setText("开始定时");
                }

                materialDialog.show();
                // Registered again on each open; it copies the ruler value into tv_data, where
                // btn_start reads it.
                horizontalScale.setOnScrollListener(new BaseScaleView.OnScrollListener() {
                    @Override
                    public void onScaleScroll(int scale) {
                        tv_data.setText(String.valueOf(scale));
                    }
                });
            }
        });


    }

    private void sleep(int min) {
        // The length is min × 60 × 1000 ms, e.g. 30 minutes gives 1,800,000 ms, and each
        // one-second tick writes the formatted remaining time into tv_sleep.
        countDownTimer = new CountDownTimer(min * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String mTime = ConvertorTime.timeParse(millisUntilFinished);
                tv_sleep.setText("" + mTime);
            }

            @Override
            public void onFinish() {
                // A new dialog that cannot be dismissed by back or outside taps is built at each
                // finish and stored in the field, so the cancel button and sleep2 can close it.
                View dialog_sleeptip = View.inflate(getContext(), R.layout.dialog_sleeptip, null);
                materialDialog = new MaterialDialog.Builder(getContext())
                        .customView(dialog_sleeptip, true)
                        .cancelable(false)
                        .build();
                tv_data2 = dialog_sleeptip.findViewById(R.id.tv_data);
                ButtonView btn_cancel = dialog_sleeptip.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grace countdown is stopped before the dialog closes; restoring the
                        // idle label makes the next btn_sleep click offer a start again.
                        countDownTimer2.cancel();
                        materialDialog.dismiss();
                        countDownTimer.cancel();
                        tv_sleep.setText("睡眠定时");
                        tv_sleep.setBackgroundResource(R.drawable.btn_blacktint_selector);
                        showToast("已取消睡眠定时");
                    }
                });
                materialDialog.show();
                // The user gets 10 seconds to cancel before playback is paused.
                sleep2(10);

            }
        };

        countDownTimer.start();

    }

    private void sleep2(int sec) {
        // The length is sec × 1000 ms, e.g. 10 gives 10,000 ms, and each tick shows whole seconds
        // left by integer division, so 9,980 ms shows 9.
        countDownTimer2 = new CountDownTimer(sec * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_data2.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                // Reached only when the grace period ends without a cancel; it pauses the player
                // held in MusicService's static field and resets the label to idle.
                MusicService.mMediaPlayer.pause();
                materialDialog.dismiss();
                tv_sleep.setBackgroundResource(R.drawable.btn_blacktint_selector);
                tv_sleep.setText("睡眠定时");
            }
        };

        countDownTimer2.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //页面没了，睡眠定时也停掉
        if (countDownTimer != null) countDownTimer.cancel();
        if (countDownTimer2 != null) countDownTimer2.cancel();
    }

    //获取version版本号
    public static String getAppVersionCode(Context context) {
        // The version code is returned as a string, "0" when the package lookup throws.
        int versioncode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versioncode + "";
    }

    //获取version版本名
    public static String getAppVersionName(Context context) {
        // Stays null and is returned as null when the package lookup throws.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
