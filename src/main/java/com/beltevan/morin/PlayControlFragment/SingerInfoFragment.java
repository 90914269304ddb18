/*
 * Shows a header and the song list for the artist held in the shared myVar.CurrentSingerInfo.
 * Refresh runs when the view is created, on pull-to-refresh and on resume. It draws the header
 * through LoadSingerInfo and requests the artist's songs through LoadSingerMusic, whose callback
 * parses JSON into myVar.SingerInfo_List before LoadList rebuilds the list. The header redraw is
 * skipped when lastId and the shown title already match, but the song request is sent on each
 * Refresh.
 */
package com.beltevan.morin.PlayControlFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.OnlineMusic.SingerInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.Uitl.LoadingUtil;
import com.beltevan.morin.adapter.OnListAdapter;
import com.beltevan.morin.base.BaseFragment;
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
import java.util.Objects;

public class SingerInfoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    /**
     * Numeric id of the artist whose header is on screen. A matching id skips the header redraw
     * while the view shows that artist.
     */
    private int lastId = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_singer_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        // First load; nothing is drawn or requested when no artist has been chosen.
        Refresh();
    }

    private void initUI() {
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setPrimaryColorsId(R.color.colorPrimaryLight);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                Refresh();
                // The indicator closes after 1000 ms whether or not the song request has answered.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Load-more ends at once as failed, so only one page of songs is shown.
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    private void Refresh() {
        SingerInfo singerInfo = myVar.CurrentSingerInfo;
        // With no artist chosen, the views are left as they are and no request is sent.
        if (singerInfo == null) {
            return;
        }
        String id = singerInfo.getArtistId();
        // Header and list are independent: a failure while drawing the header is caught inside
        // LoadSingerInfo, and the list request still goes out.
        LoadSingerInfo(singerInfo);
        LoadSingerMusic(id);
    }

    private void LoadSingerInfo(SingerInfo singerInfo) {
        try {
            //加载
            String id = singerInfo.getArtistId();
            String singer = singerInfo.getArtist();
            String fans = singerInfo.getArtistFans();
            String IconUrl = singerInfo.getPicUrl();
            String music = singerInfo.getMusicNum();
            String album = singerInfo.getAlbumNum();
            String mv = singerInfo.getMvNum();
            // parseInt throws NumberFormatException for a non-numeric id; the catch below swallows
            // it, and the header stays undrawn.
            int nid = Integer.parseInt(id);
            // 同一歌手且这个视图已写着他的名字时才跳过（新建的视图要重新填）
            if (nid == lastId && singer.equals(((TextView) getView().findViewById(R.id.tv_title)).getText().toString())) {
                return;
            }
            // Recorded before drawing, so later calls for the same artist compare against this id.
            lastId = nid;
            ImageView iv_cover = Objects.requireNonNull(getView()).findViewById(R.id.iv_cover);
            ShowNetImage.displayRadius(iv_cover, 10, IconUrl);
            TextView tv_title = getView().findViewById(R.id.tv_title);
            tv_title.setText(singer);
            TextView tv_fans = getView().findViewById(R.id.tv_fans);
            // Counts are shown as received, e.g. fans "1200" becomes "1200粉丝" and music "50"
            // becomes "单曲:50".
            tv_fans.setText(fans + "粉丝");
            TextView tv_musicNum = getView().findViewById(R.id.tv_musicNum);
            tv_musicNum.setText("单曲:" + music);
            TextView tv_albumNum = getView().findViewById(R.id.tv_albumNum);
            tv_albumNum.setText("专辑:" + album);
            TextView tv_mvNum = getView().findViewById(R.id.tv_mvNum);
            tv_mvNum.setText("MV:" + mv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadSingerMusic(String id) {
        String path = KwAPI.SingerMusicInfo_url(id);
        // Opened here and closed by LoadList, whether the list build succeeds or throws.
        LoadingUtil.Loading_show(getContext());
        myXutils.XCallBack callBack = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Parsing fills the shared myVar.SingerInfo_List, which LoadList reads.
                KwJsonPars.SingerMusicInfoJsonPars(result);
                LoadList();
            }
        };
        myXutils.getInstance().getRequest(path, null, callBack);
    }

    private void LoadList() {
        try {
            // 创建数据对象
            List musicInfo = myVar.SingerInfo_List;
            // 创建RecyclerView
            recyclerView = getView().findViewById(R.id.list_SingerInfo);
            // Each load sets a fresh layout manager and adapter, replacing the previous rows.
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // 创建Adapter，并指定数据集
            OnListAdapter adapter = new OnListAdapter(musicInfo);
            // 设置item中点击事件监听
            adapter.setOnItemClickListener(new OnListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    // Plays through the player activity's shared instance, passing the whole song
                    // list and the row index.
                    playerActivity.getInstace().onPlayingItemClick(musicInfo, i);
                }
            });
            // 设置Adapter
            recyclerView.setAdapter(adapter);
            LoadingUtil.Loading_close();
            TextView textView = getView().findViewById(R.id.tv_num);
            // The count comes from the adapter, e.g. 30 songs show "30首".
            textView.setText(recyclerView.getAdapter().getItemCount()+"首");
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.Loading_close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats Refresh, so an artist chosen elsewhere is picked up again from
        // myVar.CurrentSingerInfo on return.
        if(isResumed()){
            Refresh();
        }

    }
}
