/*
 * Runs music playback as a foreground service that drives one shared media player from the player
 * activity's widgets and a playing list kept in static myVar state. start() wires everything once:
 * it borrows the activity's views, builds the player and its listener, hooks headset events and
 * audio focus, loads the playing list and posts a foreground notification whose buttons broadcast
 * actions to NotificationClickReceiver. Player(position) stops the current track and plays the
 * chosen entry, either a local file path or the url handed back by an async request for an online
 * song. Listener callbacks then update the play button, seek bar, observers, wake locks and audio
 * focus, and when a track completes the next one is chosen from the loop button's text. A handler
 * task refreshes progress and lyrics once a second while run is true.
 */
package com.beltevan.morin.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.beltevan.morin.LocalMusic.LocalMusicInfo;
import com.beltevan.morin.ObserverListener.NotificationClickReceiver;
import com.beltevan.morin.ObserverListener.ObserverManager;
import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.Uitl.ConvertorTime;
import com.beltevan.morin.base.BaseActivity;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.Music_SP;
import com.beltevan.morin.myClass.ShowMessage;
import com.beltevan.morin.myClass.myApplication;
import com.beltevan.morin.myClass.myVar;
import com.jungle.mediaplayer.base.SimpleMediaPlayerListener;
import com.jungle.mediaplayer.base.VideoInfo;
import com.jungle.mediaplayer.player.BaseMediaPlayer;
import com.jungle.mediaplayer.player.SystemImplMediaPlayer;

import java.util.ArrayList;
import java.util.Random;

import me.wcy.lrcview.LrcView;

public class MusicService extends Service {

