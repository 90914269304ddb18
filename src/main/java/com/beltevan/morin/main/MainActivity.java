/*
 * Hosts the main screen: a two-tab pager, a round cover that spins during playback, and buttons
 * for the website, update check and cache clearing. onCreate starts the download and player
 * activities once. It also registers with ObserverManager and a screen on/off receiver, and
 * onDestroy releases both. Playback changes arrive in observerUpData, which starts or stops the
 * rotation and loads the cover. The cover comes from the online image URL or from the jpg saved
 * beside downloaded music. Back presses go through a two-press exit that ends the process.
 */
package com.beltevan.morin.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.beltevan.morin.Custom.ScreenStateReceiver;
import com.beltevan.morin.LocalMusic.LocalMusicInfo;
import com.beltevan.morin.ObserverListener.ObserverListener;
import com.beltevan.morin.ObserverListener.ObserverManager;
import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.Uitl.KeepAliveUtils;
import com.beltevan.morin.Uitl.FileUtils;
import com.beltevan.morin.Uitl.SpUtils;
import com.beltevan.morin.adapter.Adapter;
import com.beltevan.morin.base.BaseActivity;
import com.beltevan.morin.http.NetState;
import com.beltevan.morin.myClass.myVar;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xupdate.XUpdate;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements ObserverListener, ServiceConnection {
    /**
     * Request code passed with PERMISSIONS_STORAGE in verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
    JPTabBar mTabbar;
    private ImageView round_cover;
    /**
     * Time of the back press that armed the exit. It starts at 0, so the first press is always
     * more than 2000 ms after it.
     */
    private long firstClick;
    private List<Fragment> list = new ArrayList<>();
    private ScreenStateReceiver screenStateReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing 0, 0 turns off the enter transition animation.
        overridePendingTransition(0, 0);
        //初始化网络状态提示器
        NetState();
        // A second launch on top of an existing task finishes at once, so only the root instance
        // sets up tabs, receivers and the other activities.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // The permission request is asynchronous, so setup continues without waiting for the
        // user's answer.
        checkPermission();

        setContentView(R.layout.activity_main);

        // Started here so its observer is registered before any download dialog is used. That
        // activity sends itself to the background on creation.
        Intent down = new Intent(this, DownMusicActivty.class);
        startActivity(down);//启动下载界面
        Intent play = new Intent(this, playerActivity.class);
        startActivity(play);//启动播放界面
        // Removed again in onDestroy.
        ObserverManager.getInstance().add(this);
        //初始化底部菜单栏
        initTabbar();
        //更新
        initUpdate();
        //监听屏幕亮起、熄灭
        registerReceiver();
    }
    /**
     * 初始化引导页面
     */
    private void IntroPage(){
        // Shows the intro screen and closes this one only when the FIRST_OPEN flag has not been
        // stored as true.
        if (!SpUtils.getBoolean(this,myVar.FIRST_OPEN)){
            //进入引导页面
            Intent intent=new Intent(this, IntroActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * 注册广播接收器，监听屏幕亮起、熄灭
     */
    private void registerReceiver(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateReceiver=new ScreenStateReceiver();
        // Kept in a field so onDestroy can unregister exactly this receiver.
        registerReceiver(screenStateReceiver,intentFilter);
    }
    /**
     * 初始化更新
     */
    private void initUpdate(){
        // Runs the update check against the JSON address with background updating disabled. It is
        // called again from the update button.
        XUpdate.newBuild(this)
                //设置更新地址
                .updateUrl("http://www.app-updates.example/Morin/Android/update.json")
                .supportBackgroundUpdate(false)
                //执行更新
                .update();
    }
    /**
     * 初始化底部tab菜单控件
     */
    private void initTabbar() {
        mTabbar = findViewById(R.id.tabbar);
        mTabbar.setTabListener(new OnTabSelectListener() {
            @Override
            public boolean onInterruptSelect(int position) {
                return false;
            }
            @Override
            public void onTabSelect(int position) {
            }
        });
        mTabbar.setTitles("音乐圈","我的")
                .setNormalIcons(R.drawable.tab_music,R.drawable.tab_my)
                .generate();
        mTabbar.setSelectTab(1);
        mTabbar.setSelectTab(0);

        List<String> strings = new ArrayList<>();
        strings.add("音乐圈");
        strings.add("我的");

        ViewPager viewPager = findViewById(R.id.mainviewPager);

        // Fragment order must match the titles list and the tab order: index 0 is "音乐圈" and index
        // 1 is "我的".
        list.add(new mainMusicFragment());
        list.add(new mainMyFragment());
        viewPager.setAdapter(new Adapter(getSupportFragmentManager(), list,strings));
        // Links the tab bar to the pager so tab taps and swipes stay in step.
        mTabbar.setContainer(viewPager);


        round_cover=findViewById(R.id.round_cover);
    }
    /**
     * 检测网络状态，如果未联网就提示
     */
    private void NetState() {
        //如果未联网
        if (NetState.getNetworkState(this) == 0) {
            showMsg(this, "检查到无网络链接！无法在线听歌哦", "知道了");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause so the analytics library can track time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().remove(this);
        if (screenStateReceiver != null) unregisterReceiver(screenStateReceiver);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
    /**
     * 音乐界面和播放界面转换，圆形封面点击事件
     */
    public void onClickCover(View view) {
        //跳转到播放界面
        Intent intent = new Intent(this, playerActivity.class);
        // The scene transition needs API 21. On older devices the cover click starts nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(intent, options.toBundle());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onAppExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 点击两次退出app
     */
    public void onAppExit() {
        // Example: the first press finds a gap far over 2000 ms, stores the time and shows the
        // hint. A second press 1500 ms later ends the process with System.exit(0).
        if ((System.currentTimeMillis() - firstClick) > 2000) {
            // 如果两次按键时间间隔大于2秒，则不退出
            firstClick = System.currentTimeMillis();
            showToast("再按一次退出");
        } else {
            // 两次按键小于2秒时，退出应用并结束进程
            System.exit(0);
        }
    }

    public void coverRotate() {
        // Decides from MusicService.misPlaying, not from the observer's flag. A stopped player
        // clears any running rotation.
        if (MusicService.misPlaying) {
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.cover_rotate);
            rotate.setInterpolator(new LinearInterpolator());
            round_cover.setAnimation(rotate);
            round_cover.startAnimation(rotate);
        } else {
            round_cover.clearAnimation();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void observerUpData(int state, boolean isPlaying) {
        switch (state) {
            // Only PlayID is handled, and every other state is ignored.
            case myVar.PlayID:
                if (isPlaying) {
                    coverRotate();
                } else {
                    if (round_cover.getAnimation() != null) {  //如果正在播放动画，
                        round_cover.clearAnimation();
                    }
                }
                int position = myVar.PlayingPosition;
                // A position of -1 means nothing is selected, so the cover is left as it is.
                if (position == -1){
                    return;
                }
                // The playlist holds MusicInfo for online playback and LocalMusicInfo for local
                // playback, and the flag chooses the cast.
                if (!myVar.isPlayLocalMusic) {
                    MusicInfo musicInfo = (MusicInfo) myVar.PlayingList_List.get(position);
                    if (round_cover != null) {
                        setCover(musicInfo.getImgurl());
                    }
                }else {
                    if (round_cover != null) {
                        LocalMusicInfo localMusicInfo = (LocalMusicInfo)myVar.PlayingList_List.get(myVar.PlayingPosition);
                        // Builds the same name DownLoadPic uses: song "Song" by "Singer" loads
                        // "<pic dir>Song - Singer.jpg".
                        setCover(FileUtils.getMusicPicPath()+localMusicInfo.getSong()+" - "+localMusicInfo.getSinger()+".jpg");
                    }
                }

                break;
        }
    }

    /**
     * 设置圆形封面
     */
    public void setCover(String url) {
        //设置图片形显示
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(0), DensityUtil.dip2px(0))
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.drawable.morin_black)
                .setFailureDrawableId(R.drawable.morin_black)
                .build();
        // The loader binds the image asynchronously and shows morin_black while loading or when
        // the file or URL fails.
        x.image().bind(round_cover, url, imageOptions);
    }
    /**
     * 检查应用的存储权限授权情况
     */
    private void checkPermission(){
        //1.检查权限
        int permissionCheck = ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only read access is checked, but both read and write are requested together.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED){
            //2.权限没有授权，弹出授权框
            //但还是要先判断一遍：是否需要向用户解释一下我们要使用这个权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)){
                //显示解释权限用途的提示
                showToast("请开通相关权限，否则无法正常使用本应用！");
            }

            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
        }
    }
    /**
     * appSelf进程自我保活
     */
    private void SelfInit(){
        //如果没有忽略电池优化,就提示去设置界面
        if (!KeepAliveUtils.isIgnoringBatteryOptimizations(this)){
            // Shows a prompt only when the app is not exempt from battery optimisation. "Go to
            // settings" opens the system page through KeepAliveUtils.
            new MaterialDialog.Builder(context)
                    .content("为了让魔音能正常使用，现在去设置界面把魔音Morin的自启动设置为打开！")
                    .positiveText("去设置").onPositive((dialog, which) -> {
                KeepAliveUtils.goSetting(this);
            }).show();
        }
    }

    public static void verifyStoragePermissions(Activity activity){
        //检查权限
        int permissionCheck = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Checks write access and requests both storage permissions with code
        // REQUEST_EXTERNAL_STORAGE.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED){
            //申请权限
            ActivityCompat.requestPermissions(activity,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }
    /**
     * 主界面的选择按钮
     */
    public void onClickMainButton(View view) {
        switch (view.getId()) {
            case R.id.btn_setup://设置
                showToast("待开发...");
                break;
            case R.id.btn_www://Morin官网
                // The site address comes from the string resource R.string.www and opens in
                // whatever app handles ACTION_VIEW.
                Uri uri = Uri.parse(getString(R.string.www));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.btn_updateVersion:
                initUpdate();
                if (myVar.isNewVersion){
                    showToast("已是最新版本");
                }
                break;
            case R.id.btn_clearCache:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .content("确定清除缓存吗？")
                    .positiveText("确定")
                    .onPositive((dialog, which) -> {
                        // A toast appears only when deleting the cache directory reports success.
                        // A failed delete gives no message.
                        if (FileUtils.getInstance().deleteDirectory(FileUtils.getMorinCachePath())) {
                            showToast("清除缓存成功！");
                        }} )
                    .negativeText("取消");
                    builder.show();
                break;

        }
    }
}
