/*
 * Shows the user's liked songs, which are kept as one JSON string through Music_SP. Every resume
 * and every change calls LoadMusic. LoadMusic re-reads that string with Gson into
 * myVar.MyHeart_List and builds a fresh adapter over it. Removing one song or clearing them all
 * first asks for confirmation in a dialog, then writes the new JSON back to storage and reloads,
 * so the screen shows what was saved. Tapping a row passes the list and its position to the player
 * activity.
 */
package com.beltevan.morin.PlayControlFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

public class myHeartMusicFragment extends BaseFragment {


    private RecyclerView list_myHeartMusic;
    private TextView tv_num;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_music, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }


    private void initUI(){

        list_myHeartMusic = getView().findViewById(R.id.list_myHeartMusic);
        tv_num = getView().findViewById(R.id.tv_num);

        Button bt_clear_myHeart = getView().findViewById(R.id.bt_clear_myHeart);
        bt_clear_myHeart.setOnClickListener(view ->
                new MaterialDialog.Builder(getContext())
                .content("确定清空所有喜欢的歌吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Stores an empty string in place of the JSON list, then reloads the view
                        // from it.
                        Music_SP.setMyHeart("", myApplication.getContextObject());
                        LoadMusic();
                        showToast("清空完成");
                    }
                })
                .negativeText("取消")
                .show()
        );

    }

    /**
     * Replaces myVar.MyHeart_List with the list decoded from the stored JSON. The TypeToken
     * supplies the generic List<MusicInfo> type, which Gson cannot infer from a class literal.
     */
    private void readLike() {
        String like = Music_SP.getMyHeart(getContext());
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<MusicInfo>>() {
        }.getType();
        // Clearing first empties the old list object for any adapter still holding it, before the
        // field is pointed at the newly decoded list.
        if(myVar.MyHeart_List!=null)
            myVar.MyHeart_List.clear();
        myVar.MyHeart_List= gson.fromJson(like, listType);
    }


    final void LoadMusic() {
        // Because storage is read on each call, the shown list follows the saved JSON rather than
        // in-memory edits made elsewhere.
        readLike();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list_myHeartMusic.setLayoutManager(layoutManager);
        OnListAdapter onListAdapter = new OnListAdapter(myVar.MyHeart_List);
        onListAdapter.setOnItemClickListener((view, position) -> playerActivity.getInstace().onPlayingItemClick(myVar.MyHeart_List, position));
        // The remove callback receives the row position, which is used as an index into
        // myVar.MyHeart_List once the user confirms.
        onListAdapter.setOnremoveListnner(position ->
                new MaterialDialog.Builder(getContext())
                        .content("点击确定不再喜欢")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The order matters here. The item is removed in memory, the whole
                                // list is saved as JSON, and LoadMusic then re-reads that JSON, so
                                // the new adapter matches what was stored. For example, removing
                                // position 0 of three songs saves two songs and shows two.
                                myVar.MyHeart_List.remove(position);
                                String s = new Gson().toJson(myVar.MyHeart_List);
                                Music_SP.setMyHeart(s, getContext());
                                LoadMusic();
                            }
                        })
                        .negativeText("取消")
                        .show()
        );
        list_myHeartMusic.setAdapter(onListAdapter);
        // For example, five liked songs show "5首".
        tv_num.setText(list_myHeartMusic.getAdapter().getItemCount() + "首");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so likes added on other screens appear. initUI has already bound
        // the views this method uses.
        LoadMusic();
    }
}
