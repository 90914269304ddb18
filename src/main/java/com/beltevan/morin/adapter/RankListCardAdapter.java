/*
 * Shows one card per ranking, taking its id and picture URL from rankMenu[0][position]. Each bind
 * loads the picture with radius 10 and then requests the top three songs of that ranking. The
 * reply is parsed into the shared myVar.RankTop3InfoStore and copied into the card's three song
 * and singer lines. Clicks on the card's first child go to the listener with the layout position.
 */
package com.beltevan.morin.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.R;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.myClass.ShowNetImage;
import com.beltevan.morin.myClass.myVar;

public class RankListCardAdapter extends RecyclerView.Adapter {

    private String[][][] rankMenu;
    private OnItemClickListener mOnItemClickListener;
    int num;
    /**
     * num must not exceed rankMenu[0].length, or binding throws ArrayIndexOutOfBoundsException.
     */
    public RankListCardAdapter(String[][][] rankMenu,int num) {
        this.rankMenu = rankMenu;
        this.num = num;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ranklistcard_item_view, viewGroup, false);
        return new MyHolder(mView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each row of rankMenu[0] holds the ranking id at index 0 and the picture URL at index 2;
        // index 1 is not read here.
        String pic = rankMenu[0][position][2];
        String id = rankMenu[0][position][0];

        ShowNetImage.displayRadius(((MyHolder) holder).pic,10,pic);

        myXutils.XCallBack xCallBack = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // 卡片已被复用给别的排行时，迟到的回答不再写入
                if (holder.getAdapterPosition() != position) return;
               // Parsing fills the shared store, which is read back at once: row i holds the song
               // at [i][0] and the singer at [i][1], for ranks 1 to 3.
               KwJsonPars.SongRankTop3JsonPars(result);
                ((MyHolder) holder).song1.setText("1. "+myVar.RankTop3InfoStore[0][0]);
                ((MyHolder) holder).singer1.setText(myVar.RankTop3InfoStore[0][1]);
                ((MyHolder) holder).song2.setText("2. "+myVar.RankTop3InfoStore[1][0]);
                ((MyHolder) holder).singer2.setText(myVar.RankTop3InfoStore[1][1]);
                ((MyHolder) holder).song3.setText("3. "+myVar.RankTop3InfoStore[2][0]);
                ((MyHolder) holder).singer3.setText(myVar.RankTop3InfoStore[2][1]);
            }
        };

        // Asks for 3 entries, matching the three rows read from the store. A request is sent on
        // every bind, including rebinds of recycled cards.
        String url = KwAPI.SongRank_url(id,3);
        myXutils.getInstance().getRequest(url,null,xCallBack);

        ConstraintLayout constraintLayout = (ConstraintLayout) holder.itemView;//获取子View

        View view = constraintLayout.getChildAt(0);//传递一个int类型数将对应位置子view取出


        // Attached only if a listener was set before binding; the click reports the position at
        // click time.
        if (mOnItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

        }



    }

    @Override
    public int getItemCount() {
        return num;
    }



    /**
     * Holds the cover and the three song and singer lines, looked up once per inflated card.
     */
    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView song1;
        private TextView singer1;
        private TextView song2;
        private TextView singer2;
        private TextView song3;
        private TextView singer3;
        private ImageView pic;

        public MyHolder(View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.iv_pic);
            song1 = itemView.findViewById(R.id.tv_song1);
            song2 = itemView.findViewById(R.id.tv_song2);
            song3 = itemView.findViewById(R.id.tv_song3);

            singer1 = itemView.findViewById(R.id.tv_singer1);
            singer2 = itemView.findViewById(R.id.tv_singer2);
            singer3 = itemView.findViewById(R.id.tv_singer3);

        }
    }

    public void showLog(String s){
        Log.d("test",s);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
