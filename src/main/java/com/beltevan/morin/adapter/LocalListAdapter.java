/*
 * Shows LocalMusicInfo items in the online-list row layout, numbering rows from 1 and hiding the
 * lossless badge, MV button and loading animation. A tap on the row's first child sets
 * myVar.isPlayLocalMusic and passes the position to the registered listener, while the more button
 * opens playerActivity's local menu for that song. The list is raw-typed, and each element is cast
 * to LocalMusicInfo when used.
 */
package com.beltevan.morin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.LocalMusic.LocalMusicInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.myVar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

/**
 * 本地音乐列表
 */
public class LocalListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself is kept, so later changes to it show after a notify call.
     */
    private List musicList;
    private OnItemClickListener mOnItemClickListener;

    public LocalListAdapter(List musicList) {
        this.musicList = musicList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onlist_item_view, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyHolder holder = (MyHolder) holder1;
        LocalMusicInfo item = (LocalMusicInfo) musicList.get(position);
        // Shows position + 1, so the first row reads 1.
        holder.id.setText(String.valueOf(position + 1));
        holder.song.setText(item.getSong());
        holder.singer.setText(item.getSinger());
        //本地歌曲没有无损标识、MV和播放动画
        holder.loss.setVisibility(View.INVISIBLE);
        // Reset on every bind, because a recycled row may come from an adapter that showed these
        // views.
        holder.mv_btn.setVisibility(View.INVISIBLE);
        holder.avi.hide();

        holder.more_btn.setOnClickListener(v -> {//更多选项
            // Reads the position at click time, since the bind-time position goes stale after
            // inserts or removals.
            int pos = holder.getLayoutPosition();
            // Passes the song at that position, the flag true and the position itself on to
            // playerActivity's menu.
            playerActivity.getInstace().LocalMoreMenu(v.getContext(), (LocalMusicInfo) musicList.get(pos), true, pos);
        });

        // The click is set on the first child of the row layout, not on itemView itself.
        View view = ((ViewGroup) holder.itemView).getChildAt(0);
        view.setOnClickListener(v -> {
            // Set before the listener runs, and even when none is registered, so code run by the
            // listener already sees local mode.
            myVar.isPlayLocalMusic = true;//播放本地音乐
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return musicList.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView song, singer, id, loss;
        private Button more_btn, mv_btn;
        private AVLoadingIndicatorView avi;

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

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
