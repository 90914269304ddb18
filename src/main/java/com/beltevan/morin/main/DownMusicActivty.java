/*
 * Turns online songs into download jobs and runs them from an activity kept in the background. The
 * static showDownDialog offers four quality buttons, and each one calls DownBit. DownBit converts
 * a MusicInfo into a DownInfo, with a KwAPI.Music_url address and a safe file name, and passes it
 * to DownObserverManager. The registered activity receives the job in DownObserverUpData, skips
 * files already on disk and appends the job to the shared myVar.DownMusic_List. It then asks for
 * the real file address and starts the audio, lyric and cover downloads from the reply. Progress
 * and results are written back into that list entry by index and pushed to the RecyclerView.
 */
package com.beltevan.morin.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.beltevan.morin.ObserverListener.DownObserverListener;
import com.beltevan.morin.ObserverListener.DownObserverManager;
import com.beltevan.morin.OnlineMusic.DownInfo;
import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.Uitl.FileUtils;
import com.beltevan.morin.adapter.DownAdapter;
import com.beltevan.morin.base.BaseActivity;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.myClass.Setup_SP;
import com.beltevan.morin.myClass.myVar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.File;

/**
 * 音乐下载界面
 */
public class DownMusicActivty extends BaseActivity implements DownObserverListener {
    private int downing=0;
    private RecyclerView list_DownMusic;
    /**
     * Static so that the static DownBit, and onClickDown, can close the dialog from any caller.
     * Each showDownDialog call overwrites it with the newest dialog.
     */
    private static MaterialDialog DownDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With false, Android only moves the task back when this activity is the task root. The
        // screen is meant to stay out of sight and only receive jobs.
        moveTaskToBack(false);
        setContentView(R.layout.activity_down_music);
        // Without this registration, DownBit's notifyObserver has no receiver and no download
        // starts. The matching removal is in onDestroy.
        DownObserverManager.getInstance().add(this);
        initUI();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
    /**
     * 初始化UI
     */
    private void initUI() {
        list_DownMusic=findViewById(R.id.list_downMusic);
        list_DownMusic.setLayoutManager(new LinearLayoutManager(this));
    }
    /**
     * 显示下载菜单弹窗
     */
    public static void showDownDialog(Context context, MusicInfo musicInfo){
        View dview = View.inflate(context, R.layout.dialog_custom, null);
        ButtonView bit1=dview.findViewById(R.id.bit1);
        ButtonView bit2=dview.findViewById(R.id.bit2);
        ButtonView bit3=dview.findViewById(R.id.bit3);
        ButtonView bit4=dview.findViewById(R.id.bit4);
        // A hasloss of "0" means there is no lossless source, as onClickDown's toast also shows.
        // The ape button is disabled and faded to 30% opacity.
        if (musicInfo.getHasloss().equals("0")) {
            bit4.setEnabled(false);
            bit4.setAlpha(0.3f);
        }

        bit1.setOnClickListener(view -> {
            DownBit(musicInfo,KwAPI.Bit.Br128);
        });

        bit2.setOnClickListener(view -> {
            DownBit(musicInfo,KwAPI.Bit.Br192);
        });

        bit3.setOnClickListener(view -> {
            DownBit(musicInfo,KwAPI.Bit.Br320);
        });

        bit4.setOnClickListener(view -> {
            DownBit(musicInfo,KwAPI.Bit.ape);
        });

        // The only dialog button, labelled "cancel", just closes the dialog. The quality buttons
        // inside the custom view do the real work through DownBit.
        DownDialog= new MaterialDialog.Builder(context)
                .customView(dview,true)
                .title("选择下载的音质")
                .positiveText("取消")
                .show();
    }

