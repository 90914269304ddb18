/*
 * Tests the search page of the bottom control activity: an empty key, searching by typed key, by
 * hot keyword and by the IME search action, the history chips and their copy in the SearchHistory
 * preferences, the eight-entry limit with repeats moved to the front, a repeat search after a
 * failed request, and closing the loading dialog after the activity is recreated. Result counts
 * are read from tv_num, and history comes from the texts of flow_view_group.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.PlayControlFragment.SearchListFragment;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.Host;

public class SearchTest extends PageTest {
    @Test
    public void searchByKeyHotKeywordAndHistoryThenPlay() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_musicSearch).performClick();
        View search = page(SearchListFragment.class);
        RecyclerView hot = search.findViewById(R.id.list_HotSearch);
        // Waits for the hot list adapter and at least two children before reading it; the hot list
        // holds 12 keywords.
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getChildCount() > 1));
        assertEquals(12, hot.getAdapter().getItemCount());
        assertEquals("晚风吹过山岗", texts(hot.getChildAt(0)).get(0));

        search.findViewById(R.id.bt_startSearch).performClick();
        // An empty key only shows a toast.
        assertEquals("请输入您想要搜索的关键字", ShadowToast.getTextOfLatestToast());

        EditText key = search.findViewById(R.id.et_search);
        key.setText("晴川");
        search.findViewById(R.id.bt_startSearch).performClick();
        assertTrue(waitFor(() -> text(search, R.id.tv_num).equals("3首")));
        // After a search the history layout is hidden; clicking the field shows it again.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.Flow_layout).getVisibility());
        key.performClick();
        hot.getChildAt(1).performClick();//林清河
        assertTrue(waitFor(() -> text(search, R.id.tv_num).equals("4首")));
        key.setText("纸飞机");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> text(search, R.id.tv_num).equals("1首")));

        search.findViewById(R.id.bt_clear).performClick();
        assertEquals("", key.getText().toString());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.Flow_layout).getVisibility());
        key.performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.Flow_layout).getVisibility());
        // Newest first: each search puts its key at the front.
        assertEquals(Arrays.asList("纸飞机", "林清河", "晴川"), history(search));
        // Tapping a history chip searches again and moves it to the front, as the saved JSON
        // shows.
        history(search, "晴川").performClick();
        assertTrue(waitFor(() -> text(search, R.id.tv_num).equals("3首")));
        assertEquals("[\"晴川\",\"纸飞机\",\"林清河\"]", RuntimeEnvironment.getApplication()
                .getSharedPreferences("SearchHistory", Context.MODE_PRIVATE).getString("SearchHiStory_List", ""));

        // row() returns the clickable part of result row 1, and play() waits for position 1.
        assertEquals("雨落长街", play(row(search, R.id.rv_SearchList, 1), 1));
        // Play all starts from result 0.
        assertEquals("晴川", play(search.findViewById(R.id.btn_SearchAllplay), 0));
    }

    @Test
    public void searchHistoryKeepsEightNewestFirst() {
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the list exists before the app starts.
        saved.edit().putString("SearchHiStory_List", "[\"k1\",\"k2\",\"k3\",\"k4\",\"k5\",\"k6\",\"k7\",\"k8\"]").commit();
        startApp().findViewById(R.id.btn_musicSearch).performClick();
        View search = page(SearchListFragment.class);
        assertEquals(Arrays.asList("k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8"), history(search));
        EditText key = search.findViewById(R.id.et_search);
        // [k1..k8] plus k9 gives [k9, k1..k7], dropping k8; then k3 is moved to the front: [k3,
        // k9, k1, k2, k4, k5, k6, k7].
        for (String k : new String[]{"k9", "k3"}) {
            key.setText(k);
            search.findViewById(R.id.bt_startSearch).performClick();
        }
        key.setText("");
        assertEquals(Arrays.asList("k3", "k9", "k1", "k2", "k4", "k5", "k6", "k7"), history(search));
        assertEquals("[\"k3\",\"k9\",\"k1\",\"k2\",\"k4\",\"k5\",\"k6\",\"k7\"]", saved.getString("SearchHiStory_List", ""));
    }

    @Test
    public void sameKeySearchesAgainAfterAFailedRequest() {
        startApp().findViewById(R.id.btn_musicSearch).performClick();
        View search = page(SearchListFragment.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("晴川");
        String port = System.getProperty("http.proxyPort");
        // Keeps the old port to restore it once the failed request has been logged.
        System.setProperty("http.proxyPort", "1");//断网
        search.findViewById(R.id.bt_startSearch).performClick();
        // Waits until the myXutils log has an entry for the searchMusicBykeyWord request, so the
        // failure happened before the network comes back.
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("myXutils").stream().anyMatch(l -> l.msg.contains("searchMusicBykeyWord"))));
        System.setProperty("http.proxyPort", port);
        // The same key must be searched again, not skipped as a repeat of the failed search.
        search.findViewById(R.id.bt_startSearch).performClick();
        assertTrue(waitFor(() -> text(search, R.id.tv_num).equals("3首")));
    }

    @Test
    public void loadingClosesWhenTheAnswerComesAfterThePageIsRebuilt() {
        startApp().findViewById(R.id.btn_musicSearch).performClick();
        View search = page(SearchListFragment.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("晴川");
        search.findViewById(R.id.bt_startSearch).performClick();
        // The latest dialog is the loading dialog the search click opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Host.activities.get(playerBottomControlActivity.class).recreate();//转屏：旧视图没了，回答还在路上
        // The old dialog must close when the answer arrives, though the page that opened it was
        // rebuilt.
        assertTrue(waitFor(() -> !loading.isShowing()));
    }

    private static List<String> history(View search) {
        return texts(search.findViewById(R.id.flow_view_group));
    }

    private static View history(View search, String name) {
        android.view.ViewGroup flow = search.findViewById(R.id.flow_view_group);
        // The index in the text list is used as the child index, which holds only while each chip
        // gives one text.
        return flow.getChildAt(history(search).indexOf(name));
    }
}
