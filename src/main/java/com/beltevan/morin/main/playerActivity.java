/*
 * Shows the track at myVar.PlayingPosition in the shared myVar.PlayingList_List and drives
 * playback through the MusicService singleton (play, skip, seek, lyric jumps). onCreate sends the
 * task to the back, binds the views, starts the service, wires the seek bar and loads the liked
 * and history lists from Music_SP. Each onResume runs mainPlayInfoUpdate, which replaces the
 * service's notification RemoteViews, fills the title, artist, cover and like state, then asks the
 * service to rebuild its notification bar. The last created instance is kept in a static field, so
 * static menus and other screens can call back into it. myVar.isPlayLocalMusic decides whether
 * list entries are cast to LocalMusicInfo or to MusicInfo.
 */
package com.beltevan.morin.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltevan.morin.Custom.LrcView_fragment;
import com.beltevan.morin.Custom.mBottomSheetDialogFragment;
import com.beltevan.morin.LocalMusic.LocalMusicInfo;
import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.PlayControlFragment.LocalMusicFragment;
import com.beltevan.morin.R;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.Uitl.ConvertorTime;
import com.beltevan.morin.Uitl.FileUtils;
import com.beltevan.morin.adapter.Adapter;
import com.beltevan.morin.base.BaseActivity;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.myClass.Music_SP;
import com.beltevan.morin.myClass.Setup_SP;
import com.beltevan.morin.myClass.myApplication;
import com.beltevan.morin.myClass.myVar;
import com.jungle.mediaplayer.player.BaseMediaPlayer;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheetItemView;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.wcy.lrcview.LrcView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The service is started rather than bound in this class, and both ServiceConnection callbacks are
 * empty, so nothing here depends on a binder.
 */