    /**
     * 生成下载信息并通知下载观察者
     */
    public static void DownBit(MusicInfo musicInfo, KwAPI.Bit bit){

        // A null song makes the click a no-op, and the dialog then stays open.
        if (musicInfo == null){
            return;
        }
        // DownBit relies on showDownDialog having run at least once, because the static DownDialog
        // is dismissed unconditionally.
        DownDialog.dismiss();
        String url = KwAPI.Music_url(musicInfo.getSongid(), bit);
        // Only the ape rate gets ".ape", and Br128, Br192 and Br320 all get ".mp3". For example,
        // song "A/B" by artist "C" at Br320 becomes "A_B - C.mp3".
        String suffix = (bit.getName().equals("ape")) ? ".ape" : ".mp3";
        String filename = toFileName(musicInfo.getSong() + " - " + musicInfo.getArtist()) + suffix;

        DownInfo downInfo=new DownInfo();

        downInfo.setSongid(musicInfo.getSongid());
        downInfo.setSong(musicInfo.getSong() + " - " + musicInfo.getArtist());
        downInfo.setFilename(filename);
        downInfo.setDownurl(url);
        downInfo.setImgurl(musicInfo.getImgurl());
        downInfo.setSongid(musicInfo.getSongid());
        downInfo.setLrcurl(musicInfo.getLrcurl());
        downInfo.setHasloss(musicInfo.getHasloss());
        // The progress fields start at zero with an empty readable total. The first progress
        // callback in DownLoad overwrites them.
        downInfo.setTotalProg("0");
        downInfo.setCurrentProg("0");
        downInfo.setSize("0M");
        downInfo.setTotalsize("");

        // With DownMusicActivty alive and registered, this call leads to DownObserverUpData on
        // that instance.
        DownObserverManager.getInstance().notifyObserver(downInfo);
    }
    /**
     * 将歌曲名转换为单一文件名，替换路径分隔符
     */
    private static String toFileName(String name) {
        // Only '/' and '\' are replaced, so "X/Y\Z" becomes "X_Y_Z". This keeps the name one path
        // segment inside the music folder.
        return name.replace('/', '_').replace('\\', '_');
    }
    /**
     * 按钮点击监听
     */
    public void onClickDown(View view) {
        // Uses the currently playing entry and casts it to MusicInfo, so it assumes online
        // playback.
        MusicInfo musicInfo = (MusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);
        switch (view.getId()) {
            case R.id.bit1:
                DownBit(musicInfo,KwAPI.Bit.Br128);
                break;
            case R.id.bit2:
                DownBit(musicInfo,KwAPI.Bit.Br192);
                break;
            case R.id.bit3:
                DownBit(musicInfo,KwAPI.Bit.Br320);
                break;
            case R.id.bit4:
                // The same lossless rule as showDownDialog, enforced here with a toast because
                // this button is not disabled in advance.
                if (musicInfo.getHasloss().equals("0")){
                    showToast("没有无损音乐");
                    return;
                }
                DownBit(musicInfo,KwAPI.Bit.ape);
                break;
        }
        DownDialog.dismiss();
    }

