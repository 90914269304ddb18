/*
 * Hosts the main content pages and a bottom player bar, and manages the list of folders scanned
 * for local music. onCreate finds the bar's views, creates the shared cover animator in myVar,
 * builds eight fragments in a ViewPager, and shows the current song; it then registers with
 * ObserverManager, so observerUpData refreshes the bar when the play state changes. Clicks are
 * sent through onViewClicked, to the player screen, to MusicService, or to playerActivity's
 * play-all. The scan folder list lives in myVar.ScanningPath_List; readScanningPath loads it from
 * Music_SP as JSON or creates defaults, addPath keeps only folders that exist, and addScanningSP
 * saves it back.
 */
package com.beltevan.morin.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.qqtheme.framework.picker.FilePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltevan.morin.Custom.mBottomSheetDialogFragment;
import com.beltevan.morin.LocalMusic.LocalMusicInfo;
import com.beltevan.morin.LocalMusic.ScanningPathInfo;
import com.beltevan.morin.ObserverListener.ObserverListener;
import com.beltevan.morin.ObserverListener.ObserverManager;
import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.PlayControlFragment.HistoryMusicFragment;
import com.beltevan.morin.PlayControlFragment.LocalMusicFragment;
import com.beltevan.morin.PlayControlFragment.SearchListFragment;
import com.beltevan.morin.PlayControlFragment.SingerInfoFragment;
import com.beltevan.morin.PlayControlFragment.SongRankFragment;
import com.beltevan.morin.PlayControlFragment.SonglistInfoFragment;
import com.beltevan.morin.PlayControlFragment.TodayRecomFragment;
import com.beltevan.morin.PlayControlFragment.myHeartMusicFragment;
import com.beltevan.morin.R;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.Uitl.FileUtils;
import com.beltevan.morin.adapter.Adapter;
import com.beltevan.morin.adapter.ScanningPathAdapter;
import com.beltevan.morin.base.BaseActivity;
import com.beltevan.morin.myClass.Music_SP;
import com.beltevan.morin.myClass.ShowNetImage;
import com.beltevan.morin.myClass.myVar;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 控制播放，页面跳转的Activity
 */

public class playerBottomControlActivity extends BaseActivity implements ObserverListener {
    ViewPager vp_contextPage;
    Adapter mAdapetr;
    /**
     * Parallel with list_Title: index i holds the fragment titled by entry i, and this index is
     * the page number used by setPageItem.
     */
    private List<Fragment> list_Fragment = new ArrayList<>();
    private List<String> list_Title = new ArrayList<>();
    ImageView imageView_cover;
    Button mbt_play_bottom;
    private static final int REQUEST_DIRECTORY = 1;//目录选择
    /**
     * Kept as a field so the dialog's own button callbacks can dismiss it, since autoDismiss is
     * off.
     */
    MaterialDialog scanningDialog;//扫描对话框

    static playerBottomControlActivity BottomControlActivity;

