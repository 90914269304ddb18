package com.beltevan.morin.Custom;

import androidx.fragment.app.Fragment;

/**
 * 歌词页面
 */
public class LrcView_fragment extends Fragment {
}
