/*
 * Base class for the Robolectric tests. Static, non-final fields of the classes in STATEFUL would
 * carry over between tests in the shared JVM. To prevent this, resetApp snapshots them once and
 * writes copies back before every test, then sets the server's version code and banner status and
 * calls Host.prepare. startApp, activity and waitFor go through Host, while texts reads a view
 * tree directly.
 */
package com.beltevan.morin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltevan.morin.Custom.mBottomSheetDialogFragment;
import com.beltevan.morin.ObserverListener.DownObserverManager;
import com.beltevan.morin.ObserverListener.ObserverManager;
import com.beltevan.morin.PlayControlFragment.LocalMusicFragment;
import com.beltevan.morin.Service.HeadSetUtil;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.Uitl.LoadingUtil;
import com.beltevan.morin.base.ActivityCollector;
import com.beltevan.morin.base.BaseActivity;
import com.beltevan.morin.base.BaseFragment;
import com.beltevan.morin.main.DownMusicActivty;
import com.beltevan.morin.main.MainActivity;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.ShowMessage;
import com.beltevan.morin.myClass.myVar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Host;
import stubs.StubServer;

/**
 * 各测试的底：应用的静态状态在同一个 JVM 里跨测试保留，每个测试前恢复成初始值；
 * 替身服务器、代理与媒体信息由 Host 准备。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Only the classes listed here are reset. A static field in any other class keeps whatever the
     * previous test left in it.
     */
    private static final Class<?>[] STATEFUL = {myVar.class, MusicService.class, playerActivity.class,
            playerBottomControlActivity.class, DownMusicActivty.class, LocalMusicFragment.class,
            mBottomSheetDialogFragment.class, LoadingUtil.class, BaseActivity.class, BaseFragment.class,
            ShowMessage.class, ObserverManager.class, DownObserverManager.class, HeadSetUtil.class,
            ActivityCollector.class};
    private static Map<Field, Object> initial;

    @Before
    public void resetApp() throws Exception {
        // The snapshot is taken only on the first call, so it records the fields before the first
        // test changes them.
        if (initial == null) {
            initial = new HashMap<>();
            for (Class<?> type : STATEFUL) {
                for (Field field : type.getDeclaredFields()) {
                    // Finals are skipped because Field.set cannot write a static final field. As a
                    // result, a final list or array keeps its contents between tests.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        // A copy is stored so that a test editing the live list or array cannot
                        // alter the snapshot.
                        initial.put(field, copy(field.get(null)));
                    }
                }
            }
        }
        // Copying again on each restore keeps the snapshot itself untouched from test to test.
        for (Map.Entry<Field, Object> entry : initial.entrySet()) entry.getKey().set(null, copy(entry.getValue()));
        StubServer.setLatestVersionCode(2);
        StubServer.setBannerStatus(1);
        Host.prepare();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object copy(Object value) {
        if (value instanceof List) return new ArrayList((List) value);
        if (value == null || !value.getClass().isArray()) return value;
        Object out = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
        for (int i = 0; i < Array.getLength(value); i++) Array.set(out, i, copy(Array.get(value, i)));
        return out;
    }

    /** 像用户点开应用一样启动，连同它启动的界面与服务 */
    protected static MainActivity startApp() {
        return Host.launch(MainActivity.class);
    }

    /** 已经起来的界面（singleInstance 的只有一个） */
    protected static <T extends Activity> T activity(Class<T> type) {
        // If the class has no entry in Host.activities, the map returns null and the chained get()
        // throws.
        return type.cast(Host.activities.get(type).get());
    }

    /** 一棵视图里所有可见的文字 */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and its children are not visited either.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** 让主线程、网络回调和新启动的界面跑，直到条件成立（最多 10 秒） */
    protected static boolean waitFor(BooleanSupplier condition) {
        // Callers that depend on the condition wrap this in assertTrue, because the outcome comes
        // back as a boolean instead of failing the test.
        return Host.idleUntil(condition, 10000);
    }
}
