/*
 * Shows a grid of hot song lists. Once the activity exists, initiData requests the lists through
 * myXutils with myVar.hotCardNum cards, hands the response to KwJsonPars.SonglistJsonPars, and
 * then LoadHotSongList reads the shared myVar.hotSonglistCardInfo_List into a three-column grid. A
 * tapped card copies its id, name and cover URL into myVar, sets PageIndex to 3 and starts
 * playerBottomControlActivity.
 */
package com.beltevan.morin.MusicHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.OnlineMusic.SongsCardInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.adapter.HorCardAdapter;
import com.beltevan.morin.base.BaseFragment;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.myVar;

import java.util.List;

public class musicListFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_songlist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreateView has returned, so the fragment view that LoadHotSongList looks
        // up already exists.
        initiData();
    }

    private void initiData(){
        // 获取热门歌单信息
        String URL = KwAPI.SongList__url(myVar.hotCardNum, KwAPI.nType.Hot);
        myXutils.XCallBack callBack = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The parse runs before LoadHotSongList, which reads
                // myVar.hotSonglistCardInfo_List rather than the response text.
                KwJsonPars.SonglistJsonPars(result);
                LoadHotSongList();
            }
        };
        myXutils.getInstance().getRequest(URL, null, callBack);
    }

    // 这里直接加载 myVar.hotSonglistCardInfo_List
    public void LoadHotSongList(){
        try{
            List<SongsCardInfo> cardInfoList = myVar.hotSonglistCardInfo_List;
            // getView() is null once the view is gone; the resulting exception is caught below and
            // only printed, and the grid stays empty.
            RecyclerView recyclerView = getView().findViewById(R.id.rv_hotSongList);
            GridLayoutManager layoutManager=new GridLayoutManager(getContext(),3);
            recyclerView.setLayoutManager(layoutManager);
            HorCardAdapter horCardAdapter = new HorCardAdapter(cardInfoList, 0);
            horCardAdapter.setOnItemClickListener((view, position) -> {
                // 设置状态参数，跳转到歌单页面
                myVar.PageIndex = 3;
                // The shared myVar fields are written before startActivity so that they hold the
                // tapped card's values when the new activity is launched.
                myVar.SonglistInfoID = cardInfoList.get(position).getId();
                myVar.Songlist_title = cardInfoList.get(position).getName();
                myVar.Songlist_coverUrl = cardInfoList.get(position).getImgurl();
                Intent intent = new Intent(getContext(), playerBottomControlActivity.class);
                startActivity(intent);
            });
            recyclerView.setAdapter(horCardAdapter);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