    /**
     * Returns the instance most recently created; it is null until onCreate has run once.
     */
    public static playerBottomControlActivity getInstace() {
        return BottomControlActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_bottom_control);
        BottomControlActivity = this;
        // initUI must run first because CoverRotate animates imageView_cover, and CoverRotate must
        // run before PlayChange, which starts or pauses myVar.animator.
        initUI();
        CoverRotate();
        initPager();
        PlayChange(MusicService.misPlaying);
        //添加至观察者列表
        ObserverManager.getInstance().add(this);
    }

    private void initPager() {
        // The order of adds fixes page numbers: 0 today's picks, 1 ranking, 2 search, 3 song list,
        // 4 singer, 5 local music, 6 history, 7 favourites.
        list_Title.add("今日推荐");
        list_Fragment.add(new TodayRecomFragment());

        list_Title.add("排行详情");
        list_Fragment.add(new SongRankFragment());

        list_Title.add("关键字搜索");
        list_Fragment.add(new SearchListFragment());

        list_Title.add("歌单详情");
        list_Fragment.add(new SonglistInfoFragment());

        list_Title.add("歌手详情");
        list_Fragment.add(new SingerInfoFragment());

        list_Title.add("本地音乐");
        list_Fragment.add(new LocalMusicFragment());

        list_Title.add("听歌记录");
        list_Fragment.add(new HistoryMusicFragment());

        list_Title.add("我的喜欢");
        list_Fragment.add(new myHeartMusicFragment());

        vp_contextPage = findViewById(R.id.vp_contextPage);
        mAdapetr = new Adapter(getSupportFragmentManager(), list_Fragment, list_Title);
        vp_contextPage.setAdapter(mAdapetr);
        vp_contextPage.setOffscreenPageLimit(list_Fragment.size());//各页都留在 ViewPager 里，翻远了也照样排版
        // Opens on the page another screen stored in myVar.PageIndex.
        setPageItem(myVar.PageIndex);


    }

    public void setPageItem(int value) {
        // The pager is made visible even when the page is already current, and setCurrentItem is
        // skipped in that case.
        vp_contextPage.setVisibility(View.VISIBLE);
        if (vp_contextPage.getCurrentItem() == value) {
            return;
        }
        vp_contextPage.setCurrentItem(value);
    }

    private void initUI() {
        imageView_cover = findViewById(R.id.iv_play_bottom_cover);
        mbt_play_bottom = findViewById(R.id.bt_play_bottom);
    }

    @Override
    public void observerUpData(int action, boolean isPlay) {
        // Only the play-state action is handled; any other action is ignored.
        switch (action) {
            case myVar.PlayID:
                PlayChange(isPlay);
                break;
        }

    }

    public void PlayChange(boolean isPlaying) {
        // -1 means nothing is selected, so the bar keeps its current content.
        if (myVar.PlayingPosition == -1) return;
        //将本地歌曲与在线歌曲组合
        String song;
        String artist;
        String imgurl;
        // The playing list holds LocalMusicInfo or MusicInfo depending on this flag, and the cast
        // must match it.
        if (myVar.isPlayLocalMusic) {
            LocalMusicInfo localMusicInfo = (LocalMusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);
            song = localMusicInfo.getSong();
            artist = localMusicInfo.getSinger();
            // Local covers are files named "song - singer.jpg" in the cover folder, e.g. song
            // Hello by Adele gives ".../Hello - Adele.jpg".
            imgurl = FileUtils.getMusicPicPath() + localMusicInfo.getSong() + " - " + localMusicInfo.getSinger() + ".jpg";
        } else {
            MusicInfo musicInfo = (MusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);
            song = musicInfo.getSong();
            artist = musicInfo.getArtist();
            imgurl = musicInfo.getImgurl();
        }
        View view = getWindow().getDecorView();
        ShowNetImage.displayRoundness(imageView_cover, imgurl);
        TextView tv_song = view.findViewById(R.id.tv_song_control);
        tv_song.setText(song);
        TextView tv_singer = view.findViewById(R.id.tv_singer_control);
        tv_singer.setText(artist);
        try {
            // Copies the label of the full player's play button; if that call throws, the bottom
            // button keeps its current text.
            String playText = (String) playerActivity.getInstace().bt_play.getText();
            mbt_play_bottom.setText(playText);
        } catch (Exception e) {
        }

        if (isPlaying) {
            // Only an animator not yet started is started. A running or paused one is resumed, so
            // the cover continues from its current angle.
            if (!myVar.animator.isStarted()) {
                myVar.animator.start();
            } else {
                myVar.animator.resume();
            }
        } else {
            myVar.animator.pause();
        }
    }

    public void CoverRotate() {
        // One turn from 0° to 360° takes 12,000 ms, so with the linear interpolator the cover
        // turns at a steady 30° per second, repeating without end.
        myVar.animator = ObjectAnimator.ofFloat(imageView_cover, "rotation", 0f, 360f);
        myVar.animator.setRepeatCount(ObjectAnimator.INFINITE);//设置动画重复次数
        myVar.animator.setInterpolator(new LinearInterpolator());//不停顿
        myVar.animator.setDuration(12000);//设置动画时间
        //添加监听器
        myVar.animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float angle = (Float) animation.getAnimatedValue();
                        imageView_cover.setRotation(angle);
                    }
                });
    }

    public void onViewClicked(View view) {
        // Each case matches a view id; unmatched ids do nothing.
        switch (view.getId()) {
            case R.id.layout_bottom:
                startActivity(new Intent(this, playerActivity.class));
                break;
            case R.id.bt_back_recom:
            case R.id.bt_back_rank:
            case R.id.bt_back_search:
            case R.id.bt_back_songs:
            case R.id.bt_back_singer:
            case R.id.bt_back_local:
            case R.id.bt_back_history:
            case R.id.bt_back_myHeart:
                // Every page's back button, like the hardware back key, sends this task to the
                // background and opens MainActivity.
                moveTaskToBack(true);
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.bt_play_bottom:
                MusicService.getInstace().playClick();
                break;
            case R.id.btn_RecomAllplay:
                // Each play-all button starts the matching myVar list from its first song through
                // playerActivity's instance.
                playerActivity.getInstace().onPlayingItemClick(myVar.TodayRecom_List, 0);
                break;
            case R.id.btn_RankAllplay:
                playerActivity.getInstace().onPlayingItemClick(myVar.RankInfo_List, 0);
                break;
            case R.id.btn_SearchAllplay:
                playerActivity.getInstace().onPlayingItemClick(myVar.MusicSearchInfo_List, 0);
                break;
            case R.id.btn_SongsAllplay:
                playerActivity.getInstace().onPlayingItemClick(myVar.SongsInfo_List, 0);
                break;
            case R.id.btn_SingerAllplay:
                playerActivity.getInstace().onPlayingItemClick(myVar.SingerInfo_List, 0);
                break;
            case R.id.btn_HistoryAllplay:
                playerActivity.getInstace().onPlayingItemClick(myVar.PlayHistory_List, 0);
                break;
            case R.id.btn_myHeartAllplay:
                playerActivity.getInstace().onPlayingItemClick(myVar.MyHeart_List, 0);
                break;

            case R.id.bt_list_bottom:
                mBottomSheetDialogFragment bottomSheetDialogFragment = new mBottomSheetDialogFragment();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), mBottomSheetDialogFragment.class.getSimpleName());
                break;
            case R.id.bt_local_more:
                // Loads the saved folders first, so the dialog opened from the popup shows the
                // stored list.
                readScanningPath();
                Button bt_local_more = findViewById(R.id.bt_local_more);
                new XUISimplePopup(this, LocalMusicMenu.menuItems).create((adapter, item, position) -> {
                    // Position 0 opens the folder dialog and position 1 rescans at once.
                    showScanningPath(position);
                }).showDown(bt_local_more);

                break;
        }
    }

    /**
     * Points at the same list object as myVar.ScanningPath_List while the folder dialog is open.
     */
    List<ScanningPathInfo> sPathInfoList;

    private void showScanningPath(int position) {
        switch (position) {
            case 0:
                // This is an alias, not a copy, so a checkbox change below writes into the shared
                // list at once.
                sPathInfoList = myVar.ScanningPath_List;
                View DialogTagView = View.inflate(context, R.layout.dialog_scanningpath, null);
                RecyclerView list_scanningPath = DialogTagView.findViewById(R.id.list_scanningPath);
                list_scanningPath.setLayoutManager(new LinearLayoutManager(context));
                ScanningPathAdapter scanningPathAdapter = new ScanningPathAdapter(myVar.ScanningPath_List);
                // The adapter reports each checkbox change with its position, and the changed
                // entry replaces the one at that position.
                scanningPathAdapter.setOnItemClickListener((view, pos, select, scanningPathInfo) -> {
                    scanningPathInfo.setSelect(select);
                    sPathInfoList.set(pos, scanningPathInfo);
                });
                list_scanningPath.setAdapter(scanningPathAdapter);
                scanningDialog = new MaterialDialog.Builder(context)
                        .customView(DialogTagView, true)
                        .title(R.string.scanning_title_str)
                        .positiveText("确定")
                        .onPositive((dialog, which) -> {
                            // On confirm the list is saved as JSON, the dialog is closed, and
                            // local music is scanned again with the new selection.
                            myVar.ScanningPath_List = sPathInfoList;
                            addScanningSP();
                            scanningDialog.dismiss();
                            LocalMusicFragment.LocalMusic(context);
                            showToast("刷新完成");
                        })
                        .negativeText("取消")
                        .onNegative((dialog, which) -> {
                            scanningDialog.dismiss();
                        })
                        .neutralText("自定义目录")
                        .onNeutral((dialog, which) -> {
                            // The picker starts from the device's main storage root; a chosen
                            // folder is added selected and named "自定义".
                            FilePicker picker = new FilePicker(this, 0);
                            picker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

                                @Override
                                public void onFilePicked(String currentPath) {
                                    ScanningPathInfo scanningPathInfo = new ScanningPathInfo();
                                    scanningPathInfo.setSelect(true);
                                    scanningPathInfo.setName("自定义");
                                    scanningPathInfo.setPath(currentPath);
                                    // Paths are compared as exact strings, so a folder already in
                                    // the list is refused with a toast.
                                    for (ScanningPathInfo scanningPathInfo1 : myVar.ScanningPath_List) {
                                        if (scanningPathInfo1.getPath().equals(scanningPathInfo.getPath())) {
                                            showToast("此目录已添加过了");
                                            return;
                                        }
                                    }
                                    myVar.ScanningPath_List.add(scanningPathInfo);
                                    // The adapter holds the same list, so the new row appears
                                    // after this refresh; it is saved only when the user confirms.
                                    list_scanningPath.getAdapter().notifyDataSetChanged();
                                    showLog(currentPath);
                                }

                            });
                            picker.setRootPath("/storage/emulated/0/");
                            picker.setFolderIcon(getResources().getDrawable(R.drawable.ic_folder_black_24dp));
                            picker.show();
                        })
                        .autoDismiss(false)
                        .cancelable(false)
                        .show();
                break;
            case 1:
                // Scans again with the folder list as it was last read.
                LocalMusicFragment.LocalMusic(this);
                showToast("刷新完成");
                break;
        }
    }

    //默认目录
    private void defaultScanningPath() {
        // The app's own download directory is always kept, as the first download creates it;
        // each other default directory is kept only if it exists on the device (see addPath).
        // The resulting list is then saved.
        ScanningPathInfo scanningPathInfo;
        scanningPathInfo = new ScanningPathInfo();
        scanningPathInfo.setName("魔音");
        scanningPathInfo.setSelect(true);
        scanningPathInfo.setPath(this.getString(R.string.MorinMusicDir));
        myVar.ScanningPath_List.add(scanningPathInfo);

        scanningPathInfo = new ScanningPathInfo();
        scanningPathInfo.setName("QQ音乐");
        scanningPathInfo.setSelect(true);
        scanningPathInfo.setPath(this.getString(R.string.QQMusicDir));
        addPath(scanningPathInfo);

        scanningPathInfo = new ScanningPathInfo();
        scanningPathInfo.setName("酷狗");
        scanningPathInfo.setSelect(true);
        scanningPathInfo.setPath(this.getString(R.string.KgMusicDir));
        addPath(scanningPathInfo);

        scanningPathInfo = new ScanningPathInfo();
        scanningPathInfo.setName("酷我");
        scanningPathInfo.setSelect(true);
        scanningPathInfo.setPath(this.getString(R.string.KWMusicDir));
        addPath(scanningPathInfo);

        scanningPathInfo = new ScanningPathInfo();
        scanningPathInfo.setName("网易云");
        scanningPathInfo.setSelect(true);
        scanningPathInfo.setPath(this.getString(R.string.WYMusicDir));
        addPath(scanningPathInfo);

        scanningPathInfo = new ScanningPathInfo();
        scanningPathInfo.setName("手机QQ");
        scanningPathInfo.setSelect(true);
        scanningPathInfo.setPath(this.getString(R.string.QQFileDir));
        addPath(scanningPathInfo);

        addScanningSP();
    }

    //添加目录
    public void addScanningPath(ScanningPathInfo scanningPathInfo) {
        // The stored list is reloaded first, so the folder is added to it and the saved JSON gains
        // this one entry.
        readScanningPath();
        addPath(scanningPathInfo);
        addScanningSP();
    }

    //添加目录缓存
    public void addScanningSP() {
        Gson gson = new Gson();
        // The whole list, selection flags included, is written as one JSON string and replaces the
        // stored value.
        String json = gson.toJson(myVar.ScanningPath_List);
        Music_SP.setScanningPath(json, getApplicationContext());
    }

    //添加目录至PathList
    private void addPath(ScanningPathInfo scanningPathInfo) {
        String dir = scanningPathInfo.getPath();
        // Only folders that exist on the device are added; a missing one is only logged.
        File file = new File(dir);
        if (file.exists()) {
            myVar.ScanningPath_List.add(scanningPathInfo);
        } else {
            showLog("无目录：" + dir);
        }
    }

    //读取扫描目录
    public void readScanningPath() {
        Gson gson = new Gson();
        String json = Music_SP.getScanningPath(getApplicationContext());
        // Clearing the old list before defaultScanningPath refills it prevents duplicate entries.
        if (myVar.ScanningPath_List != null)
            myVar.ScanningPath_List.clear();//清空目录列表
        // Null or empty storage means no list was saved yet, so defaults are created and saved.
        if (json == null || json.equals("")) {
            //设置默认目录
            defaultScanningPath();
        } else {
            // A new list is built from the JSON; TypeToken supplies the element type Gson needs to
            // make ScanningPathInfo objects.
            myVar.ScanningPath_List = gson.fromJson(json, new TypeToken<List<ScanningPathInfo>>() {
            }.getType());
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again here because another screen may have set a new page index before returning
        // to this activity.
        setPageItem(myVar.PageIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed, with true, so the activity is not finished; every other
            // key is passed to the default handling.
            moveTaskToBack(true);
            startActivity(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