public class playerActivity extends BaseActivity implements ServiceConnection {
    /**
     * Set in onCreate to the newest instance and returned by getInstace; it is null until the
     * first onCreate. MoreMenu goes through it to reach AddMyHeart.
     */
    public static playerActivity notifityActivity;
    public Button bt_play;
    public Button bt_last;
    public Button bt_next;
    public Button bt_loop;
    public Button bt_list;
    public Button bt_lrc;
    public TextView tv_timeStart;
    public TextView tv_timeEnd;
    public TextView tv_title;
    public TextView tv_singer;
    public ProgressBar pb_load;
    public SeekBar sk_SeekBar;
    public LrcView lrc_view;
    public Button bt_mv;
    public Button bt_like;
    public Button bt_down;
    /**
     * img_NotiCover comes from a notification layout that is inflated but never attached, so
     * changing it does not affect the real notification. That is updated through the service's
     * RemoteViews.
     */
    ImageView img_cover;
    ImageView img_NotiCover;
    View Notilayout;
    /**
     * Written by the worker thread in returnBitMap and read after join, which is the only way that
     * method passes its result back.
     */
    Bitmap bitmap;
    ViewPager viewPager;
    List<String> list_Title;
    /**
     * Pages handed to the ViewPager adapter together with list_Title. Each initPage call appends
     * two more fragments.
     */
    List<Fragment> list = new ArrayList<>();
    private Intent ServiceIntent;
    Context mContext;
    /**
     * Index of the play mode: 0 list loop, 1 single loop, 2 random, 3 list play. It is derived
     * from the loop button's text, because that text, not the number, is what gets persisted.
     */
    int loopId = 0;
    public static playerActivity getInstace() {
        return notifityActivity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With false, moveTaskToBack only takes effect when this activity is the root of its task.
        // In that case the player is created without coming to the front.
        moveTaskToBack(false); /*使返回不销毁当前页面*/
        setContentView(R.layout.activity_player);
        // initViewUI must run before sk_SeekBarChange, because the listener is attached to
        // sk_SeekBar, which is null until it is looked up.
        initViewUI();
        initData();
        notifityActivity = this;
        mContext = this;
        ServiceIntent = new Intent(this, MusicService.class);
        // From API 26, a started background service must be launched as a foreground service, and
        // it then has to call startForeground shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(ServiceIntent);/*android 8.0以上开启方式*/
            this.showLog("startForegroundService");
        } else {
            startService(ServiceIntent);
            this.showLog("startService");
        }
        sk_SeekBarChange();
        // Both lists are loaded at creation, so isHeart and the history have data before the first
        // mainPlayInfoUpdate from onResume.
        readLike();
        readHistory();
    }
    private void initViewUI() {
        bt_last = findViewById(R.id.bt_last);
        bt_next = findViewById(R.id.bt_next);
        bt_loop = findViewById(R.id.bt_loop);
        bt_list = findViewById(R.id.bt_list);
        bt_lrc = findViewById(R.id.bt_lrc);
        bt_play = findViewById(R.id.bt_play);
        tv_timeEnd = findViewById(R.id.tv_timeEnd);
        tv_timeStart = findViewById(R.id.tv_timeStart);
        sk_SeekBar = findViewById(R.id.sk_SeekBar);
        pb_load = findViewById(R.id.pb_load);
        img_cover = findViewById(R.id.iv_cover);
        // Inflates the notification layout into a detached view used only to reach its cover
        // ImageView.
        Notilayout = View.inflate(context, R.layout.audio_music_notifi, null);
        img_NotiCover = Notilayout.findViewById(R.id.bgmmMusicImageView);
        tv_title = findViewById(R.id.tv_titile);
        tv_singer = findViewById(R.id.tv_singer);
        lrc_view = findViewById(R.id.lrc_view);
        bt_mv = findViewById(R.id.bt_mv);
        bt_like = findViewById(R.id.bt_like);
        bt_down = findViewById(R.id.bt_down);

        /*设置播放模式显示图标*/
        String lState = Setup_SP.getState_Loop(this);
        if (lState != null) {
            bt_loop.setText(lState);
        }
        // Maps the restored text back to loopId. If the text matches none of the four strings,
        // loopId stays 0 while the button keeps that text.
        if (bt_loop.getText().equals(getString(R.string.loop_ui))) {
            loopId = 0;
        } else if (bt_loop.getText().equals(getString(R.string.single_ui))) {
            loopId = 1;
        } else if (bt_loop.getText().equals(getString(R.string.random_ui))) {
            loopId = 2;
        } else if (bt_loop.getText().equals(getString(R.string.listPlay_ui))) {
            loopId = 3;
        }
    }
    /**
     * Builds a two-page ViewPager titled cover and lyrics, both backed by LrcView_fragment. It
     * then binds the indicator, which needs viewPager to be set first.
     */
    private void initPage() {
        viewPager = findViewById(R.id.vp_cover);
        /*实例化标题List集合*/
        list_Title = new ArrayList<>();
        list_Title.add("封面");
        list_Title.add("歌词");
        /*实例化视图Fragment*/
        LrcView_fragment fragment0 = new LrcView_fragment();
        LrcView_fragment fragment1 = new LrcView_fragment();
        list.add(fragment0);
        list.add(fragment1);
        /*设置ViewPager适配器*/
        viewPager.setAdapter(new Adapter(getSupportFragmentManager(), list, list_Title));
        initMagicIndicator();
    }
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.tb_cover);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getApplication());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while list_Title is null, so the navigator can be built before titles
                // exist.
                return list_Title == null ? 0 : list_Title.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(list_Title.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#e94220"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a title switches the ViewPager to that page.
                        // ViewPagerHelper.bind below handles the other direction, so swiping moves
                        // the indicator.
                        viewPager.setCurrentItem(index);/*点击导航栏时，ViewPager切换到对应的Fragment*/
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#ebe4e3"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);/*使导航栏跟随ViewPager滚动*/
    }

    /**
     * Replaces myVar.PlayHistory_List with the JSON saved in Music_SP. Gson returns null for a
     * null or empty string, so with no saved history the field becomes null. Clearing first
     * empties the old list object for any code still holding it.
     */
    public void readHistory() {
        String playHistoryString = Music_SP.getPlayHistory(this);
        Gson gson = new Gson();
        Type type = new TypeToken<List<MusicInfo>>() {
        }.getType();/*泛型TypeToken<List<MusicInfo>>*/
        if (myVar.PlayHistory_List != null) {
            myVar.PlayHistory_List.clear();
        }
        myVar.PlayHistory_List = gson.fromJson(playHistoryString, type);
    }

    /**
     * Same as readHistory for the liked list. A null result here is tolerated, because isHeart
     * replaces a null MyHeart_List with an empty one.
     */
    public void readLike() {
        String playLikeString = Music_SP.getMyHeart(this);
        Gson gson = new Gson();
        Type type = new TypeToken<List<MusicInfo>>() {
        }.getType();/*泛型TypeToken<List<MusicInfo>>*/
        if (myVar.MyHeart_List != null) {
            myVar.MyHeart_List.clear();
        }
        myVar.MyHeart_List = gson.fromJson(playLikeString, type);
    }

    /**
     * Sends the task to the back instead of finishing, so the activity, its views and playback
     * state survive.
     */
    public void onClickBack(View view) {
        moveTaskToBack(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the transition when leaving the player.
        overridePendingTransition(0, 0);/*去掉activity切换动画*/
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //不退出程序
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

    }

    /**
     * Shared click handler that dispatches on the clicked view's id.
     */
    public void onClickPlayer(View view) {
        switch (view.getId()) {
            case R.id.btn_allPlay: {
                showToast("点了");
                break;
            }
            case R.id.bt_play: {/*播放、暂停操作*/
                MusicService.getInstace().playClick();
                break;
            }
            case R.id.bt_lrc: {
                // The button text is the toggle state. While it reads lrc_str, lyrics are hidden,
                // so the click shows lyrics and switches the text to cover_str; the else branch
                // reverses this.
                if (bt_lrc.getText().toString().equals(getResources().getString(R.string.lrc_str))) {
                    img_cover.setVisibility(View.INVISIBLE);
                    lrc_view.setVisibility(View.VISIBLE);
                    bt_lrc.setText(R.string.cover_str);
                } else {
                    img_cover.setVisibility(View.VISIBLE);
                    lrc_view.setVisibility(View.INVISIBLE);
                    bt_lrc.setText(R.string.lrc_str);
                }
                break;
            }
            case R.id.bt_last: {/*上一首*/
                MusicService.getInstace().PreviousSong();
                break;
            }
            case R.id.bt_next: {/*下一首*/
                MusicService.getInstace().NextSong();
                break;
            }
            case R.id.bt_loop: {
                // Cycles 0→1→2→3→0; for example, at 3 the increment gives 4, which wraps to 0.
                loopId++;
                if (loopId > 3) {
                    loopId = 0;
                }
                // Size 37 is set first for the three mode icons, and list loop then overrides it
                // with 32.
                bt_loop.setTextSize(37);
                if (loopId == 0) {
                    bt_loop.setText(R.string.loop_ui);
                    this.showToast("列表循环");
                    bt_loop.setTextSize(32);
                } else if (loopId == 1) {
                    bt_loop.setText(R.string.single_ui);
                    this.showToast("单曲循环");
                } else if (loopId == 2) {
                    bt_loop.setText(R.string.random_ui);
                    this.showToast("随机播放");
                } else if (loopId == 3) {
                    bt_loop.setText(R.string.listPlay_ui);
                    this.showToast("列表播放");
                }
                // Saves the new button text, which initViewUI maps back to loopId at the next
                // start.
                Setup_SP.setState_Loop(bt_loop.getText().toString(), this);
                break;
            }
            case R.id.bt_list: {
                mBottomSheetDialogFragment bottomSheetDialogFragment = new mBottomSheetDialogFragment();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), mBottomSheetDialogFragment.class.getSimpleName());
                break;
            }
            // Clicking the cover area toggles exactly like bt_lrc. As the last case it needs no
            // break.
            case R.id.layout_view:
                if (bt_lrc.getText().toString().equals(getResources().getString(R.string.lrc_str))) {
                    img_cover.setVisibility(View.INVISIBLE);
                    lrc_view.setVisibility(View.VISIBLE);
                    bt_lrc.setText(R.string.cover_str);
                } else {
                    img_cover.setVisibility(View.VISIBLE);
                    lrc_view.setVisibility(View.INVISIBLE);
                    bt_lrc.setText(R.string.lrc_str);
                }
        }
    }

    /**
     * Replaces the playing list unless list is null, in which case the current list is kept. It
     * records the previous position, then asks the service to play the given index.
     */
    public void onPlayingItemClick(List list, int position) {
        this.AddPlayingList(list);
        myVar.lastPlayPosition = myVar.PlayingPosition;
        MusicService.getInstace().Player(position);
    }

    /**
     * Copies list into myVar.PlayingList_List. Collections.copy throws unless the destination is
     * at least as long as the source, so the list is first padded with list.size() nulls, which
     * the copy then overwrites. For example, 5 songs give 5 nulls, then slots 0–4 are replaced.
     * Entries are shared with the source, not cloned.
     */
    private static void AddPlayingList(List list) {
        if (list == null) {
            return;
        }
        myVar.PlayingList_List.clear();
        Collections.addAll(myVar.PlayingList_List, new MusicInfo[list.size()]);
        Collections.copy(myVar.PlayingList_List, list);
        myVar.PlayingListNum = myVar.PlayingList_List.size();
    }

    /*保存播放列表*/
    public void setPlayingList() {
        if (myVar.isPlayLocalMusic) {
            return;
        }
        String PlayingListToJson = new Gson().toJson(myVar.PlayingList_List);
        Music_SP.setPlayingList(myApplication.getContextObject(), PlayingListToJson, myVar.PlayingPosition);
    }

    /*读取播放列表*/
    public void readPlayingList() {
        // Music_SP.getPlayingList yields the list JSON at index 0 and the saved position at index
        // 1.
        try {
            List<String> list = Music_SP.getPlayingList(this.getApplicationContext());
            String playingListString = list.get(0);
            int index = 0;
            // A missing or non-numeric position falls back to 0 instead of abandoning the restore.
            try {
                index = Integer.parseInt(Music_SP.getPlayingList(this.getApplicationContext()).get(1));
            } catch (Exception e) {
                this.showLog(e.getMessage());
                index = 0;
            }
            // With no saved list, it returns before the current playing list is cleared or
            // replaced.
            if (playingListString == null || playingListString.equals("")) {
                return;
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<MusicInfo>>() {
            }.getType();/*泛型TypeToken<List<MusicInfo>>*/
            if (myVar.PlayingList_List != null) {
                myVar.PlayingList_List.clear();
            }
            myVar.PlayingList_List = gson.fromJson(playingListString, type);
            // A null parse returns before the count, position and service are touched.
            if (myVar.PlayingList_List == null) {
                return;
            }
            // The order matters: list, count, bottom-sheet reload, then position. NotifyPlay and
            // mainPlayInfoUpdate both read the position, so it must be set before them.
            myVar.PlayingListNum = myVar.PlayingList_List.size();
            mBottomSheetDialogFragment.LoadRecomList(getApplication());
            myVar.PlayingPosition = index;
            MusicService.getInstace().NotifyPlay();
            // Any exception in the outer try ends the restore wherever it stopped; it is logged.
            mainPlayInfoUpdate();
        } catch (Exception e) {
            this.showLog(e.getMessage());
        }
    }

    /**
     * Starts with a fresh RemoteViews so an image or like icon from the previous track is not
     * carried into the new notification. With no track (position -1), the service is left holding
     * these blank views and initNotificationBar is not called.
     */
    public void mainPlayInfoUpdate() {
        try {
            /*通知栏显示*/
            MusicService.getInstace().contentView = new RemoteViews(getPackageName(), R.layout.audio_music_notifi);
            if (myVar.PlayingPosition == -1) {
                return;
            }
            if (myVar.isPlayLocalMusic) {
                // The element's class must match isPlayLocalMusic. A mismatch throws
                // ClassCastException, which the outer catch only logs, leaving the screen partly
                // updated.
                LocalMusicInfo localMusicInfo = (LocalMusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);
                // Local covers are looked up only in the music picture folder, named "song -
                // singer.jpg", for example "A - B.jpg". No download is tried.
                String path = FileUtils.getMusicPicPath() + localMusicInfo.getSong() + " - " + localMusicInfo.getSinger() + ".jpg";
                if (tv_title != null) {
                    tv_title.setText(localMusicInfo.getSong());
                }
                if (tv_singer != null) {
                    tv_singer.setText(localMusicInfo.getSinger());
                }
                if (img_cover != null) {
                    setCover(path);
                }
                // Like and download are disabled and dimmed for local tracks, because those
                // handlers cast the current entry to MusicInfo.
                bt_like.setEnabled(false);
                bt_like.setAlpha(0.5f);
                bt_down.setEnabled(false);
                bt_down.setAlpha(0.5f);
            } else {
                MusicInfo musicInfo = (MusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);
                if (tv_title != null) {
                    tv_title.setText(musicInfo.getSong());
                }
                if (tv_singer != null) {
                    tv_singer.setText(musicInfo.getArtist());
                }
                if (img_cover != null) {
                    // isHasPic returns "" when the picture exists in neither folder. That empty
                    // result is what triggers a download; otherwise the found file is shown.
                    String path = isHasPic(musicInfo.getSong() + " - " + musicInfo.getArtist() + ".jpg");
                    if (path.equals("")) {
                        DownLoadShowPic(musicInfo);
                    } else {
                        setCover(path);
                    }
                }
                // isHeart matches by song id, and the in-app button and the notification icon are
                // set together so they agree.
                if (isHeart(musicInfo) != -1) {
                    bt_like.setText(R.string.like_ui);
                    MusicService.getInstace().contentView.setImageViewResource(R.id.likeImageView, R.drawable.ic_like_black_24dp);
                } else {
                    bt_like.setText(R.string.nolike_ui);
                    MusicService.getInstace().contentView.setImageViewResource(R.id.likeImageView, R.drawable.ic_nolike_border_black_24dp);
                }
                bt_like.setEnabled(true);
                bt_like.setAlpha(1.0f);
                bt_down.setEnabled(true);
                bt_down.setAlpha(1.0f);
            }
            // The notification is rebuilt only after contentView has its cover and like icon for
            // this track.
            MusicService.getInstace().initNotificationBar();
        } catch (Exception e) {
            this.showLog(e.getMessage());
        }
    }

    /**
     * Does nothing when picture download is turned off in Setup_SP. Otherwise it saves the image
     * to the cache folder under the same "song - artist.jpg" name that isHasPic checks, so later
     * updates find the file instead of downloading again.
     */
    private void DownLoadShowPic(MusicInfo musicInfo) {
        if (!Setup_SP.getState_downPic(this)) {
            return;
        }
        String url = musicInfo.getImgurl();
        String name = musicInfo.getSong() + " - " + musicInfo.getArtist() + ".jpg";
        PRDownloader.download(url, FileUtils.getMusicCachePicPath(), name)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Only completion shows the cover. On error, setCover is not called and
                        // the cover view keeps whatever it showed before.
                        setCover(FileUtils.getMusicCachePicPath() + name);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                    }
                });
    }

    /**
     * Loads urlPath into img_cover with rounded 7dp corners, cropping and FIT_CENTER. The same
     * drawable stands in while loading and on failure. The same path is also parsed to a Uri for
     * the notification cover, which needs the service's contentView to exist. Errors are logged
     * only.
     */
    public void setCover(String urlPath) {
        try {
            ImageOptions options = new ImageOptions.Builder().setSize(DensityUtil.dip2px(0), DensityUtil.dip2px(0)).setRadius(DensityUtil.dip2px(7)).setCrop(true).setImageScaleType(ImageView.ScaleType.FIT_CENTER).setLoadingDrawableId(R.drawable.morin_black).setFailureDrawableId(R.drawable.morin_black).build();
            x.image().bind(img_cover, urlPath, options);
            MusicService.getInstace().contentView.setImageViewUri(R.id.bgmmMusicImageView, Uri.parse(urlPath));
        } catch (Exception e) {
            this.showLog(e.getMessage());
        }
    }

    /**
     * Downloads and decodes an image, blocking the caller until the worker thread ends, because of
     * join. It returns null on a malformed URL, an I/O error or undecodable data.
     */
    public Bitmap returnBitMap(final String url) {
        this.showLog(url);
        // Reset before starting, so a failed download returns null instead of the previous call's
        // image.
        bitmap = null;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    try (InputStream is = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        });
        thread.start();
        try {
            // join also makes the worker's write to bitmap visible to this thread before it is
            // returned.
            thread.join();//等下载完再返回
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Checks the user picture folder before the cache, so a saved picture wins over a cached one.
     * It returns "" when neither file exists.
     */
    public static String isHasPic(String name) {
        String path = FileUtils.getMusicPicPath() + name;
        File localFile = new File(path);
        if (localFile.exists()) {
            return path;
        }
        path = FileUtils.getMusicCachePicPath() + name;
        File cacheFile = new File(path);
        if (cacheFile.exists()) {
            return path;
        }
        return "";
    }

    /**
     * Pairs the enabled state with alpha, 1.0 when enabled and 0.5 when disabled, the same values
     * used inline elsewhere in this class.
     */
    public static void setEnabled(View view, boolean isEnabled) {
        if (isEnabled) {
            view.setEnabled(true);
            view.setAlpha(1.0f);
        } else {
            view.setEnabled(false);
            view.setAlpha(0.5f);
        }
    }

    /**
     * Clears the lyrics first, so the previous song's lyrics don't stay on screen while a lookup
     * runs or when none is found.
     */
    public void initLrcView() {
        lrc_view.loadLrc("");
        if (myVar.PlayingPosition == -1 || myVar.PlayingList_List.isEmpty()) {
            return;
        }
        if (myVar.isPlayLocalMusic) {
            LocalMusicInfo info = (LocalMusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);
            // isHasLrc returns the file's text, not a path. An empty string means no lyrics, and
            // local tracks have no network fallback.
            String path = isHasLrc(info.getSong() + " - " + info.getSinger() + ".lrc");
            if (!path.equals("")) {
                LoadLrc(path);
            }
        } else {
            MusicInfo info = (MusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);
            String path = isHasLrc(info.getSong() + " - " + info.getArtist() + ".lrc");
            if (!path.equals("")) {
                LoadLrc(path);
                // A local lyric file stops here, so no request is made for online songs that
                // already have one.
                return;
            }
            String url = KwAPI.LrcGet_url(info.getSongid());
            myXutils.XCallBack xCallBack = new myXutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    // Lyrics fetched by song id are parsed out of the response and loaded as lyric
                    // text.
                    LoadLrc(KwJsonPars.LrcGet(result));
                }
            };
            myXutils.getInstance().getRequest(url, null, xCallBack);

        }
    }

    /**
     * Despite its parameter name, this receives lyric content. The label is what LrcView shows
     * when it has no lines. Dragging lets the user pick a line and tap play to seek there.
     */
    public void LoadLrc(String path) {
        lrc_view.loadLrc(path);
        lrc_view.setLabel("暂无歌词");
        lrc_view.setDraggable(true, new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(LrcView view, long time) {
                BaseMediaPlayer mp = MusicService.mMediaPlayer;
                // time is the selected line's position in milliseconds, narrowed to int for
                // seekTo. Playback is resumed only if it was paused.
                mp.seekTo((int) time);
                if (mp.isPaused()) {
                    mp.resume();
                }
                return true;
            }
        });
    }

    /**
     * Unlike isHasPic, it inserts "/" between folder and name. It returns the file content, so an
     * existing but empty file looks the same as a missing one to callers comparing with "".
     */
    public String isHasLrc(String name) {
        String path = FileUtils.getMusicLrcPath() + "/" + name;
        File localFile = new File(path);
        if (localFile.exists()) {
            return FileUtils.getLrcContent(localFile);
        }
        return "";
    }

    /**
     * Local tracks always disable MV. With no current track, the button is left unchanged.
     * Otherwise a hasmv value of "0" disables it and any other value enables it.
     */
    public void hasMv() {
        if (myVar.isPlayLocalMusic) {
            bt_mv.setEnabled(false);
            bt_mv.setAlpha(0.5f);
            return;
        }
        if ((myVar.PlayingPosition == -1) || (myVar.PlayingList_List.isEmpty())) {
            return;
        }
        MusicInfo info = (MusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);
        if (info.getHasmv().equals("0")) {
            bt_mv.setEnabled(false);
            bt_mv.setAlpha(0.5f);
        } else {
            bt_mv.setEnabled(true);
            bt_mv.setAlpha(1.0f);
        }
    }

    /**
     * Progress and ConvertorTime.timeParse work in the same unit as the player's seekTo, so the
     * thumb position maps directly to a playback position.
     */
    private void sk_SeekBarChange() {
        sk_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for programmatic changes too, so the elapsed-time label follows both
                // service updates and dragging.
                tv_timeStart.setText(ConvertorTime.timeParse(sk_SeekBar.getProgress()));/*改变时间显示*/
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {/*当手指开始滑动的时候，停止自动滚动*/
                // Clearing the service's run flag stops it from moving the thumb while the user
                // drags, so the two don't fight.
                MusicService.getInstace().run = false;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {/*当手指停止的时候，跳转到对应进度并继续播放*/
                BaseMediaPlayer mp = MusicService.mMediaPlayer;
                // Seeks to the released thumb position, then resumes playback.
                mp.seekTo(sk_SeekBar.getProgress());
                mp.resume();
                if (mp.isPaused()) {
                    mp.resume();
                }
            }
        });
    }

    /**
     * Linear search of the liked list by song id, returning the index or -1. It first replaces a
     * null list with an empty one, so callers such as AddMyHeart can use MyHeart_List after
     * calling this.
     */
    public static int isHeart(MusicInfo item) {
        if (myVar.MyHeart_List == null) {
            myVar.MyHeart_List = new ArrayList<>();
        }
        for (int i = 0; i < myVar.MyHeart_List.size(); i++) {
            if (myVar.MyHeart_List.get(i).getSongid().equals(item.getSongid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Toggles the like: an existing entry is removed by its index, and a new one is inserted at
     * index 0, so the newest likes come first. The whole list is then saved as JSON. It updates
     * this activity's bt_like even when called from MoreMenu.
     */
    public void AddMyHeart(Context context, MusicInfo item) {
        int id = playerActivity.isHeart(item);
        if (id != -1) {
            myVar.MyHeart_List.remove(id);
            bt_like.setText(R.string.nolike_ui);
            showToast(context, "已不再喜欢");
        } else {
            myVar.MyHeart_List.add(0, item);
            bt_like.setText(R.string.like_ui);
            showToast(context, "添加到我的喜欢啦");
        }
        String MyHeartListToJson = new Gson().toJson(myVar.MyHeart_List);
        Music_SP.setMyHeart(MyHeartListToJson, myApplication.getContextObject());
    }

    public void onClickLike(View view) {
        if (myVar.PlayingPosition == -1) {
            return;
        }
        // The cast relies on bt_like being disabled for local tracks in mainPlayInfoUpdate, which
        // keeps LocalMusicInfo out of this path.
        MusicInfo info = (MusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);
        AddMyHeart(this, info);
    }

    public void onClickMV(View view) {
        if (myVar.isPlayLocalMusic || myVar.PlayingPosition == -1) {
            return;
        }
        // The flag check keeps the MusicInfo cast off local entries.
        PlayMV((MusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition));
    }

    public void PlayMV(MusicInfo item) {
        // The MV id travels through myVar.PlayMvId, not the Intent, so it must be set before the
        // activity starts.
        myVar.PlayMvId = item.getSongid();
        startActivity(new Intent(context, PlayVideoActivity.class));
    }

    public void onClickDown(View view) {
        if (myVar.PlayingPosition == -1) {
            return;
        }
        // Like onClickLike, this cast depends on bt_down being disabled during local playback.
        MusicInfo item = (MusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);
        DownMusicActivty.showDownDialog(this, item);
    }

    public void onClickMore(View view) {
        // Also rejects a position past the list end, which the other click handlers don't check.
        if ((myVar.PlayingPosition == -1) || (myVar.PlayingList_List.size() <= myVar.PlayingPosition)) {
            return;
        }
        if (myVar.isPlayLocalMusic) {
            // false marks the call as coming from the player rather than the local page, so Play
            // keeps the current list and Delete removes the entry from it.
            this.LocalMoreMenu(this, (LocalMusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition), false, myVar.PlayingPosition);
        } else {
            this.MoreMenu(this, (MusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition));
        }
    }

    /**
     * Grid sheet for an online song. The third addItem argument is the tag read back in onClick,
     * and the fourth places four items on the first line and four on the second.
     */
    public static void MoreMenu(Context context, MusicInfo info) {
        new BottomSheet.BottomGridSheetBuilder(context)
                .addItem(R.drawable.ic_file_download_black_24dp, "下载", 1, 0)
                .addItem(R.drawable.ic_airplay_black_24dp, "下载MV", 2, 0)
                .addItem(R.drawable.ic_subscriptions_black_24dp, "播放MV", 3, 0)
                .addItem(R.drawable.ic_favorite_black_24dp, "添加/取消喜欢", 4, 0)
                .addItem(R.drawable.ic_singer_24dp, "查看歌手", 5, 1)
                .addItem(R.drawable.ic_recent_actors_black_24dp, "查看专辑", 6, 1)
                .addItem(R.drawable.ic_speaker_notes_black_24dp, "评论", 7, 1)
                .addItem(R.drawable.ic_share_black_24dp, "分享", 8, 1)
                .setOnSheetItemClickListener(new BottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(BottomSheet bottomSheet, BottomSheetItemView itemView) {
                        bottomSheet.dismiss();
                        // Tags were given as int literals, so the boxed tag is an Integer.
                        int id = (Integer) itemView.getTag();
                        if (id == 1) {
                            DownMusicActivty.showDownDialog(itemView.getContext(), info);
                        } else if (id == 2) {
                            BaseActivity.showToast(context, "待开发...");
                        } else if (id == 3) {
                            // A hasmv value of "0" means no MV, and the sheet then closes without
                            // opening the player.
                            if (info.getHasmv().equals("0")) {
                                return;
                            }
                            myVar.PlayMvId = info.getSongid();
                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            context.startActivity(intent);
                        } else if (id == 4) {
                            // Goes through the static instance, so it needs a player activity to
                            // have been created.
                            playerActivity.getInstace().AddMyHeart(context, info);
                        } else if (id == 5) {
                            // Fetches the singer's info, hands the response to KwJsonPars, sets
                            // PageIndex to 4 and only then opens playerBottomControlActivity, so
                            // that screen starts after the data is parsed.
                            String url = KwAPI.SingerInfo_url(info.getArtistid());
                            myXutils.XCallBack xCallBack = new myXutils.XCallBack() {
                                @Override
                                public void onResponse(String result) {
                                    KwJsonPars.SingerInfoJsonPars(result);
                                    myVar.PageIndex = 4;
                                    Intent intent = new Intent(context, playerBottomControlActivity.class);
                                    context.startActivity(intent);
                                }
                            };
                            myXutils.getInstance().getRequest(url, null, xCallBack);

                        } else if (id == 6) {
                            BaseActivity.showToast(context, "待开发...");
                        } else if (id == 7) {
                            BaseActivity.showToast(context, "待开发...");
                        } else if (id == 8) {
                            BaseActivity.showToast(context, "待开发...");
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * isLocalPage tells whether the call comes from the local music page or from the player.
     * position indexes LocalMusic_List in the first case and the playing list in the second.
     */
    public void LocalMoreMenu(Context context, LocalMusicInfo item, boolean isLocalPage, int position) {
        new BottomSheet.BottomGridSheetBuilder(context)
                .addItem(R.drawable.ic_play_circle_filled_black_24dp, "播放", 1, 0)
                .addItem(R.drawable.ic_delete_forever_black_24dp, "删除", 2, 0)
                .addItem(R.drawable.ic_description_black_24dp, "歌曲信息", 3, 0)
                .addItem(R.drawable.ic_singer_24dp, "查看歌手", 4, 0)
                .setOnSheetItemClickListener(new BottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(BottomSheet bottomSheet, BottomSheetItemView itemView) {
                        bottomSheet.dismiss();
                        int id = (Integer) itemView.getTag();
                        if (id == 1) {
                            if (isLocalPage) {
                                // Playing from the local page switches to local mode and copies
                                // the whole local list into the playing list.
                                myVar.isPlayLocalMusic = true;//本地列表里的歌
                                onPlayingItemClick(myVar.LocalMusic_List, position);
                            } else {
                                onPlayingItemClick(null, position);
                            }
                        } else if (id == 2) {
                            new MaterialDialog.Builder(context)
                                    .content("确定永久删除这首歌吗？").positiveText("确定")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            String path = item.getPath();
                                            // Deletion happens only after the user confirms. On
                                            // failure, nothing is removed from the lists.
                                            boolean isDelete = FileUtils.getInstance().deleteSingleFile(path);
                                            if (isDelete) {
                                                BaseActivity.showToast(context, "音乐删除成功！");
                                                if (isLocalPage) {
                                                    // From the local page, the playing list holds local
                                                    // songs only in local mode, so only then does
                                                    // position match it and the entry get removed. The
                                                    // local list is then reloaded either way.
                                                    if (myVar.isPlayLocalMusic) {
                                                        myVar.PlayingList_List.remove(position);
                                                    }
                                                    LocalMusicFragment.LocalMusic(context);
                                                } else {
                                                    // From the player, position indexes the playing
                                                    // list, so the entry is removed there and the
                                                    // bottom-sheet list is reloaded.
                                                    myVar.PlayingList_List.remove(position);
                                                    mBottomSheetDialogFragment.LoadRecomList(context);
                                                }
                                            } else {
                                                BaseActivity.showToast(context, "删除失败！");
                                            }
                                        }
                                    })
                                    .negativeText("取消")
                                    .show();
                        } else if (id == 3) {
                            showMusicInfos(context, item);
                        } else if (id == 4) {
                            BaseActivity.showToast(context, "待开发...");
                        }
                    }

                })
                .build()
                .show();
    }

    /**
     * Fills the info dialog straight from the LocalMusicInfo getters. The true passed to
     * customView wraps the layout in a scroll view.
     */
    public static void showMusicInfos(Context context, LocalMusicInfo item) {
        View mView = View.inflate(context, R.layout.dialog_musicinfos, null);
        TextView tv_song = mView.findViewById(R.id.tv_song);
        TextView tv_singer = mView.findViewById(R.id.tv_singer);
        TextView tv_format = mView.findViewById(R.id.tv_format);
        TextView tv_bit = mView.findViewById(R.id.tv_bit);
        TextView tv_duration = mView.findViewById(R.id.tv_duration);
        TextView tv_size = mView.findViewById(R.id.tv_size);
        TextView tv_path = mView.findViewById(R.id.tv_path);
        TextView tv_date = mView.findViewById(R.id.tv_date);
        tv_song.setText(item.getSong());
        tv_singer.setText(item.getSinger());
        tv_format.setText(item.getFormat());
        tv_bit.setText(item.getBit());
        tv_duration.setText(item.getDuration());
        tv_size.setText(item.getSize());
        tv_path.setText(item.getPath());
        tv_date.setText(item.getDate());
        new MaterialDialog.Builder(context)
                .customView(mView, true)
                .title("歌曲信息")
                .positiveText("返回").show();
    }

    /**
     * Copies info to the clipboard as plain text and returns false instead of throwing when any
     * step fails.
     */
    private static boolean Clipboard(Context context, String info) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", info);
            cmb.setPrimaryClip(mClipData);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here means coming back from the background shows the current track and
        // rebuilds the notification.
        this.mainPlayInfoUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in onCreate. Back never finishes this activity, so this runs
        // only when the activity is destroyed by other means.
        if (ServiceIntent != null) {
            stopService(ServiceIntent);
        }
    }
}
