/*
 * Shows the ranking menu as a vertical list. When the activity is created, it requests
 * KwAPI.RankMenu_url, passes the response to KwJsonPars.RankMenuJsonPars, and then hands
 * myVar.RankMenuInfoStore to LoadRankMenu. A tapped row stores the rank title and numeric ID in
 * myVar, sets PageIndex to 1 and starts playerBottomControlActivity.
 */
package com.beltevan.morin.MusicHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.R;
import com.beltevan.morin.adapter.RankListCardAdapter;
import com.beltevan.morin.base.BaseFragment;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.myVar;

public class musicRankFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_rank, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取排行榜菜单信息
        String URL = KwAPI.RankMenu_url;
        myXutils.XCallBack callBack = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                KwJsonPars.RankMenuJsonPars(result);
                LoadRankMenu(myVar.RankMenuInfoStore);
            }
        };
        myXutils.getInstance().getRequest(URL, null, callBack);
    }

    public void LoadRankMenu(String[][][] RankMenu){
        try{
            LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            // If the fragment's view is gone, getView() is null, and the exception is caught below
            // and only printed.
            RecyclerView recyclerView = getView().findViewById(R.id.rv_rankMenu);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the whole three-level menu array and an item count equal to
            // myVar.RankMenuNum_0 plus myVar.RankMenuNum_2.
            RankListCardAdapter cardAdapter = new RankListCardAdapter(RankMenu,myVar.RankMenuNum_0+myVar.RankMenuNum_2);
            cardAdapter.setOnItemClickListener(new RankListCardAdapter.OnItemClickListener(){
                /**
                 * @param position 点击index
                 */
                @Override
                public void onItemClick(View view, int position) {
                    // 设置排行榜参数后跳转
                    myVar.PageIndex = 1;
                    // The click reads myVar.RankMenuInfoStore directly instead of the RankMenu
                    // parameter, and always from its first group: element 1 of the row is the
                    // title and element 0 is the ID.
                    myVar.SongRankTitle = myVar.RankMenuInfoStore[0][position][1];
                    // Integer.parseInt throws NumberFormatException if the stored ID text is not a
                    // decimal integer; this runs at click time, outside the try block of
                    // LoadRankMenu.
                    myVar.SongRankID = Integer.parseInt(myVar.RankMenuInfoStore[0][position][0]);
                    Intent intent = new Intent(getContext(), playerBottomControlActivity.class);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(cardAdapter);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
