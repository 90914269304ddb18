/*
 * Shared helpers for tests that drive the pages in the bottom control activity's ViewPager and the
 * music-circle tabs of the main activity. page() polls until a fragment of the wanted type has a
 * view and the pager's current item equals myVar.PageIndex. row() and item() then find the
 * clickable first child of a list entry once the RecyclerView has finished layout, and play()
 * clicks it and waits for the service to reach the expected position. page, row, item and play
 * fail the test through waitFor instead of returning null, while home throws when no tab matches.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.main.MainActivity;
import com.beltevan.morin.main.mainMusicFragment;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.myVar;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheetItemView;

import org.robolectric.shadows.ShadowDialog;

import stubs.Host;

/** 底部控制页（今日推荐、排行、搜索、歌单、歌手、听歌记录、我的喜欢）测试共用的几步 */
public abstract class PageTest extends AppTest {
    /** 等底部控制页翻到这一页，返回它的视图 */
    protected static View page(Class<? extends Fragment> type) {
        // fragment() asks the fragment manager again on every poll, so the condition follows pages
        // being attached or replaced while the test waits.
        assertTrue(waitFor(() -> fragment(type) != null && fragment(type).getView() != null));
        // Looks the fragment up once more rather than keeping the polled result; the wait has just
        // shown it exists with a view.
        return fragment(type).getView();
    }

    private static Fragment fragment(Class<? extends Fragment> type) {
        // Returns null until the bottom control activity is in Host, so callers keep polling
        // rather than asking activity() for a class not yet started.
        if (!Host.activities.containsKey(playerBottomControlActivity.class)) return null;
        playerBottomControlActivity bottom = activity(playerBottomControlActivity.class);
        for (Fragment f : bottom.getSupportFragmentManager().getFragments()) {
            // The type check alone can match a page that is attached but not on screen, so a match
            // also requires myVar.PageIndex to equal the pager's current item.
            if (type.isInstance(f) && f.getView() != null && myVar.PageIndex == currentPage()) return f;
        }
        return null;
    }

    protected static int currentPage() {
        return ((androidx.viewpager.widget.ViewPager) activity(playerBottomControlActivity.class).findViewById(R.id.vp_contextPage)).getCurrentItem();
    }

    /** 列表第 i 行上用户点的那块（等列表排好） */
    protected static View row(View page, int list, int i) {
        RecyclerView rv = page.findViewById(list);
        // The holder must exist and no layout may be pending, so the returned view has been
        // measured and placed before the test clicks it.
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null && !rv.isLayoutRequested()));
        // Returns child 0 of the row's item view, the part the tests click, not the row itself.
        return ((ViewGroup) rv.findViewHolderForAdapterPosition(i).itemView).getChildAt(0);
    }

    /** 列表里写着 name 的那一行（卡片）上用户点的那块 */
    protected static View item(View page, int list, String name) {
        RecyclerView rv = page.findViewById(list);
        // One-element array because the lambda can only write through an effectively final
        // reference.
        View[] found = new View[1];
        assertTrue(waitFor(() -> {
            // Only children currently attached are scanned, and the scan stops while a layout is
            // pending, so the wait retries until the row is laid out; when several rows carry the
            // name, the last one wins.
            for (int i = 0; i < rv.getChildCount() && !rv.isLayoutRequested(); i++)
                if (texts(rv.getChildAt(i)).contains(name)) found[0] = ((ViewGroup) rv.getChildAt(i)).getChildAt(0);
            return found[0] != null;
        }));
        return found[0];
    }

    /** 封面已换成 xUtils 取回的图（占位图是普通的 BitmapDrawable） */
    protected static boolean loaded(View page, int image) {
        Drawable d = ((ImageView) page.findViewById(image)).getDrawable();
        // Compared by simple class name, so the loader's drawable class is never imported; a null
        // drawable counts as not loaded.
        return d != null && d.getClass().getSimpleName().equals("ReusableBitmapDrawable");
    }

    protected static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** 点一下，等列表第 position 首播起来，返回播放界面的歌名 */
    protected static String play(View click, int position) {
        click.performClick();
        // The flag and the position must both hold, so a click that leaves the previous song
        // playing still counts as not done.
        assertTrue(waitFor(() -> MusicService.misPlaying && myVar.PlayingPosition == position));
        // Needs the player screen to be in Host, which startApp provides.
        return activity(playerActivity.class).tv_title.getText().toString();
    }

    /** 音乐圈里的一页（推荐、歌单、排行、歌手） */
    protected static View home(MainActivity main, Class<? extends Fragment> type) {
        // Only top-level mainMusicFragment instances are searched, one level into their child
        // managers; the first child of the given type wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof mainMusicFragment)) continue;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return c.getView();
        }
        // Unlike page(), there is no waiting: the tab must already be attached.
        throw new AssertionError(type);
    }

    /** 更多菜单（底部表单）里的一项 */
    static View sheetItem(String name) {
        // Reads Robolectric's latest dialog, so call it right after the more menu opens; returns
        // null when no entry matches.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
    }

    private static View find(View v, String name) {
        // Depth-first, in child order: only a BottomSheetItemView whose texts contain the name
        // matches, and the first such view is returned.
        if (v instanceof BottomSheetItemView && texts(v).contains(name)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        return null;
    }
}
