/*
 * Shows the playing list in a bottom sheet, along with a music-volume slider, a close button and a
 * play-all button. getInstance hands out one shared instance, and onCreateDialog sizes the sheet
 * to 70% of the screen height. onActivityCreated then wires the views, subscribes to
 * ObserverManager and registers a settings observer that keeps the slider in step with the system
 * volume; onDestroy unregisters that observer. The list view and count label are static so
 * LoadRecomList can rebuild the list, which only works once initUI has bound them. Play-state
 * highlighting goes through adapter item updates carrying "playing"/"unPlaying" payloads.
 */
package com.beltevan.morin.Custom;

import android.app.Dialog;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.beltevan.morin.ObserverListener.ObserverListener;
import com.beltevan.morin.ObserverListener.ObserverManager;
import com.beltevan.morin.R;
import com.beltevan.morin.adapter.OnListAdapter;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.myVar;

import java.util.Objects;

public class mBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnTouchListener, View.OnClickListener,ObserverListener {

    private  SeekBar sk_SeekBar;
    private  BottomSheetBehavior mBehavior;
    private  Button mbtn_close,mbtn_Allplay;
    private static RecyclerView rv_PlayingList;
    private  AudioManager audioManager;
    private  SettingsContentObserver mSettingsContentObserver;
    private Context mContext;
    private static volatile mBottomSheetDialogFragment instance = null;
    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, the
     * inner one stops two racing threads from each creating one, and volatile makes the finished
     * object visible to other threads.
     */
    public static mBottomSheetDialogFragment getInstance(){
        if (instance == null){
            synchronized (mBottomSheetDialogFragment.class){
                if (instance == null){
                    instance = new mBottomSheetDialogFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initUI later reaches this inflated view through getView().
        return inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container,
                false);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在这里设置style
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass builds a BottomSheetDialog, which is why this cast holds.
        BottomSheetDialog mBottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_bottom_sheet_dialog, null);
        mBottomSheetDialog.setContentView(view);             //这里设置自己的布局
        // The content view's parent is the sheet container that carries the behavior, so this
        // lookup must come after setContentView, before which the view has no parent.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();       //设置高度
        // On a 2000 px tall screen this gives 1400 px.
        mLayoutParams.height =  (int) (getContext().getResources().getDisplayMetrics().heightPixels*0.7);
        view.setLayoutParams(mLayoutParams);
        // Peek height equals the view height, so the sheet opens showing the whole 70% view; true
        // animates the change.
        mBehavior.setPeekHeight((int) (getContext().getResources().getDisplayMetrics().heightPixels*0.7),true); //dialog将要展示的高度
        return mBottomSheetDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initUI must run first: it sets mContext, which registerVolumeChangeReceiver uses.
        initUI();        //在这里实现具体的逻辑业务
        ObserverManager.getInstance().add(this);//加入订阅列表
        registerVolumeChangeReceiver();
    }

    private void initUI() {
        mContext = getContext();
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        /*
        *音量条设置
        * */
        sk_SeekBar=getView().findViewById(R.id.sk_volume);
        // Volume levels are scaled by 10 to give the slider finer steps: a max of 15 becomes 150,
        // and level 7 shows as progress 70.
        sk_SeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*10);
        sk_SeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)*10);
        sk_SeekBarChange();


        /*
        * 列表设置
        * */
        rv_PlayingList=getView().findViewById(R.id.rv_PlayingList);
        rv_PlayingList.setOnTouchListener(this);        //滑动时
        rv_PlayingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posting defers the refresh until after the current layout pass, because a
                // refresh sent during layout is lost.
                recyclerView.post(() -> setIsPlaying(myVar.PlayingPosition));//布局中也会回调，那时发的刷新会丢，放到布局之后
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                setIsPlaying(myVar.PlayingPosition);
            }
        });               //界面滑动时


        mbtn_close=getView().findViewById(R.id.btn_close);
        mbtn_Allplay=getView().findViewById(R.id.btn_allPlay);
        mbtn_close.setOnClickListener(this);
        mbtn_Allplay.setOnClickListener(this);
        // tv_num must be bound before LoadRecomList writes the song count into it.
        tv_num=getView().findViewById(R.id.tv_num);
        LoadRecomList(getContext());

    }
    private static TextView tv_num;
    /**
     * Each call installs a fresh layout manager and a new adapter over myVar.PlayingList_List; an
     * item click passes its position to playerActivity. With 12 items the label reads "12首". Any
     * exception, such as views not yet bound, is printed and swallowed.
     */
    public static void LoadRecomList(Context actInstance){
        try {
            LinearLayoutManager lManager_pl = new LinearLayoutManager(actInstance);
            rv_PlayingList.setLayoutManager(lManager_pl);
            rv_PlayingList.setItemAnimator(new DefaultItemAnimator());        //设置默认动画
            OnListAdapter popUpList_adapter = new OnListAdapter(myVar.PlayingList_List);
            popUpList_adapter.setOnItemClickListener(new OnListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    playerActivity.getInstace().onPlayingItemClick(null,position);
                }
            });
            rv_PlayingList.setAdapter(popUpList_adapter);
            int num= Objects.requireNonNull(rv_PlayingList.getAdapter()).getItemCount();
            tv_num.setText(num+"首");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void sk_SeekBarChange(){
        sk_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Integer division maps the slider back to a level: progress 75 gives 7.
                        // fromUser is not checked, so progress set by the settings observer also
                        // writes the same level back.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  progress/10 , AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    /*
    * 改变列表播放状态
    * */
    private void setIsPlaying(int playingPosition) {
        // -1 means no row; the previous row is cleared before the current one is marked.
        if (myVar.lastPlayPosition != -1) {
            rv_PlayingList.getAdapter().notifyItemChanged(myVar.lastPlayPosition, "unPlaying");
        }
        if (playingPosition != -1) {
            rv_PlayingList.getAdapter().notifyItemChanged(playingPosition, "playing");
        }
    }

    @Override
    public void observerUpData(int type, boolean isPlay) {

        // Only PlayID triggers a refresh; isPlay is not read and other types are ignored.
        switch (type){
            case myVar.PlayID:  //为1时，更新播放状态
                setIsPlaying(myVar.PlayingPosition);
                break;
            default:
                break;
        }
    }

    /***
     * 注册监听音量是否进行了改变
     */
    private void registerVolumeChangeReceiver(){
        // A Handler with no looper argument binds to the calling thread, which here is the main
        // thread, so onChange can touch the SeekBar.
        mSettingsContentObserver = new SettingsContentObserver(mContext,new Handler());
        // With notifyForDescendants set to true, any Settings.System change fires onChange, not
        // only volume changes; onChange simply re-reads the music volume.
        mContext.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,mSettingsContentObserver);
    }
    /**
     * 取消监听
     */
    private void unregisterVolumeChangeReceiver(){
        mContext.getContentResolver().unregisterContentObserver(mSettingsContentObserver);

    }
    /**
     * 监听系统设置属性类的值是否改变
     *
     */
    public  class SettingsContentObserver extends ContentObserver {
        public SettingsContentObserver( Context context, Handler handler) {
            super(handler);
            // Writes into the outer fragment's mContext, since this is a non-static inner class.
            mContext=context;
        }
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int originVolumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Multiplied by 10 to match the slider's scale.
            sk_SeekBar.setProgress(originVolumeLevel*10);
        }
    }

    @Override
    public boolean onTouch (View view, MotionEvent motionEvent){
        // A direction of 0 is checked as downward. Once the list cannot scroll further down, the
        // peek height grows to the full screen height; otherwise it goes back to 70%.
        if (!rv_PlayingList.canScrollVertically( 0)) {
            mBehavior.setPeekHeight(mContext.getResources().getDisplayMetrics().heightPixels, true);
        } else {
           int PeekHeight=(int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.7);
            mBehavior.setPeekHeight(PeekHeight, true);
        }
        // Returning false leaves the touch to the RecyclerView so it still scrolls.
        return false;
    }


    @Override
    public void onClick(View view) {
        // Close hides the sheet through the behavior; play-all asks playerActivity to start from
        // position 0.
        switch (view.getId()) {
            case R.id.btn_close:
               mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.btn_allPlay:
                playerActivity.getInstace().onPlayingItemClick(null,0);
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onActivityCreated.
        unregisterVolumeChangeReceiver();
    }
    /**
     * One static Toast is reused, so repeated calls replace its text instead of stacking toasts.
     */
    private static Toast toast;
    public void showToast(String text) {
        try {
            if (toast == null) {
                toast = Toast.makeText(getContext().getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.setText(text);
                toast.show();
            } else {
                toast.setText(text);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //子线程弹不了Toast，交给主线程弹
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> showToast(text));
            }
        }
    }
}
