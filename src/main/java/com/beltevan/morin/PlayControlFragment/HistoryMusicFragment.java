/*
 * Shows the play history that Music_SP stores as one JSON string, parsed into the shared
 * myVar.PlayHistory_List. initUI wires the clear button once, after the activity is created.
 * LoadMusic runs on every resume and after each change: it rereads storage and builds a new
 * adapter. Removing an entry or clearing the history writes storage first and then reloads, so the
 * screen is rebuilt from what was saved rather than patched in place.
 */
package com.beltevan.morin.PlayControlFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.adapter.OnListAdapter;
import com.beltevan.morin.base.BaseFragment;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.Music_SP;
import com.beltevan.morin.myClass.myApplication;
import com.beltevan.morin.myClass.myVar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.lang.reflect.Type;
import java.util.List;

public class HistoryMusicFragment extends BaseFragment {
    private RecyclerView list_historyMusic;
    private TextView tv_num;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_music, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    private void initUI() {
        list_historyMusic = getView().findViewById(R.id.list_historyMusic);tv_num=getView().findViewById(R.id.tv_num);

        Button bt_clear_history = getView().findViewById(R.id.bt_clear_history);
        bt_clear_history.setOnClickListener(v -> {
            new MaterialDialog.Builder(getContext())
                    .content("确定清空所有听歌记录吗？").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Saves an empty string as the whole history, then reloads so that the list
                    // and the count are rebuilt from it.
                    Music_SP.setPlayHistory("", myApplication.getContextObject());
                    LoadMusic();
                    showToast("清空完成");
                }
            }).negativeText("取消")
                    .show();
        });
    }


    private void readHistory() {
        // The history is stored as a single JSON array. Gson needs the TypeToken to learn the
        // element type, because List<MusicInfo> loses its type argument at runtime.
        String models = Music_SP.getPlayHistory(getContext());
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<MusicInfo>>() {
        }.getType();
        // Empties the previous list object in place before the field points at a newly parsed
        // list, so any other holder of the old object also sees it empty.
        if(myVar.PlayHistory_List!=null){
            myVar.PlayHistory_List.clear();
        }

        myVar.PlayHistory_List = gson.fromJson(models, listType);//利用GSON进行转换

    }

    /*
       加载本地播放历史记录列表
    */
    final void LoadMusic() {
        readHistory();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        list_historyMusic.setLayoutManager(linearLayoutManager);//线性布局
        // A new adapter is built on every load and bound to the list that was just parsed.
        OnListAdapter onListAdapter = new OnListAdapter(myVar.PlayHistory_List);


        onListAdapter.setOnItemClickListener((view, position) -> {
            // Plays from the history list at the tapped position, then reloads from storage.
            playerActivity.getInstace().onPlayingItemClick(myVar.PlayHistory_List, position);
            LoadMusic();
        });
        onListAdapter.setOnremoveListnner(position -> {

            new MaterialDialog.Builder(getContext())
                    .content("点击确定移除这首歌").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Removes the entry at the position captured when the dialog opened, then
                    // writes the whole remaining list back as JSON before reloading, so storage
                    // and screen match.
                    myVar.PlayHistory_List.remove(position);
                    String strJson = new Gson().toJson(myVar.PlayHistory_List);

                    Music_SP.setPlayHistory(strJson, getContext());
                    LoadMusic();
                }
            }).negativeText("取消")
                    .show();

        });
        list_historyMusic.setAdapter(onListAdapter);//适配器
        // The count comes from the adapter, so 12 items show as 12首.
        tv_num.setText(list_historyMusic.getAdapter().getItemCount() + "首");

    }


    @Override
    public void onResume() {
        super.onResume();
        LoadMusic();
    }
}
