/*
 * Fills horizontal cards from one of two lists, chosen by the type passed to the constructor. Type
 * 0 reads SongsCardInfo and shows the name, the listen count and a small listen label. Type 1
 * reads MusicInfo and shows the song with an empty count and a larger play label. Both types then
 * load the cover with rounded corners and forward clicks on the card's first child to the
 * registered listener.
 */
package com.beltevan.morin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.OnlineMusic.SongsCardInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.myClass.myVar;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HorCardAdapter extends RecyclerView.Adapter {

    private List<SongsCardInfo> songsInfos;
    private List<MusicInfo> musicInfos;

    private int num;

    private int cardType;//类型 0 songListInfo    1  musicInfo

    private OnItemClickListener mOnItemClickListener;

    /**
     * The raw List is stored in the field that matches type; any other type leaves both lists
     * null, so binds then only load an empty image URL. Building any instance also sets the shared
     * myVar.CurrentListID to 1.
     */
    public HorCardAdapter(List info, int type) {
        if(type == 0 ){
            this.songsInfos = info;
        }else if(type ==1){
            this.musicInfos = info;
        }
        // Count is fixed here; later changes to the list's size are not reflected by getItemCount.
        this.num = info.size();
        this.cardType = type;
        myVar.CurrentListID = 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listcard_item_view, viewGroup, false);
        return new MyHolder(mView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {
        String title = null;
        String listencnt = null;
        // Starts as an empty string so the image bind below still runs when neither type branch
        // matches; only a null URL from an item skips it.
        String imgurl = "";
        if(cardType ==0) {
            SongsCardInfo songsCardInfo = songsInfos.get(i);
            title = songsCardInfo.getName();
            listencnt = songsCardInfo.getListencnt();
            imgurl = songsCardInfo.getImgurl();


            MyHolder holder = (MyHolder) holder1;
            holder.title.setText(title);
            holder.num.setText(listencnt);
            holder.listent.setText(R.string.listen_ui);
            holder.listent.setTextSize(13f);
        }else if(cardType ==1){
            MusicInfo musicInfo = musicInfos.get(i);
            title = musicInfo.getSong();
            imgurl = musicInfo.getImgurl();

            MyHolder holder = (MyHolder) holder1;
            holder.title.setText(title);
            holder.num.setText("");
            holder.listent.setText(R.string.play_ui);
            holder.listent.setTextSize(20f);
        }

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(0), DensityUtil.dip2px(0))//图片大小
                .setRadius(DensityUtil.dip2px(7))//ImageView圆角半径
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)//缩放
                .setLoadingDrawableId(R.drawable.morin_black)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.morin_black)//加载失败后默认显示图片
                .build();
        // Without braces the if governs only the next line, the image bind.
        if(imgurl != null)
        x.image().bind(((MyHolder) holder1).cover,imgurl,imageOptions);



        ConstraintLayout constraintLayout = (ConstraintLayout) holder1.itemView;//获取子View


        View view = constraintLayout.getChildAt(0);//传递一个int类型数将对应位置子view取出


        // Attached only if a listener was set before binding; the position is read when the card
        // is clicked, not captured at bind time.
        if (mOnItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder1.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder1.itemView, pos);
                }
            });
        }



    }

    @Override
    public int getItemCount() {
        return num;
    }



    /**
     * Holds the title, count, label and cover views, looked up once per inflated card.
     */
    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView num;
        private ImageView cover;
        private TextView listent;



        public MyHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            num = itemView.findViewById(R.id.tv_num);
            listent = itemView.findViewById(R.id.tv_lisent);
            cover = itemView.findViewById(R.id.iv_cover);
        }
    }







    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
