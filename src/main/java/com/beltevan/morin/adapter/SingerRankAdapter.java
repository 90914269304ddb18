/*
 * Binds a list of SingerInfo entries to singer-rank rows: a rounded picture loaded from the
 * entry's URL, the artist name, the fan count, and song, album and MV counts with fixed labels.
 * The row count is fixed when the adapter is constructed. Taps on a row's first child are
 * forwarded, with the position at tap time, to an OnItemClickListener set before binding.
 */
package com.beltevan.morin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.OnlineMusic.SingerInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.myClass.ShowNetImage;

import java.util.List;

public class SingerRankAdapter extends RecyclerView.Adapter {
    /**
     * This is a snapshot of singerInfos.size() taken in the constructor, and getItemCount returns
     * it. Entries added to the list afterwards are not shown unless a new adapter is made.
     */
    private int num = 0;
    private List<SingerInfo> singerInfos;

    public SingerRankAdapter(List<SingerInfo> singerInfos) {
        this.singerInfos = singerInfos;
        num = singerInfos.size();
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.singer_rank_item_view, parent, false);
        return new MyHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String pic = singerInfos.get(position).getPicUrl();
        String artist = singerInfos.get(position).getArtist();
        String musicNum = singerInfos.get(position).getMusicNum();
        String albumNum = singerInfos.get(position).getAlbumNum();
        String mvNum = singerInfos.get(position).getMvNum();
        String artistFans = singerInfos.get(position).getArtistFans();

        showLog(pic);

        MyHolder myHolder = (MyHolder) holder;
        // The picture gets the raw URL. The counts get fixed prefixes, so a musicNum of 12 shows
        // as 单曲:12, and artistFans gets a suffix instead.
        ShowNetImage.displayRoundness(myHolder.pic, pic);
        myHolder.singer.setText(artist);
        myHolder.fans.setText(artistFans+"粉丝");
        myHolder.song.setText("单曲:"+musicNum);
        myHolder.album.setText("专辑:"+albumNum);
        myHolder.mv.setText("MV:"+mvNum);


        // The listener is attached to the first child of the FrameLayout root, yet the callback
        // receives the root itemView.
        View itemView = ((FrameLayout) holder.itemView).getChildAt(0);
        if (mOnItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects any moves since the row
                    // was bound.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return num;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void showLog(String s) {
        Log.d("test", s);
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private ImageView pic;
        private TextView singer,singer2,fans,song,album,mv;

        public MyHolder(View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.iv_pic1);
            singer = itemView.findViewById(R.id.s_tv_singer);
            fans = itemView.findViewById(R.id.s_tv_fans);
            album = itemView.findViewById(R.id.s_tv_album);
            mv = itemView.findViewById(R.id.s_tv_mv);
            song = itemView.findViewById(R.id.s_tv_song);
        }


    }
}
