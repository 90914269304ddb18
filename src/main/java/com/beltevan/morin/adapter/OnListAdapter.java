/*
 * Renders song rows for every list screen in the app through one adapter, and the RecyclerView's
 * tag string names the screen. With the playing-list tag and local playback on, rows are
 * LocalMusicInfo; otherwise they are MusicInfo. The mv and more buttons look up the backing list
 * again by walking up to that tagged view. Row clicks and long clicks go to two optional
 * listeners, and partial binds with "playing" or "unPlaying" toggle the playing indicator without
 * a full rebind.
 */
package com.beltevan.morin.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.LocalMusic.LocalMusicInfo;
import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.main.PlayVideoActivity;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.myVar;
import com.wang.avi.AVLoadingIndicatorView;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.List;

public class OnListAdapter extends RecyclerView.Adapter<OnListAdapter.MyHolder> {
    private List musicList;
    private OnItemClickListener mOnItemClickListener;
    private MaterialDialog DownDialog;
    private OnremoveListnner onremoveListnner;
    View rv_view;
    int num;
    /**
     * A null list returns early, leaving musicList null and num 0, so the adapter reports no rows
     * and no bind reads the list.
     */
    public OnListAdapter(List<MusicInfo> musicList) {
        if(musicList==null){
            return;
        }
        this.musicList=musicList;
        num = this.musicList.size();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public void setOnremoveListnner(OnremoveListnner onremoveListnner) {
        this.onremoveListnner = onremoveListnner;
    }
    @Override
    public  MyHolder  onCreateViewHolder(final ViewGroup rv_view, int viewType) {

        View mView = LayoutInflater.from(rv_view.getContext()).inflate(R.layout.onlist_item_view, rv_view, false);

        final MyHolder holder = new MyHolder(mView);

        // Kept so onBindViewHolder can read the parent's tag. The tag must be set before the first
        // bind, since tag.equals is called on it.
        this.rv_view = rv_view;

        return holder;
    }
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        String tag = (String) rv_view.getTag();
        String song;
        String singer;
        String mv;
        String loss;

        // Local rows carry no mv or lossless flag, so both are set to "0" and the marks below are
        // hidden.
        if(tag.equals(rv_view.getResources().getString(R.string.playingList_str)) && myVar.isPlayLocalMusic){
            LocalMusicInfo localMusicInfo = (LocalMusicInfo) musicList.get(position);
            song = localMusicInfo.getSong();
            singer = localMusicInfo.getSinger();
            mv = "0";
            loss = "0";
        }else {
            MusicInfo musicInfo = (MusicInfo) musicList.get(position);
            song = musicInfo.getSong();
            singer = musicInfo.getArtist();
            mv = musicInfo.getHasmv();
            loss = musicInfo.getHasloss();
        }

        // Only the playing list shows the indicator, and only on the row equal to
        // myVar.PlayingPosition. Every other case hides it on each bind, so a recycled row does
        // not keep it.
        if ( tag.equals(rv_view.getResources().getString(R.string.playingList_str))) {
                if (position == myVar.PlayingPosition)
                    holder.avi.show();
                else {
                    holder.avi.hide();
                }
        }else {
            holder.avi.hide();
        }


        holder.song.setText(song);
        holder.song.setText(song);
        holder.singer.setText(singer);
        // Shows a 1-based number; for example, adapter position 0 shows "1".
        holder.id.setText(String.valueOf(position + 1));

        // Only the exact string "1" shows the button. "0", any other value or null hide it with
        // INVISIBLE, which keeps its space in the row.
        if(mv != null) {
            if (mv.equals("1")) {
                holder.mv_btn.setVisibility(View.VISIBLE);//显示mv按钮
            } else {
                holder.mv_btn.setVisibility(View.INVISIBLE);//隐藏mv按钮
            }
        }else{
            holder.mv_btn.setVisibility(View.INVISIBLE);//隐藏mv按钮
        }

        if(loss != null) {
            if (loss.equals("1")) {
                holder.loss.setVisibility(View.VISIBLE);//显示无损标识
            } else {
                holder.loss.setVisibility(View.INVISIBLE);//隐藏无损标识
            }
        }else{
            holder.loss.setVisibility(View.INVISIBLE);//隐藏无损标识
        }

        // Uses the position captured when the row was bound, and casts the looked-up entry to
        // MusicInfo, so this path expects an online list.
        holder.mv_btn.setOnClickListener(v -> {//播放mv视频
            myVar.PlayMvId = ((MusicInfo)getMusicList(v).get(position)).getSongid();
            v.getContext().startActivity(new Intent(v.getContext(), PlayVideoActivity.class));
        });

        holder.more_btn.setOnClickListener(v -> {//更多选项

            // Compares by reference with myVar.PlayingList_List, so the local menu appears only
            // when the button's list resolves to that exact object while local playback is on.
            if( getMusicList(v) == myVar.PlayingList_List && myVar.isPlayLocalMusic){
                LocalMusicInfo localMusicInfo = (LocalMusicInfo) getMusicList(v).get(position);
                playerActivity.getInstace().LocalMoreMenu(v.getContext(),localMusicInfo,false,position);
            }else {
                MusicInfo musicInfo = (MusicInfo) getMusicList(v).get(position);
                playerActivity.MoreMenu(v.getContext(), musicInfo);
            }
        });

        ConstraintLayout constraintLayout = (ConstraintLayout) holder.itemView;//获取子View

        View view = constraintLayout.getChildAt(0);//传递一个int类型数将对应位置子view取出


        if (mOnItemClickListener != null) {
            view.setOnClickListener(v -> {

                // The clicked view is the row's first child, so two parents up is the RecyclerView
                // carrying the list tag. Any list but the playing list switches playback to online
                // before the listener runs, so the listener sees the new mode.
                View parent = (View) v.getParent().getParent();//播放列表界面获取
                String pName = (String) parent.getTag();
                if(!pName.equals(v.getResources().getString(R.string.playingList_str))){
                    myVar.isPlayLocalMusic = false;//列表不是播放列表
                }

                int pos = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.itemView, pos);
            });
            // Registered inside the same check, so long-press removal works only when an item
            // click listener is also set. Returning true consumes the press, so no click follows.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    if(onremoveListnner != null){
                        onremoveListnner.ondelect(pos);
                    }
                    return true;
                }
            });
        }
    }
    @Override
    public void onBindViewHolder(MyHolder holder, int position, List<Object> payload) {
        // An empty payload hands over to the superclass, which calls the full two-argument bind.
        if(payload.isEmpty()){
            super.onBindViewHolder(holder,position,payload);
        }else {
            for (Object o:payload ) {
                switch (String.valueOf(o)){
                    case "playing":
                        holder.avi.show();
                        break;
                    case "unPlaying":
                        holder.avi.hide();
                        break;
                }
            }
        }
    }

    /**
     * Maps the tagged view three parents above a row button to the shared myVar list for that
     * screen, by comparing its tag with string resources. An unmatched tag falls back to
     * PlayingList_List.
     */
    private List getMusicList(View v){
        View parent = (View) v.getParent().getParent().getParent();//播放列表界面获取
        String pName = (String) parent.getTag();

        String recomList_str = v.getResources().getString(R.string.recomList_str);
        String searchList_str = v.getResources().getString(R.string.searchList_str);
        String singerList_str = v.getResources().getString(R.string.singerList_str);
        String songsList_str = v.getResources().getString(R.string.songsList_str);
        String rankList_str = v.getResources().getString(R.string.rankList_str);
        String playingList_str = v.getResources().getString(R.string.playingList_str);
        String playHistoryList_str = v.getResources().getString(R.string.playHistoryList_str);
        String myHeartList_str = v.getResources().getString(R.string.myHeartList_str);

        if(pName.equals(recomList_str)) {//从 推荐歌曲
            return myVar.TodayRecom_List;

        }else if(pName.equals(searchList_str)){//搜索列表播放
            return myVar.MusicSearchInfo_List;

        }else if(pName.equals(singerList_str)){//歌手列表播放
            return   myVar.SingerInfo_List;

        }else if(pName.equals(songsList_str)){//歌单列表播放
            return  myVar.SongsInfo_List;

        }else if(pName.equals(rankList_str)){//排行榜列表播放
            return   myVar.RankInfo_List;

        }else if(pName.equals(playHistoryList_str)){//历史列表播放
            return  myVar.PlayHistory_List;

        }else if(pName.equals(playingList_str)){//当前列表播放
            return   myVar.PlayingList_List;

        }else if(pName.equals(myHeartList_str)){//我喜欢列表播放
            return  myVar.MyHeart_List;

        }

        return   myVar.PlayingList_List;
    }

    @Override
    public int getItemCount() {
        return num;
    }

    /**
     * Looks up the row's text views, both buttons and the playing indicator once per inflated row.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView song;
        private TextView singer;
        private TextView id;
        private TextView loss;
        private Button more_btn;
        private Button mv_btn;
        AVLoadingIndicatorView avi;
        MyHolder(View itemView) {
            super(itemView);
            song = itemView.findViewById(R.id.tv_song);
            singer = itemView.findViewById(R.id.tv_singer);
            id = itemView.findViewById(R.id.tv_id);
            loss = itemView.findViewById(R.id.tv_loss);
            mv_btn = itemView.findViewById(R.id.bt_mv);
            more_btn = itemView.findViewById(R.id.bt_more);
            avi = itemView.findViewById(R.id.avi);
        }
    }

    public void showLog(String s) {
        Log.d("test", s);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Receives the layout position of a long-pressed row; the adapter itself removes nothing.
     */
    public interface OnremoveListnner{
        void ondelect(int pos);
    }
}