    /**
     * Static handle to the running service, set in start(). It stays null until the first
     * onStartCommand that finds the player activity, so callers of getInstace() must allow for that.
     */
    public static MusicService ServiceActivity;
    public static MusicService getInstace(){
        return ServiceActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 只在这个服务第一次启动时初始化，再次启动不再新建播放器和广播接收者
        if(ServiceActivity!=this) start();
        // The default return asks the system to recreate the service after it is killed, which is
        // the restart case that start() guards against when no player activity exists.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Order matters here: initUi must run before initAudioPlayer because the listener callbacks
     * write to the cached views, and contentView must exist before initNotificationBar because
     * initRemoteView fills it and the notification displays it.
     */
    public void start(){
        // 系统在播放界面不存在时重启服务：没有界面可用，等播放界面来启动
        if(playerActivity.getInstace()==null)return;
        // Set before any other setup so that a later onStartCommand sees this instance and skips a
        // second start().
        ServiceActivity = this;

        mContext = this;

        musicBinder = new MusicBinder();

        initUi();

        initAudioPlayer();

        registerHeadsetPlugReceiver();

        requestTheAudioFocus();

        HeadSetUtil.getInstance().setOnHeadSetListener(headSetListener);
        HeadSetUtil.getInstance().open(this);

        playerActivity.getInstace().readPlayingList();//得到播放列表

        // Created once per start; every initNotificationBar call after this rewrites its texts,
        // icons and click intents in place.
        contentView = new RemoteViews(this.getPackageName(),R.layout.audio_music_notifi);//实例化通知栏主页面

        initNotificationBar();//打开通知栏
    }

    //ui
    Button bt_loop,bt_play;
    ProgressBar pb_load;
    SeekBar sk_SeekBar;
    TextView tv_timeEnd,tv_timeStart;
    LrcView lrc_view;
    /**
     * Static so other classes can reach the player; it is null before start() and after onDestroy,
     * which is why Player() and the online-url callback check for null.
     */
    public static BaseMediaPlayer mMediaPlayer;//播放器实例
    /**
     * Set by onPlayComplete and cleared by onFinishLoading; playClick uses it to restart the
     * current position instead of toggling pause.
     */
    boolean mPlayCompleted = false;
    /**
     * misPlaying feeds NotifyPlay and the notification's play/pause icon; mHasAudioPlay is true
     * only between a finished load and the next load, stop, failure or completion.
     */
    public static boolean misPlaying,mHasAudioPlay;
    public RemoteViews contentView;//实例化通知页面
    public Notification notification;
    /**
     * Two separate partial wake locks are kept: wakeLock for 30 s and mWakeLock for 10 min, see
     * acquireWakeLock.
     */
    private PowerManager.WakeLock wakeLock;
    private AudioManager mAudioManager;
    private PowerManager.WakeLock mWakeLock;
    private HeadsetPlugReceiver headsetPlugReceiver;
    Context mContext;
    /**
     * The same id names the channel on Android O and later and is passed to both notification
     * builders.
     */
    String channelId = "音频会话";

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    private MusicBinder musicBinder;

    private class MusicBinder extends Binder {

    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null if a client binds before start() has run, since musicBinder is only created
        // there.
        return musicBinder;
    }

    /**
     * Reads the title and singer from the activity's text views and joins them as "title - singer"
     * only when the singer is non-empty, e.g. "Song" and "Artist" give "Song - Artist", while an
     * empty singer leaves just "Song".
     */
    private void initRemoteView(){
        String title = (String) playerActivity.getInstace().tv_title.getText();
        String singer = (String) playerActivity.getInstace().tv_singer.getText();
        if(!singer.equals("")){
            title = title + " - " + singer;
        }

        contentView.setTextViewText(R.id.musicTitleTextView,title);//标题
        contentView.setImageViewResource(R.id.audio_close_btn,R.drawable.ic_close_black_24dp);//关闭按钮
        contentView.setImageViewResource(R.id.lastImageView,R.drawable.ic_skip_previous_black_24dp);//上一首
        contentView.setImageViewResource(R.id.nextImageView,R.drawable.ic_skip_next_black_24dp);//下一首
        contentView.setImageViewResource(R.id.stopImageView,R.drawable.ic_play_arrow_black_24dp);//播放暂停
        // The play/pause icon shows pause while misPlaying is true, so calling initNotificationBar
        // after a state change is what refreshes the button.
        if(misPlaying){
            contentView.setImageViewResource(R.id.stopImageView,R.drawable.ic_pause_black_24dp);
        }else {
            contentView.setImageViewResource(R.id.stopImageView,R.drawable.ic_play_arrow_black_24dp);
        }

        // All five intents share request code 0, but each carries a different action, so the
        // system keeps them as distinct PendingIntents and the receiver can tell the buttons apart
        // by action.
        Intent stop = new Intent("stop");
        stop.setClass(this,NotificationClickReceiver.class);
        PendingIntent pendingStop = PendingIntent.getBroadcast(this,0,stop,0);
        contentView.setOnClickPendingIntent(R.id.stopImageView,pendingStop);//设置监听

        Intent next = new Intent("next");
        next.setClass(this,NotificationClickReceiver.class);
        PendingIntent pendingNext = PendingIntent.getBroadcast(this,0,next,0);
        contentView.setOnClickPendingIntent(R.id.nextImageView,pendingNext);

        Intent last = new Intent("last");
        last.setClass(this,NotificationClickReceiver.class);
        PendingIntent pendingLast = PendingIntent.getBroadcast(this,0,last,0);
        contentView.setOnClickPendingIntent(R.id.lastImageView,pendingLast);

        Intent like = new Intent("like");
        like.setClass(this,NotificationClickReceiver.class);
        PendingIntent pendingLike = PendingIntent.getBroadcast(this,0,like,0);
        contentView.setOnClickPendingIntent(R.id.likeImageView,pendingLike);

        Intent close = new Intent("notification_cancelled");
        close.setClass(this,NotificationClickReceiver.class);
        PendingIntent pendingClose = PendingIntent.getBroadcast(this,0,close,0);
        contentView.setOnClickPendingIntent(R.id.audio_close_btn,pendingClose);

    }

    /**
     * Rebuilds the whole notification each time it is called, first refreshing the remote view
     * from the activity's current title, singer and misPlaying.
     */
    public void initNotificationBar(){
        initRemoteView();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notification = new Notification();
        NotificationCompat.Builder builder = null;
        Notification.Builder builder1 = null;

        Intent intent = new Intent(mContext, playerActivity.class);
        // Tapping the notification opens playerActivity; FLAG_CANCEL_CURRENT replaces the
        // PendingIntent built by any earlier call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, R.string.app_name, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Android O and later need a channel before a notification can be posted there; sound
            // is cleared so updates stay silent despite the high importance.
            NotificationChannel notificationChannel = new NotificationChannel(channelId,"音频",NotificationManager.IMPORTANCE_HIGH);//建立音频会话频道，并将通知设置为高重要性
            notificationChannel.setDescription("有趣,有用,有未来");
            notificationChannel.setSound(null,null);//通知不播放声音
            notificationManager.createNotificationChannel(notificationChannel);//音频会话频道

            builder1 = new Notification.Builder(this,channelId);
            builder1.setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.morin_black)
                    .setContentTitle("MORIN")
                    .setContentText("MORINCON")
                    .setCustomBigContentView(contentView)//设置展开时的view
                    .setCustomContentView(contentView)//设置收起时的view
                    .build();
            notification = builder1.build();
        }else {
            // Below Android O the compat builder is used, and the channel id is carried along
            // without a channel being created.
            builder = new NotificationCompat.Builder(mContext,channelId);
            builder.setCustomBigContentView(contentView)
                    .setSmallIcon(R.drawable.morin_black)
                    .setContentTitle("MORIN")
                    .setContentText("MORINCON")
                    .setCustomBigContentView(contentView)//设置展开时的view
                    .setCustomContentView(contentView)//设置收起时的view
                    .setContentIntent(pendingIntent)
                    .build();
            notification = builder.build();
        }

