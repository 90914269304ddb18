/*
 * Shows a list of ScanningPathInfo entries in a RecyclerView. Each row has a name, a path, a
 * checkbox and a delete button. Rows are bound from the list given to the constructor. Deletion
 * goes through the shared myVar.ScanningPath_List and notifies the adapter found by walking up
 * from the button, then calls addScanningSP on the playerBottomControlActivity instance. A tap on
 * a row's first child flips its checkbox and reports the position, the new state and the entry to
 * the OnItemClickListener.
 */
package com.beltevan.morin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.LocalMusic.ScanningPathInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.myVar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.List;

public class ScanningPathAdapter extends RecyclerView.Adapter {
    /**
     * getItemCount and onBindViewHolder read this list directly, so its current size is the row
     * count.
     */
    private List<ScanningPathInfo> sPathInfos;

    public ScanningPathAdapter(List<ScanningPathInfo> infos){
        this.sPathInfos = infos;
    }

    /**
     * This is checked only while binding. Rows bound while it is null get no row click handler,
     * and setting it later reaches them only when they are rebound.
     */
    private OnItemClickListener mOnItemClickListener;
    public  void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.scanpath_item_view, parent, false);
        return new MyHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ScanningPathInfo pathInfo = sPathInfos.get(position);

        MyHolder myHolder = (MyHolder) holder;
        myHolder.tv_name.setText(pathInfo.getName());
        myHolder.tv_path.setText(pathInfo.getPath());
        // The box is reset from the model on every bind, because recycled holders would otherwise
        // show another row's state.
        myHolder.cb_select.setChecked(pathInfo.isSelect());

        myHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // take the current position at click time, the bound one may be stale after removals
                final int position = holder.getLayoutPosition();
                // The path is removed only when the positive button is pressed; the negative
                // button just closes the dialog.
                new MaterialDialog.Builder(v.getContext())
                        .content("确定要移除这个目录吗？")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The path is removed from myVar.ScanningPath_List by the position
                                // read at click time, and that position is then reported to the
                                // enclosing RecyclerView's adapter. The cast relies on the button
                                // sitting three view levels below the RecyclerView in the item
                                // layout; other nesting fails with a ClassCastException.
                                myVar.ScanningPath_List.remove(position);
                                ((RecyclerView)v.getParent().getParent().getParent()).getAdapter().notifyItemRemoved(position);
                                // This runs after the removal, so addScanningSP sees the shortened
                                // list.
                                playerBottomControlActivity.getInstace().addScanningSP();
                                ScanningPathAdapter.showLog(v.getParent().getParent().getParent().toString());
                            }
                        })
                        .negativeText("取消")
                        .show();

            }
        });
        // The handler goes on the first child of the root, not on the root itself, so the root
        // must stay a LinearLayout with a child at index 0.
        View itemView = ((LinearLayout) holder.itemView).getChildAt(0);
        if (mOnItemClickListener != null) {
            itemView.setOnClickListener(v -> {
                final int layoutPosition = holder.getLayoutPosition();
                // The checkbox is toggled first so the callback receives the new state. Only the
                // view changes; a rebind resets it from pathInfo.isSelect().
                if (myHolder.cb_select.isChecked()) {
                    myHolder.cb_select.setChecked(false);
                } else {
                    myHolder.cb_select.setChecked(true);
                }
                // For example, tapping a row that shows unchecked checks the box, and the callback
                // gets isChecked true with the position at tap time.
                mOnItemClickListener.onItemClick(holder.itemView, layoutPosition, myHolder.cb_select.isChecked(), pathInfo);
            });
        }

    }

    public static void showLog(String s) {
        Log.d("test", s);
    }

    @Override
    public int getItemCount() {
        return sPathInfos.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion, boolean isChecked,ScanningPathInfo scanningPathInfo);
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_path;
        private CheckBox cb_select;
        private Button btn_delete;


        public MyHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_path = itemView.findViewById(R.id.tv_path);
            cb_select = itemView.findViewById(R.id.cb_select);
            btn_delete = itemView.findViewById(R.id.bt_delete);
        }
    }
}
