/*
 * Shows today's recommended songs together with the current month and day. Each resume requests
 * the KwAPI recommendation URL behind a loading dialog. KwJsonPars parses the response, and
 * LoadRecomList binds myVar.TodayRecom_List to the RecyclerView and shows its size. Unlike the
 * song-list screen there is no guard here, so every resume, pull-down and tap on the refresh
 * button sends a new request. Tapping a row hands the list and its position to the player
 * activity.
 */
package com.beltevan.morin.PlayControlFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.R;
import com.beltevan.morin.Uitl.LoadingUtil;
import com.beltevan.morin.adapter.OnListAdapter;
import com.beltevan.morin.base.BaseFragment;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.myVar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Calendar;

public class TodayRecomFragment extends BaseFragment {

    private RefreshLayout refreshLayout;

    private Button btn_refresh;
    private RecyclerView recyclerView;
    private ProgressBar loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tody_recom, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No request is sent here. The list is first loaded by onResume, which runs after this
        // method.
        initUI();
        //设置日期

        TextView tv_data = getView().findViewById(R.id.tv_data);
        TextView tv_day = getView().findViewById(R.id.tv_day);
        Calendar cal = Calendar.getInstance();

        int day = cal.get(Calendar.DAY_OF_MONTH);
        //注意月份以0起
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);

        // For example, on 5 March MONTH is 2, so tv_data shows "3" and tv_day shows "5".
        tv_data.setText(month);
        tv_day.setText(String.valueOf(day));


    }

    private void initUI() {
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
                RefreshRecom();
                // The refresh indicator closes after a fixed 1000 ms, whether or not the request
                // has returned.
                refreshlayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // The list is never paged: load-more ends at once as unsuccessful, and the user is
                // told there is nothing more.
                refreshlayout.finishLoadMore(false);
                showToast("没有更多内容啦");
            }
        });

        btn_refresh = getView().findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as pull-to-refresh, but without the refresh indicator; only
                // the loading dialog shows.
                RefreshRecom();
            }
        });

    }

    private void RefreshRecom() {
        String url = KwAPI.todayRecom_url();
        // Closed in LoadRecomList, on both the normal path and the exception path.
        LoadingUtil.Loading_show(getContext());
        myXutils.XCallBack callback = new myXutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                // LoadRecomList reads the songs from myVar.TodayRecom_List, not from any return
                // value of this parse.
                KwJsonPars.RecomJsonPars(result);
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
            recyclerView = getView().findViewById(R.id.list_RecomMusic);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            OnListAdapter onListAdapter = new OnListAdapter(myVar.TodayRecom_List);
            // The lambda reads the shared field when a row is tapped, so whatever
            // myVar.TodayRecom_List holds at that moment is passed to the player.
            onListAdapter.setOnItemClickListener((view, position) -> playerActivity.getInstace().onPlayingItemClick(myVar.TodayRecom_List, position));
            recyclerView.setAdapter(onListAdapter);
            LoadingUtil.Loading_close();

            TextView tv_num = getView().findViewById(R.id.tv_num);
            // For example, 30 items shows "30首".
            tv_num.setText(recyclerView.getAdapter().getItemCount() + "首");

        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.Loading_close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from another screen, since no previous id or
        // result is kept.
        RefreshRecom();
        myVar.ListInfo_ID.PlayingList.getName();
    }

}
