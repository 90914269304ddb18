/*
 * Shows four tabbed child pages. onCreateView only inflates the layout. onActivityCreated builds a
 * list of page fragments and a list of tab titles, hands both to an Adapter on the ViewPager, and
 * links the TabLayout to that pager. The two lists are matched by position, so title i labels
 * fragment i.
 */
package com.beltevan.morin.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.beltevan.morin.MusicHome.musicListFragment;
import com.beltevan.morin.MusicHome.musicRankFragment;
import com.beltevan.morin.MusicHome.musicRecommendFragment;
import com.beltevan.morin.MusicHome.musicSingerFragment;
import com.beltevan.morin.R;
import com.beltevan.morin.adapter.Adapter;
import com.beltevan.morin.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐圈页面
 */
public class mainMusicFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_music, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages and titles are paired by index, so a new page must be added to both lists at the
        // same position.
        List<Fragment> list = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        list.add(new musicRecommendFragment());
        titles.add("推荐");
        list.add(new musicListFragment());
        titles.add("歌单");
        list.add(new musicRankFragment());
        titles.add("排行");
        list.add(new musicSingerFragment());
        titles.add("歌手");

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        ViewPager viewPager = getView().findViewById(R.id.vp_music);
        //各页面创建时加载数据，全部保留，避免重复加载
        viewPager.setOffscreenPageLimit(3);
        // The child fragment manager is used because these pages are nested inside this fragment
        // rather than attached to the activity.
        viewPager.setAdapter(new Adapter(getChildFragmentManager(), list, titles));
        TabLayout tabLayout = getView().findViewById(R.id.tab_music);
        tabLayout.setupWithViewPager(viewPager);
    }
}
