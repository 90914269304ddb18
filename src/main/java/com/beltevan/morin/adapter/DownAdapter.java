/*
 * Shows the download list as cards with name, cover, size, state text and a progress bar, reading
 * entries from the shared myVar.DownMusic_List. A full bind fills every view and wires the click
 * on the card's first child. Partial binds with the payload strings "progressBar" or
 * "downComplete" refresh only the progress views or only the state text, so a caller can push
 * download progress without rebinding the cover image. The item count is taken once, in the
 * constructor.
 */
package com.beltevan.morin.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.OnlineMusic.DownInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.myClass.myVar;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DownAdapter extends RecyclerView.Adapter<DownAdapter.MyHolder>  {

    private List<DownInfo> downInfoList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds whichever entry was bound last; each bind overwrites it before reading from it.
     */
    private DownInfo downInfo;
    /**
     * Row count taken from DownMusic_List at construction; getItemCount keeps returning it even if
     * that list later grows or shrinks.
     */
    private int num;
    private View rv_view;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public DownAdapter() {
        this.downInfoList = myVar.DownMusic_List;
        num = downInfoList.size();
    }

    @Override
    public  MyHolder  onCreateViewHolder(final ViewGroup rv_view, int viewType) {
        View mView = LayoutInflater.from(rv_view.getContext()).inflate(R.layout.downcard_item_view, rv_view, false);
        final MyHolder holder = new MyHolder(mView);
        this.rv_view = rv_view;
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        downInfo = downInfoList.get(position);

        String name = downInfo.getSong();
        String imgurl = downInfo.getImgurl();
        // Both progress values are stored as strings and parsed here, so a non-numeric string
        // throws NumberFormatException. For example, total "2048" and current "1024" give a bar
        // with max 2048 filled to half.
        int totalProg = Integer.parseInt(downInfo.getTotalProg());
        int currentProg = Integer.parseInt(downInfo.getCurrentProg());
        String totalsize = String.valueOf( downInfo.getTotalsize());
        String state = downInfo.getState();

        holder.name.setText(name);
        holder.progressBar.setMax(totalProg);
        holder.progressBar.setProgress(currentProg);
        holder.size.setText(totalsize);
        holder.complete.setText(state);

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(0), DensityUtil.dip2px(0))//图片大小
                .setRadius(DensityUtil.dip2px(0))//ImageView圆角半径
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)//缩放
                .setLoadingDrawableId(R.drawable.morin_black)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.morin_black)//加载失败后默认显示图片
                .build();

        x.image().bind(holder.cover, imgurl,imageOptions);

        // The root of downcard_item_view is cast to LinearLayout, and its first child is the view
        // that takes the click.
        LinearLayout linerLayout = (LinearLayout) holder.itemView;//获取子View

        View view = linerLayout.getChildAt(0);//传递一个int类型数将对应位置子view取出


        // The listener is attached only if one was set before binding. The position is read at
        // click time with getLayoutPosition, so a row that has moved reports where it stands now.
        if (mOnItemClickListener != null) {
             view.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.itemView, pos);
            });
        }
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position, List<Object> payloads) {
        downInfo = downInfoList.get(position);
        String state;
        // Empty payloads mean a full rebind, which the superclass routes to the two-argument
        // onBindViewHolder.
        if(payloads.isEmpty()){
            super.onBindViewHolder(holder,position,payloads);
        }
        else {
            for (Object o:payloads) {
                // Each payload is matched by its string form and unknown payloads are ignored;
                // several payloads in one call are applied in order.
                switch (String.valueOf(o)){
                    case "progressBar" :
                        int totalProg = Integer.parseInt(downInfo.getTotalProg());
                        int currentProg = Integer.parseInt(downInfo.getCurrentProg());
                        String totalsize = downInfo.getTotalsize();

                        holder.progressBar.setMax(totalProg);
                        holder.progressBar.setProgress(currentProg);
                        holder.size.setText(totalsize);
                        break;
                    case "downComplete" :
                        state = downInfo.getState();
                        holder.complete.setText(state);
                        break;
                }
            }
        }
    }


    @Override
    public  int getItemCount() {
        return num;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView size;
        private TextView complete;
        private ImageView cover;
        private ProgressBar progressBar;

        public MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            size = itemView.findViewById(R.id.size);
            complete = itemView.findViewById(R.id.tv_complete);
            cover = itemView.findViewById(R.id.iv_cover);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public void showLog(String s) {
        Log.d("test", s);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
