/*
 * Base for playback tests. song() builds MusicInfo records shaped like parsed search results, with
 * the play address from KwAPI.Music_url. startWith saves a list and position through Music_SP
 * before startApp, so the app restores them at launch and returns the player screen, and
 * clickAndPlay clicks and waits for the service to reach a position.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.Music_SP;
import com.beltevan.morin.myClass.myVar;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** 播放相关测试的底：上次听的列表回来，点播放 */
public abstract class PlayingAppTest extends AppTest {
    /** 曲库里的歌，字段像解析器给的那样（播放地址问 /url） */
    protected static MusicInfo song(int rid, String name, String singer, boolean mv) {
        MusicInfo info = new MusicInfo();
        // The rid is stored as the song id as a string and also forms the cover address, so each
        // song has its own image.
        info.setSongid(String.valueOf(rid));
        info.setSong(name);
        info.setArtist(singer);
        info.setImgurl("http://img.example/album/500/" + rid + ".jpg");
        // The play address is built by KwAPI at Br128, so the app must ask /url for the real audio
        // address.
        info.setMp3url(KwAPI.Music_url(String.valueOf(rid), KwAPI.Bit.Br128));
        // Flags are the strings "1" and "0", as the parser gives them.
        info.setHasmv(mv ? "1" : "0");
        info.setHasloss("0");
        return info;
    }

    /**
     * Three songs by one singer at positions 0 to 2; the first and third have an MV.
     */
    protected static MusicInfo[] three() {
        return new MusicInfo[]{song(31001, "晚风吹过山岗", "林清河", true), song(31002, "河流的尽头", "林清河", false),
                song(31003, "夜航船", "林清河", true)};
    }

    /** 应用上次存下的播放列表与位置，然后开应用；返回播放界面 */
    protected static playerActivity startWith(int position, MusicInfo... songs) {
        // Must run before startApp, which reads the saved list; Gson serialises the songs as a
        // JSON array.
        Music_SP.setPlayingList(RuntimeEnvironment.getApplication(), new Gson().toJson(Arrays.asList(songs)), position);
        startApp();
        return activity(playerActivity.class);
    }

    /** 点一个按钮，等到正在放 position 那首 */
    protected static void clickAndPlay(View button, int position) {
        button.performClick();
        // Waits for both playing and the right position, so a click that briefly leaves the old
        // song playing does not pass.
        assertTrue(waitFor(() -> MusicService.misPlaying && myVar.PlayingPosition == position));
    }
}
