/*
 * Shows the songs of one online song list. On creation and on each resume it compares the selected
 * list id in the shared myVar state with the last one loaded. Only when they differ does it fill
 * in the cover and title, show a loading dialog and request the list from the KwAPI URL. The
 * response goes to KwJsonPars, and LoadRecomList then binds myVar.SongsInfo_List to the
 * RecyclerView and closes the dialog. Tapping a row passes the list and its position to the player
 * activity.
 */
package com.beltevan.morin.PlayControlFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.R;
import com.beltevan.morin.Uitl.LoadingUtil;
import com.beltevan.morin.adapter.OnListAdapter;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.ShowNetImage;
import com.beltevan.morin.myClass.myVar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class SonglistInfoFragment extends Fragment {

    private RefreshLayout refreshLayout;

    private Button btn_refresh;
    private RecyclerView recyclerView;
    private ProgressBar loading;

    /**
     * Id of the song list last requested. It starts empty, and RefreshRecom compares it with
     * myVar.SonglistInfoID to decide whether to reload.
     */
    String lastid = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_songlist_info, container, false);
    }


    /**
     * initUI has to run before RefreshRecom because both look up views through getView(), which
     * exists only once onCreateView has returned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        RefreshRecom();
    }

    private void initUI(){
        //刷新
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        //设置 加载更多
        refreshLayout.setEnableLoadMore(true);
        //设置 Header 主题颜色
        refreshLayout.setPrimaryColorsId(R.color.colorPrimaryLight);
        //刷新回调接口
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Because of the lastid check, pulling down reloads only when a different song
                // list has been selected since the last load. The indicator closes after a fixed
                // 1000 ms, not when the request ends.
                RefreshRecom();
                refreshlayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // No paging is done here: load-more finishes at once and is reported as
                // unsuccessful.
                refreshlayout.finishLoadMore(false);
            }
        });

    }

    private void RefreshRecom() {
        // skip reloading when the same song list is still shown
        if (myVar.SonglistInfoID == lastid)
            return;
        // Recorded before the request is sent, so a repeat call made during a slow request also
        // returns early.
        lastid = myVar.SonglistInfoID;

        ImageView iv_cover = getView().findViewById(R.id.iv_cover);
        ShowNetImage.displayRadius(iv_cover, 10, myVar.Songlist_coverUrl);

        TextView tv_title = getView().findViewById(R.id.tv_title);
        tv_title.setText(myVar.Songlist_title);

        loading = getView().findViewById(R.id.loading);
        String url = KwAPI.SonglistInfo_url(myVar.SonglistInfoID);
        // The dialog opened here is closed in LoadRecomList, on both the normal path and the
        // exception path.
        LoadingUtil.Loading_show(getContext());
        myXutils.XCallBack callback = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // LoadRecomList reads the songs from myVar.SongsInfo_List, not from any return
                // value of this parse.
                KwJsonPars.SonglistInfoJsonPars(result);
                LoadRecomList();
            }
        };
        myXutils.getInstance().getRequest(url, null, callback);
    }


    /**
     * This runs from the network callback, possibly after the view is gone. The catch keeps any
     * failure here from propagating and closes the loading dialog.
     */
    public void LoadRecomList() {
        try {
            // The reference is taken once, so the click handler below keeps playing from this list
            // object even if the shared field is later reassigned.
            List musicInfo = myVar.SongsInfo_List;
            recyclerView = getView().findViewById(R.id.list_SonglistInfo);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            OnListAdapter onListAdapter = new OnListAdapter(musicInfo);
            onListAdapter.setOnItemClickListener(new OnListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    playerActivity.getInstace().onPlayingItemClick(musicInfo, position);
                }
            });
            recyclerView.setAdapter(onListAdapter);
            LoadingUtil.Loading_close();

            TextView tv_num = getView().findViewById(R.id.tv_num);
            // For example, an adapter reporting 25 items shows "25首".
            tv_num.setText(recyclerView.getAdapter().getItemCount() + "首");

        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.Loading_close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onActivityCreated. On that first resume lastid already holds
        // the selected id, so no second request is made.
        RefreshRecom();
    }


}
