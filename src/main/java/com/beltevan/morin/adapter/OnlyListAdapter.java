/*
 * Shows one row per keyword. The row count is fixed once in the constructor: it counts from the
 * front of the array and stops at the first null, at the end of the array, or at
 * myVar.HotSearchNum, whichever comes first. Taps report the row's current position to the
 * listener.
 */
package com.beltevan.morin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.R;
import com.beltevan.morin.myClass.myVar;

/**
 * 热门搜索关键字列表，每行一个关键字
 */
public class OnlyListAdapter extends RecyclerView.Adapter {
    private String[] keys;
    /**
     * Fixed at construction; later writes into keys do not change the number of rows.
     */
    private int num = 0;
    private OnItemClickListener mOnItemClickListener;

    public OnlyListAdapter(String[] keys) {
        this.keys = keys;
        //只显示已填入的关键字
        while (num < keys.length && num < myVar.HotSearchNum && keys[num] != null) {
            // Example: keys {"a", "b", null, "d"} with HotSearchNum 10 give 2 rows, and "d" is
            // never shown.
            num++;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onlylist_item_view, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyHolder) holder).name.setText(keys[position]);
        // Uses the position at click time, not the bound one.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the stored count, never keys.length.
        return num;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView name;

        MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