    @Override
    public void DownObserverUpData(DownInfo downInfo) {

        //如果已下载过，就不重复下载
        File path=new File(FileUtils.getMusicDownPath());
        // Creates the download folder first so the existence check and PRDownloader's target both
        // have a directory.
        if (!path.exists()) {
            path.mkdirs();
        }
        File file=new File(path+"/"+downInfo.getFilename());
        // Duplicates are found by file name alone. Any mp3 rate of a song counts as already
        // downloaded, while the ape file has its own name.
        if (file.exists()){
            showToast("已下载过这首歌");
            return;
        }
        // Appended before the request is sent, so the entry's list index is what DownLoad later
        // uses to update its row.
        myVar.DownMusic_List.add(downInfo);
        ToDownList(downInfo);
    }
    /**
     * 添加到下载列表立即下载
     */
    private void ToDownList(DownInfo downInfo){
        //适配下载管理器
        DownAdapter adapter=new DownAdapter();
        adapter.setOnItemClickListener(new DownAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        // A fresh DownAdapter replaces the previous one each time a job is added.
        list_DownMusic.setAdapter(adapter);

        //找到下载地址开始下载
        myXutils.XCallBack callBack=result -> {
            // Entries are only appended, so the index found here stays valid for this job's later
            // progress and completion callbacks.
            DownLoad(result,downInfo.getFilename(),myVar.DownMusic_List.indexOf(downInfo));//回调来时列表里可能已加了别的歌
            DownLoadLrc(downInfo);
            DownLoadPic(downInfo);
        };
        // The KwAPI address is fetched first, and its response body is treated as the real file
        // URL passed to DownLoad.
        myXutils.getInstance().getRequest(downInfo.getDownurl(),null,callBack);
        // The count rises when the request is sent, not when the file transfer starts.
        downing++;
    }
    /**
     * 下载音乐
     * @param url 下载地址
     * @param filename 文件名
     * @param position 在下载列表中的位置
     */
    private void DownLoad(String url,String filename,int position){
        showLog(FileUtils.getMusicDownPath()+ filename);
        PRDownloader.download(url, FileUtils.getMusicDownPath(), filename)
                .build()
                .setOnStartOrResumeListener(() -> {
                    showToast("已添加到下载列表");
                })
                .setOnPauseListener(() -> {
                })
                .setOnCancelListener(() -> {
                })
                .setOnProgressListener(progress -> {
                    // Raw byte counts are kept for the progress bar. The readable values form the
                    // "current/total" text and the size label.
                    String currentSize=FileUtils.readableFileSize(progress.currentBytes);
                    String totalSize= FileUtils.readableFileSize(progress.totalBytes);
                    String finaslize=currentSize+"/"+totalSize;
                    myVar.DownMusic_List.get(position).setCurrentProg(String.valueOf(progress.currentBytes));
                    myVar.DownMusic_List.get(position).setTotalProg(String.valueOf(progress.totalBytes));
                    myVar.DownMusic_List.get(position).setTotalsize(finaslize);
                    myVar.DownMusic_List.get(position).setSize(totalSize);
                    // The "progressBar" payload asks the adapter for a partial rebind of just that
                    // row.
                    list_DownMusic.getAdapter().notifyItemChanged(position,"progressBar");
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        myVar.DownMusic_List.get(position).setState(getResources().getString(R.string.ok_ui));
                        list_DownMusic.getAdapter().notifyItemChanged(position,"downComplete");
                        // Marks the local music list as stale so it can be rescanned and pick up
                        // the new file.
                        myVar.needRefreshLocalMusic = true;
                        downing--;
                        //完成任务，提示一次
                        if (downing==0){
                            showToast("全部下载任务已完成");
                        }
                    }
                    @Override
                    public void onError(com.downloader.Error error) {
                        showLog("下载错误："+error);
                        myVar.DownMusic_List.get(position).setState("下载失败");
                        list_DownMusic.getAdapter().notifyItemChanged(position,"downComplete");
                        // Errors lower the count but never trigger the all-done toast, even when
                        // the count reaches zero.
                        downing--;
                        showToast("下载失败："+filename);
                    }
                });
    }
    /**
     * 下载歌词
     */
    private void DownLoadLrc(DownInfo downInfo){
        if (!Setup_SP.getState_downLrc(this)){
            return;
        }
        // Removes the "MUSIC_" text from the lyric URL before requesting it.
        String lrcUrl=downInfo.getLrcurl().replace("MUSIC_","");
        String filename=downInfo.getFilename();
        // Strips "." plus the extension and appends ".lrc", so "Song - Singer.mp3" gives "Song -
        // Singer.lrc" alongside the audio name.
        String lrcname=filename.replace("."+FileUtils.getExtensionName(filename),"")+".lrc";

        myXutils.XCallBack callBack=result -> {
            String lrcText=KwJsonPars.LrcGet(result);
            // Null or empty lyric text writes no file.
            if (lrcText != null && !lrcText.isEmpty()) {
                FileUtils.writeTxtToFile(lrcText,FileUtils.getMusicLrcPath(),lrcname);
            }
        };
        myXutils.getInstance().getRequest(lrcUrl,null,callBack);
    }
    /**
     * 下载封面图片
     */
    private void DownLoadPic(DownInfo downInfo){
        if (!Setup_SP.getState_downPic(this)){
            return;
        }
        String pic=downInfo.getImgurl();
        String filename=downInfo.getFilename();
        // Saves the cover as "<song> - <artist>.jpg", the same name MainActivity builds when
        // showing a cover for local playback.
        String picname=filename.replace("."+FileUtils.getExtensionName(filename),"")+".jpg";
        // All listeners are empty, so a cover that fails to download is simply missing and nothing
        // is reported.
        PRDownloader.download(pic, FileUtils.getMusicPicPath(), picname).build().setOnStartOrResumeListener(() -> {
        }).setOnPauseListener(() -> {
        }).setOnCancelListener(() -> {
        }).setOnProgressListener(progress -> {
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
            }
            @Override
            public void onError(com.downloader.Error error) {
            }
        });
    }
    /**
     * 捕获手机按键，返回键和主页键都把界面移到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both send the whole task behind other apps instead of finishing, so
        // running downloads and the observer stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager holds no destroyed activity and stops sending it jobs.
        DownObserverManager.getInstance().remove(this);
    }

    /**
     * Hides this task and then opens the main screen.
     */
    public void onClicked(View view) {
        moveTaskToBack(true);
        //跳转到主界面
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
