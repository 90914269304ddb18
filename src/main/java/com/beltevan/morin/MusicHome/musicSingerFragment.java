/*
 * Shows the singer ranking as a vertical list. When the activity exists, initiData requests
 * KwAPI.SingerRank_url, passes the response through KwJsonPars.SingerRankJsonPars, and
 * LoadSingerList then shows myVar.SingerInfo. Tapping a singer stores that entry as
 * myVar.CurrentSingerInfo, sets PageIndex to 4 and starts playerBottomControlActivity.
 */
package com.beltevan.morin.MusicHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.OnlineMusic.SingerInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.adapter.SingerRankAdapter;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.myVar;

import java.util.List;

public class musicSingerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_singer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取歌手榜
        initiData();
    }


    private void initiData(){
        // 获取推荐歌手信息
        String URL = KwAPI.SingerRank_url;
        myXutils.XCallBack callBack = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                KwJsonPars.SingerRankJsonPars(result);
                // The list passed in is the shared myVar.SingerInfo field, read only after the
                // parse call has returned.
                LoadSingerList(myVar.SingerInfo);
            }
        };
        myXutils.getInstance().getRequest(URL, null, callBack);
    }

    public void LoadSingerList(List<SingerInfo> SingerInfo_list){
        try{
            LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            // If the view is already gone, getView() is null, and the exception is caught below
            // and only printed, leaving the list empty.
            RecyclerView recyclerView = getView().findViewById(R.id.rv_SingerList);
            recyclerView.setLayoutManager(layoutManager);
            SingerRankAdapter singerRankAdapter = new SingerRankAdapter(SingerInfo_list);
            singerRankAdapter.setOnItemClickListener(new SingerRankAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 设置当前歌手后跳转
                    myVar.PageIndex = 4;
                    // The tapped singer is taken from myVar.SingerInfo rather than from the
                    // SingerInfo_list parameter; these are the same list when LoadSingerList is
                    // called from initiData, unless the field has been replaced since.
                    myVar.CurrentSingerInfo = myVar.SingerInfo.get(position);
                    Intent intent = new Intent(getContext(), playerBottomControlActivity.class);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(singerRankAdapter);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
