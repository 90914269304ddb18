/*
 * Builds the recommendation home page from three network loads started once the activity exists: a
 * banner configuration, new song lists sized by myVar.homeHotCardNum, and a hot song ranking. The
 * banner JSON is parsed into two parallel lists, image URLs and target links at the same index,
 * which initBanner binds to the carousel; a tap opens the link only when its scheme is http or
 * https. Song list taps store the chosen list in myVar and open playerBottomControlActivity, while
 * song taps hand the list and position to the running playerActivity. Each callback fills only its
 * own part of the page.
 */
package com.beltevan.morin.MusicHome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.OnlineMusic.SongsCardInfo;
import com.beltevan.morin.R;
import com.beltevan.morin.adapter.HorCardAdapter;
import com.beltevan.morin.adapter.RecyclerViewBannerAdapter;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.myVar;
import com.xuexiang.xui.widget.banner.recycler.BannerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class musicRecommendFragment extends Fragment {

    /**
     * imgUrl and Url are parallel: index i in each describes the same banner, so every add to one
     * is paired with an add to the other.
     */
    private List<String> imgUrl = new ArrayList<>();
    private List<String> Url = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_recommend, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All three requests start here, and each callback later builds its own view from its own
        // response.
        loadBannerAd();
        initData();
    }

    // 广告轮播插入，Banner
    private void initBanner() {
        // The banner is looked up in the activity's view hierarchy, and requireNonNull throws if
        // the fragment has no activity when the response arrives.
        BannerLayout bannerLayout = Objects.requireNonNull(getActivity()).findViewById(R.id.bl_horizontal);
        RecyclerViewBannerAdapter horizontalBannerAdapter = new RecyclerViewBannerAdapter(imgUrl);
        horizontalBannerAdapter.enableCache(true);
        // position indexes Url, which stays aligned with the imgUrl list given to the adapter.
        horizontalBannerAdapter.setOnBannerItemClickListener(position -> {
            // 跳转广告页面
            goToADPage(Url.get(position));
        });

        bannerLayout.setAdapter(horizontalBannerAdapter);
    }

    /**
     * 获取广告配置文件，解析后加载轮播
     */
    private void loadBannerAd() {
        myXutils.XCallBack callBack = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                JsonPars(result);
                initBanner();
            }
        };
        myXutils.getInstance().getRequest("http://ad.example/Morin/Android/AD/MorinAd.json", null, callBack);
    }
    // json解析方法
    private void JsonPars(String Json) {
        try {
            // 清除原有广告数据
            imgUrl.clear();
            Url.clear();
            // Both lists are cleared first so that a repeated response replaces the banners
            // instead of appending to them. If a key is missing or the text is not JSON, the
            // exception is swallowed, the lists keep whatever was added so far, and initBanner
            // still runs with them.
            JSONObject jsonObject = new JSONObject(Json);
            int allStatus = jsonObject.getInt("AllStatus");
            int bannerStatus = jsonObject.getInt("BannerStatus");
            // For example, AllStatus 1 with BannerStatus 0 still takes this branch; Banner is read
            // only when both values are non-zero.
            if (allStatus == 0 || bannerStatus == 0)   // 广告关闭时使用默认轮播图，无跳转链接
            {
                JSONArray defBanner = jsonObject.getJSONArray("DefBanner");
                for (int i = 0; i < defBanner.length(); i++) {
                    JSONObject jsonObject2 = defBanner.getJSONObject(i);
                    String img = jsonObject2.getString("img");
                    imgUrl.add(img);
                    // The empty link keeps Url the same length as imgUrl, and goToADPage ignores
                    // it because it has no scheme.
                    Url.add("");
                }
            } else {
                JSONArray banner = jsonObject.getJSONArray("Banner");
                for (int i = 0; i < banner.length(); i++) {
                    JSONObject jsonObject2 = banner.getJSONObject(i);
                    String url = jsonObject2.getString("url");
                    String img = jsonObject2.getString("img");
                    imgUrl.add(img);
                    Url.add(url);
                }
            }
        } catch (Exception e) {
        }
    }

    // 广告页面跳转
    private void goToADPage(String ADUrl) {
        try {
            Uri uri = Uri.parse(ADUrl);
            String scheme = uri.getScheme();
            // Only http and https links leave the app; any other scheme, or no scheme, makes the
            // tap do nothing.
            if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)))
                return;
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // CATEGORY_BROWSABLE limits the ACTION_VIEW intent to activities that declare they can
            // be opened from a browser link; if none can handle it, startActivity throws and the
            // catch ignores it.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    // 一：热门歌单
    // 二：推荐歌曲
    private void initData() {
        // 获取推荐歌单信息
        String URL0 = KwAPI.SongList__url(myVar.homeHotCardNum, KwAPI.nType.New);
        myXutils.XCallBack callBack0 = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                KwJsonPars.SonglistJsonPars(result);
                LoadHotSongList();
            }
        };
        myXutils.getInstance().getRequest(URL0, null, callBack0);

        // 获取热歌信息
        String URL1 = KwAPI.SongRank_url("17", myVar.homeHotCardNum);
        myXutils.XCallBack callBack1 = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                KwJsonPars.hotSongRankJsonPars(result);
                LoadHotSong();
            }
        };
        myXutils.getInstance().getRequest(URL1, null, callBack1);
    }

    private void LoadHotSongList() {
        try {
            // This reads the same myVar.hotSonglistCardInfo_List field that musicListFragment
            // reads, so it shows whatever that field holds when this callback runs.
            List<SongsCardInfo> cardInfoList = myVar.hotSonglistCardInfo_List;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Horizontal orientation gives a single scrolling row, unlike the three-column grid in
            // musicListFragment.
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            RecyclerView recyclerView = Objects.requireNonNull(getView()).findViewById(R.id.rv_hotSongList);
            recyclerView.setLayoutManager(layoutManager);
            HorCardAdapter horCardAdapter = new HorCardAdapter(cardInfoList, 0);
            horCardAdapter.setOnItemClickListener((view, position) -> {
                // 设置状态参数，跳转到歌单页面
                myVar.PageIndex = 3;
                myVar.SonglistInfoID = cardInfoList.get(position).getId();
                myVar.Songlist_title = cardInfoList.get(position).getName();
                myVar.Songlist_coverUrl = cardInfoList.get(position).getImgurl();
                Intent intent = new Intent(getContext(), playerBottomControlActivity.class);
                startActivity(intent);
            });
            recyclerView.setAdapter(horCardAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadHotSong() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            RecyclerView recyclerView = Objects.requireNonNull(getView()).findViewById(R.id.rv_hotSong);
            recyclerView.setLayoutManager(layoutManager);
            List<MusicInfo> cardInfoList = myVar.hotSongCardInfo_List;
            // The second constructor argument differs by card kind: 0 for the song lists above, 1
            // for the songs here.
            HorCardAdapter horCardAdapter = new HorCardAdapter(cardInfoList, 1);
            horCardAdapter.setOnItemClickListener((view, position) -> {
                // 设置状态参数，这里默认为线上播放
                myVar.PageIndex = 1;
                // PageIndex and isPlayLocalMusic are set before the instance check, so they change
                // even when no playerActivity exists and the tap is otherwise ignored.
                myVar.isPlayLocalMusic = false;
                if(playerActivity.getInstace()==null)
                    return;
                // The whole hot song list and the tapped position are passed, not just the single
                // song.
                playerActivity.getInstace().onPlayingItemClick(cardInfoList,position);
            });
            recyclerView.setAdapter(horCardAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Log日志
    public static void showLog(String msg) {
        // Debug output goes to logcat under the tag "test".
        Log.d("test", msg);
    }
}
