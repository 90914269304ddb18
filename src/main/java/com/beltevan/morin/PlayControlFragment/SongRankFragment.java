/*
 * Shows the song list of the chart whose id is in the shared myVar.SongRankID. RefreshRecom runs
 * on every resume and on pull-to-refresh. It skips the request when lastid matches and this view's
 * list already has an adapter; otherwise it fetches the chart, and the callback parses JSON into
 * myVar.RankInfo_List before LoadRecomList rebuilds the list. onActivityCreated only wires the
 * refresh layout, so the first load comes from onResume, which runs after it.
 */
package com.beltevan.morin.PlayControlFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.beltevan.morin.myClass.myVar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class SongRankFragment extends Fragment {

    private ProgressBar loading;
    private Button btn_refresh;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Rank id last loaded, set when its answer arrives. It starts at 0, so a SongRankID equal to 0
     * is treated as already loaded.
     */
    int lastid = 0;

    public SongRankFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_rank, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No load happens here; onResume follows and makes the first request.
        initUI();
    }

    private void initUI() {
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setPrimaryColorsId(R.color.colorPrimaryLight);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                RefreshRecom();
                // The indicator closes after 1000 ms. A refresh for a rank already loaded sends no
                // request.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Load-more ends at once as failed, so a chart shows one page.
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    private void RefreshRecom() {
        // The URL is built before the duplicate check, but it is only used when the rank has to
        // be loaded.
        String path = KwAPI.SongRank_url(String.valueOf(myVar.SongRankID));
        // Captured for the callback, so lastid records the rank that was requested even if
        // myVar.SongRankID changes before the answer.
        int id = myVar.SongRankID;
        // 同一排行且这个视图的列表已填好时才跳过（0 是还没选排行；新建的视图要重新填）
        if (id == lastid && (id == 0 || ((RecyclerView) getView().findViewById(R.id.list_MusicRank)).getAdapter() != null)) {
            return;
        }
        // Example: lastid 5 and SongRankID 5 with a list already shown return above; SongRankID 7
        // reaches this line, and lastid becomes 7 only when the answer arrives.
        LoadingUtil.Loading_show(getContext());
        myXutils.XCallBack callBack = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // 请求成功才记下，失败后刷新或回到本页会再请求
                lastid = id;
                // Parsing fills the shared myVar.RankInfo_List, which LoadRecomList reads.
                KwJsonPars.SongRankJsonPars(result);
                LoadRecomList();// 加载列表
            }
        };
        myXutils.getInstance().getRequest(path, null, callBack);
    }

    public void LoadRecomList() {
        try {
            // 创建数据对象
            List musicInfo = myVar.RankInfo_List;
            // 创建RecyclerView
            recyclerView = getView().findViewById(R.id.list_MusicRank);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
            // The adapter set below is what RefreshRecom checks to tell that this view's list is
            // already filled.
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // 创建Adapter，并指定数据集
            OnListAdapter adapter = new OnListAdapter(musicInfo);
            // 设置item中点击事件监听
            adapter.setOnItemClickListener(new OnListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    // Plays through the player activity's shared instance, passing the whole chart
                    // list and the row index.
                    playerActivity.getInstace().onPlayingItemClick(musicInfo, i);
                }
            });
            // 设置Adapter
            recyclerView.setAdapter(adapter);
            LoadingUtil.Loading_close();
            TextView textView = getView().findViewById(R.id.tv_num);
            // The count comes from the adapter, e.g. 100 songs show "100首".
            textView.setText(recyclerView.getAdapter().getItemCount()+"首");
        } catch (Exception e) {
            e.printStackTrace();
            // Also closed in the catch, so the indicator does not stay open after an exception.
            LoadingUtil.Loading_close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but sends a request only when myVar.SongRankID differs from
        // lastid or the list of this view is still empty.
        RefreshRecom();

    }
}