        // Plain assignment leaves FLAG_NO_CLEAR as the only flag, which keeps clear-all from
        // removing the notification.
        notification.flags = Notification.FLAG_NO_CLEAR;

        if(notificationManager!=null){
            // The notification id is the app_name resource id, so later calls replace the same
            // foreground notification rather than adding another.
            startForeground(R.string.app_name,notification);
        }
    }

    /**
     * Ends the whole process with System.exit(0) on the activity's UI thread; this needs
     * playerActivity.getInstace() to be non-null.
     */
    public void closeNotifi(){
        playerActivity.getInstace().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        });
    }

    /**
     * The manager and listener are created lazily on the first call and reused, so repeated
     * requests from onStartPlay and onResumed register the same listener.
     */
    private void requestTheAudioFocus() {
        if (null == mAudioManager) {
            mAudioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        }
        if (null == mAudioFocusChangeListener) {
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Any gain resumes and a full or transient loss pauses;
                    // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK matches no case, so ducking leaves
                    // playback unchanged.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN://获得焦点
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            mMediaPlayer.resume();
                            ShowMessage.showLog("获取音频焦点");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS://失去焦点
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            mMediaPlayer.pause();
                            ShowMessage.showLog("失去音频焦点");
                            break;
                    }
                }
            };
        }
        // 请求音频焦点
        mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                //请求的音频流，这里请求的是STREAM_MUSIC，也就是音频播放这种类型的音频焦点。
                AudioManager.STREAM_MUSIC,
                //请求的焦点类型，AudioManager.AUDIOFOCUS_GAIN表示长期占有音频焦点。
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field, and nothing
     * happens while the manager or listener is still null.
     */
    private void releaseTheAudioFocus(AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener) {
        if (null != mAudioManager && null != mAudioFocusChangeListener) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    /**
     * 耳机插入和拔出的事件广播接收者
     */
    private void registerHeadsetPlugReceiver() {
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current plug state
        // right after registration; it is unregistered in onDestroy.
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    /**
     * Maps headset button presses to player actions: one click toggles play/pause, two go to the
     * next song and three to the previous one, each after a toast.
     */
    HeadSetUtil.OnHeadSetListener headSetListener = new HeadSetUtil.OnHeadSetListener() {
        @Override
        public void onDoubleClick() {
            ShowMessage.showToast("双击");
            NextSong();
        }

        @Override
        public void onClick() {
            ShowMessage.showToast("单击");
            playClick();
        }

        @Override
        public void onThreeClick() {
            ShowMessage.showToast("三连击");
            PreviousSong();
        }
    };

    /**
     * Copies widget references from the activity instance that exists now; the listener callbacks
     * and the progress task keep writing to these same objects.
     */
    public void initUi(){
        if(playerActivity.getInstace()==null)return;
        bt_loop = playerActivity.getInstace().bt_loop;
        bt_play = playerActivity.getInstace().bt_play;
        pb_load = playerActivity.getInstace().pb_load;
        sk_SeekBar = playerActivity.getInstace().sk_SeekBar;
        tv_timeEnd = playerActivity.getInstace().tv_timeEnd;
        tv_timeStart = playerActivity.getInstace().tv_timeStart;
        lrc_view = playerActivity.getInstace().lrc_view;
    }

    /**
     * Both arguments are ignored; this overload only tells observers the current play state.
     */
    public void Player(int position,boolean isPlaylistPlay){
        NotifyPlay();
    }

    /**
     * Does nothing for position -1, an empty playing list or a missing player; otherwise it stores
     * the position and stops the current track before the new source is set.
     */
    public void Player(int position){
        if(position==-1) return;
        if(myVar.PlayingList_List.size()==0) return;
        if(mMediaPlayer==null) return;

        myVar.PlayingPosition = position;
        mMediaPlayer.stop();
        NotifyPlay();
        playerActivity.getInstace().mainPlayInfoUpdate();
        playerActivity.getInstace().setPlayingList();

        if(myVar.isPlayLocalMusic){
            LocalMusicInfo localMusicInfo = (LocalMusicInfo) myVar.PlayingList_List.get(position);
            mMediaPlayer.play(new VideoInfo(localMusicInfo.getPath()));//播放音乐
        }else {
            MusicInfo mMusicInfo = (MusicInfo) myVar.PlayingList_List.get(position);
            String mp3url = mMusicInfo.getMp3url();
            // The online url arrives asynchronously, so the player is checked again in case the
            // service was destroyed before the response came back.
            myXutils.XCallBack callBack = url -> {
                if(mMediaPlayer==null) return;
                mMediaPlayer.play(new VideoInfo(url));//播放音乐
            };
            myXutils.getInstance().getRequest(mp3url,null,callBack);
            // Play history is recorded only for online songs, not for local files.
            AddPlayHistory(mMusicInfo);
        }
    }

    /**
     * Moves the song to the front of the history: the first entry with the same songid, or the
     * same song name when that entry has no id, is removed, then the song is inserted at index 0,
     * e.g. [A, B, C] playing B gives [B, A, C]. The whole list is then saved as JSON through
     * Music_SP.
     */
    private static void AddPlayHistory(MusicInfo mMusicInfo){
        if(myVar.PlayHistory_List==null) myVar.PlayHistory_List = new ArrayList<>();
        for(int i=0;i<myVar.PlayHistory_List.size();i++){
            MusicInfo historyInfo = myVar.PlayHistory_List.get(i);
            if(historyInfo.getSongid()==null){//获取不到id，比较歌曲名
                if(historyInfo.getSong().equals(mMusicInfo.getSong())){
                    myVar.PlayHistory_List.remove(i);
                    break;
                }
            }else {
                if(historyInfo.getSongid().equals(mMusicInfo.getSongid())){//找出id相同的
                    myVar.PlayHistory_List.remove(i);
                    break;
                }
            }
        }
        myVar.PlayHistory_List.add(0,mMusicInfo);

        Gson gson = new Gson();
        String music_history_json = gson.toJson(myVar.PlayHistory_List);
        Music_SP.setPlayHistory(music_history_json,myApplication.getContextObject());
    }

    /**
     * Creates a new player and attaches the listener whose callbacks keep the shared flags, UI,
     * observers and audio focus in step with playback.
     */
    public void initAudioPlayer() {
        mMediaPlayer = new SystemImplMediaPlayer(this);
        mMediaPlayer.addPlayerListener(new SimpleMediaPlayerListener() {

            @Override
            public void onStartPlay() {//切换播放源时自动执行
                // Resets the seek bar through the activity itself, not through the cached
                // sk_SeekBar field.
                playerActivity.getInstace().sk_SeekBar.setProgress(0);
                bt_play.setText(R.string.play_ui);
                pb_load.setVisibility(View.VISIBLE);
                initLrcView();
                requestTheAudioFocus();//申请音频焦点
                hasMv();//判断是否含有mv
            }


            @Override
            public void onLoading() {
                pb_load.setVisibility(View.VISIBLE);
                mHasAudioPlay = false;
                misPlaying = false;
                bt_play.setText(R.string.play_ui);
                NotifyPlay();
            }

            @Override
            public void onFinishLoading() {
                mHasAudioPlay = true;
                misPlaying = true;
                mPlayCompleted = false;
                bt_play.setText(R.string.pause_ui);

                // The duration is only known once loading finishes, so the seek bar range and the
                // progress task start here.
                sk_SeekBar.setMax(mMediaPlayer.getDuration());
                pb_load.setVisibility(View.INVISIBLE);
                taskPlayer(true);

                NotifyPlay();
                mainPlayInfoUpdate();
                acquireWakeLock();//播放后申请电源锁
            }

            @Override
            public void onLoadFailed() {
                mHasAudioPlay = false;
                misPlaying = false;
                ShowMessage.showToast(MusicService.this.getString(R.string.load_media_error));
                bt_play.setText(R.string.play_ui);
                pb_load.setVisibility(View.INVISIBLE);
                taskPlayer(false);
                NotifyPlay();
            }

            @Override
            public void onResumed() {
                bt_play.setText(R.string.pause_ui);
                misPlaying = true;
                taskPlayer(true);
                NotifyPlay();
                mainPlayInfoUpdate();
                requestTheAudioFocus();
            }

            @Override
            public void onPaused() {
                bt_play.setText(R.string.play_ui);
                misPlaying = false;
                taskPlayer(false);
                NotifyPlay();
                mainPlayInfoUpdate();
                releaseTheAudioFocus(mAudioFocusChangeListener);
            }

            @Override
            public void onPlayComplete() {
                // Flags are cleared and mPlayCompleted set before loopPlay picks the next track
                // from the loop mode.
                mHasAudioPlay = false;
                misPlaying = false;
                mPlayCompleted = true;
                bt_play.setText(R.string.play_ui);
                loopPlay();
                taskPlayer(false);
                NotifyPlay();
            }

            @Override
            public void onStopped() {
                mHasAudioPlay = false;
                misPlaying = false;
                bt_play.setText(R.string.play_ui);
                taskPlayer(false);
                // Rewinds so the next resume starts from the beginning, matching the seek bar
                // reset below.
                mMediaPlayer.seekTo(0);
                sk_SeekBar.setProgress(0);
                NotifyPlay();
                releaseTheAudioFocus(mAudioFocusChangeListener);
            }

        });
    }

    public void mainPlayInfoUpdate(){
        playerActivity.getInstace().mainPlayInfoUpdate();
    }

    private void initLrcView(){
        playerActivity.getInstace().initLrcView();
    }

    private void hasMv(){
        playerActivity.getInstace().hasMv();
    }

    public void playClick(){
        // Each check restarts the current position and returns, so the pause/resume toggle below
        // runs only for a loaded track.
        if (!mMediaPlayer.hasVideoPlay()) {
            Player(myVar.PlayingPosition);
            return;
        }

        if(mPlayCompleted){
            Player(myVar.PlayingPosition);
            return;
        }

        if(mMediaPlayer.isPaused()){
            mMediaPlayer.resume();
        }else{
            mMediaPlayer.pause();
        }
    }

    /**
     * Chooses what follows a finished track by comparing the loop button's text with string
     * resources; text matching none of the four modes plays nothing further.
     */
    private void loopPlay() {//根据播放模式进行循环播放
        if(bt_loop.getText().equals(getString(R.string.single_ui))){//单曲
            Player(myVar.PlayingPosition);
        }else if(bt_loop.getText().equals(getString(R.string.loop_ui))){//循环
            NextSong();
        }else if(bt_loop.getText().equals(getString(R.string.listPlay_ui))){//列表
            // In list mode the last index stops playback instead of wrapping, e.g. with
            // PlayingListNum 5, position 4 stops while position 3 moves to 4.
            if(myVar.PlayingPosition==myVar.PlayingListNum-1){
                mMediaPlayer.stop();
                return;
            }
            NextSong();
        }else if(bt_loop.getText().equals(getString(R.string.random_ui))){//随机
            RandomPlay();
        }
    }

    /**
     * nextInt gives 0 to PlayingListNum - 1, e.g. 0 to 4 for a list of 5, and can pick the track
     * that is already playing; the guard avoids nextInt(0), which throws.
     */
    private void RandomPlay() {
        if(myVar.PlayingListNum==0)return;
        Random rand = new Random();
        int randomNumber = rand.nextInt(myVar.PlayingListNum);
        BaseActivity.showLog(myVar.PlayingListNum+"|"+randomNumber);
        Player(randomNumber);
    }

    /**
     * Outside random mode it steps back one position and wraps from 0 to the last index, e.g. 0
     * becomes 4 for a list of 5, saving the old position in lastPlayPosition first.
     */
    public void PreviousSong(){
        if(myVar.PlayingListNum==0)return;
        if(bt_loop.getText().equals(getString(R.string.random_ui))){
            RandomPlay();
        }else {
            myVar.lastPlayPosition = myVar.PlayingPosition;
            myVar.PlayingPosition--;
            if(myVar.PlayingPosition<0){
                myVar.PlayingPosition = myVar.PlayingListNum - 1;
            }
            Player(myVar.PlayingPosition);
        }
    }

    /**
     * Outside random mode it steps forward one position and wraps from the last index to 0, e.g. 4
     * becomes 0 for a list of 5, saving the old position in lastPlayPosition first.
     */
    public void NextSong(){
        if(myVar.PlayingListNum==0)return;
        if(bt_loop.getText().equals(getString(R.string.random_ui))){
            RandomPlay();
        }else {
            myVar.lastPlayPosition = myVar.PlayingPosition;
            myVar.PlayingPosition++;
            if(myVar.PlayingPosition>myVar.PlayingListNum-1){
                myVar.PlayingPosition = 0;
            }
            Player(myVar.PlayingPosition);
        }
    }

    /**
     * Sends the current PlayID and misPlaying to every registered observer; the playback callbacks
     * call it after each state change.
     */
    public void NotifyPlay(){
        ObserverManager.getInstance().notifyObserver(myVar.PlayID,misPlaying);
    }


    /**
     * Read by the progress task on each tick; clearing it ends the repost loop after the pending
     * run.
     */
    public boolean run = false;
    /**
     * Bound to the looper of the thread creating the service, the main thread, so the task may
     * update the activity's views.
     */
    private final Handler handler = new Handler();
    private final Runnable task = new Runnable() {//进度条和歌词
        @Override
        public void run() {
            if(run){
                try {
                    // One second is taken off the duration for both the end label and the seek bar
                    // maximum, e.g. 215000 ms becomes 214000 ms.
                    int duration = mMediaPlayer.getDuration()-1000;
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    tv_timeEnd.setText(ConvertorTime.timeParse(duration));//结尾时间
                    sk_SeekBar.setProgress(currentPosition);
                    sk_SeekBar.setMax(duration);
                    // Integer division runs first, e.g. 214000 / 100 = 2140, times a 50 percent
                    // buffer gives a secondary progress of 107000.
                    int bp = duration/100*mMediaPlayer.getBufferPercent();
                    sk_SeekBar.setSecondaryProgress(bp);
                    // Lyrics are not moved while the position is still 0.
                    if(currentPosition!=0)lrc_view.updateTime(currentPosition);
                }catch (Exception e){}
                // The repost sits after the try, so an exception skips one update, not the loop.
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Passing true sets run and posts the first tick one second later; passing false only clears
     * run, so an already posted tick runs once more, sees false and does not repost.
     */
    public void taskPlayer(boolean start){
        if(start){
            run = true;
            handler.postDelayed(task, 1000);
        }else{
            run = false;
        }
    }

    /**
     * Two partial locks: one for 30 s that is not reference-counted, and one for 10 min. Each is
     * created again once its field is null or its timeout has let it go.
     */
    private void acquireWakeLock() {
        if (null == wakeLock || !wakeLock.isHeld()) {
            PowerManager powerManager =  (PowerManager)this.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
            // Not reference-counted, so one release frees it no matter how many acquires came
            // before.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(30*1000L /*30 seconds*/);
            ShowMessage.showLog("设备电源锁已打开");
        }
        if (mWakeLock == null || !mWakeLock.isHeld()) {
            PowerManager pm   = (PowerManager)getSystemService(Context.POWER_SERVICE);
            if(pm!=null){
                // Created with the tag "test" and ON_AFTER_RELEASE; if the power service is
                // missing, mWakeLock stays as it was.
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "test");
            }
            if(mWakeLock!=null){
                mWakeLock.acquire(10*60*1000L /*10 minutes*/);
            }
            ShowMessage.showLog("设备电源锁已打开");
        }
    }

    /**
     * Releases only wakeLock and clears the field; mWakeLock lapses on its own when its 10-minute
     * timeout ends.
     */
    private void releaseWakeLock(){
        if(wakeLock!=null){
            wakeLock.release();
            wakeLock = null;
            ShowMessage.showLog("设备电源锁已释放");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every step sits in one try block, so an exception in any of them, such as unregistering
        // a receiver that start() never registered, skips the rest, including releasing the wake
        // lock.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.destroy();
                // Nulling the static field makes a late online-url callback and any later Player()
                // call return early.
                mMediaPlayer = null;
            }
            unregisterReceiver(headsetPlugReceiver);//解注册耳机插拔状态广播接收者
            HeadSetUtil.getInstance().close(this);//释放单例类
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            ShowMessage.showLog("销毁Ser");
            releaseWakeLock();
        } catch (Exception e) {
        }
    }

}
