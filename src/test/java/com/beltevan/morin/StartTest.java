/*
 * Runs startup through AppTest's startApp and checks what it leaves behind. With a one-song
 * playing list saved in Music_SP first, it expects the tab bar, the round cover, the download and
 * player activities, MusicService with its foreground notification and the list restored into
 * myVar. With no active network, it expects a dialog whose message says so.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.main.DownMusicActivty;
import com.beltevan.morin.main.MainActivity;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.Music_SP;
import com.beltevan.morin.myClass.myVar;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class StartTest extends AppTest {
    @Test
    public void startShowsTabsStartsPlayerAndRestoresLastList() {
        MusicInfo song = new MusicInfo();
        song.setSongid("MUSIC_31001");
        song.setSong("晚风吹过山岗");
        song.setArtist("林清河");
        song.setHasmv("1");
        song.setHasloss("1");
        // Stored before startApp, so the list size and player title checked below can only come
        // from startup reading it back.
        Music_SP.setPlayingList(RuntimeEnvironment.getApplication(), new Gson().toJson(Collections.singletonList(song)), 0);

        MainActivity main = startApp();

        assertTrue(texts(main.findViewById(R.id.tabbar)).containsAll(java.util.Arrays.asList("音乐圈", "我的")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.round_cover).getVisibility());
        assertNotNull(activity(DownMusicActivty.class));
        assertNotNull(MusicService.getInstace());
        assertEquals(1, myVar.PlayingList_List.size());
        assertEquals("晚风吹过山岗", activity(playerActivity.class).tv_title.getText().toString());
        // A foreground notification is recorded on the shadow only after the service has called
        // startForeground.
        assertNotNull(shadowOf(MusicService.getInstace()).getLastForegroundNotification());
    }

    @Test
    public void noNetworkSaysSo() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection; it is set before startApp
        // so startup already sees it.
        shadowOf(manager).setActiveNetworkInfo(null);
        startApp();
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains("无网络")));
    }
}
