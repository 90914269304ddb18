/*
 * Starts the app through AppTest's startApp and checks back-key handling, toasts requested from
 * worker threads by each showToast owner, the screen receiver and the crash handler through
 * Robolectric's shadows. Cached static toasts, the crash-handler singleton and the moved-to-back
 * flag are reset by reflection first, since each can carry state from an earlier step or test.
 */
package com.beltevan.morin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.beltevan.morin.Custom.mBottomSheetDialogFragment;
import com.beltevan.morin.base.BaseActivity;
import com.beltevan.morin.base.BaseFragment;
import com.beltevan.morin.main.DownMusicActivty;
import com.beltevan.morin.main.MainActivity;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.main.playerBottomControlActivity;
import com.beltevan.morin.myClass.ShowMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 返回键、屏幕亮灭的监听、崩溃处理 */
public class SystemTest extends AppTest {
    /**
     * Sends both halves of one press, down then up, so a handler reacting to either event sees it.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceExitsMainElsewhereGoesToBackground() {
        MainActivity main = startApp();
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // 2 秒内再按会 System.exit(0) 结束进程，测试的 JVM 里不能按；3 秒后再按只是又提示一次
        ReflectionHelpers.setField(main, "firstClick", System.currentTimeMillis() - 3000);
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.bt_search).performClick();
        // The loop below needs playerBottomControlActivity, so the search click is followed by
        // waiting until its static instance is set.
        waitFor(() -> playerBottomControlActivity.getInstace() != null);
        for (Activity activity : new Activity[]{activity(playerActivity.class), activity(DownMusicActivty.class), activity(playerBottomControlActivity.class)}) {
            // Cleared first so the assertion can only pass if this back press itself moved the
            // task.
            ReflectionHelpers.setField(shadowOf(activity), "isTaskMovedToBack", false);
            back(activity);
            assertTrue(activity.getLocalClassName(), shadowOf(activity).isTaskMovedToBack());
            assertFalse(activity.isFinishing());
        }
    }

    /** 在子线程弹第一个 Toast：线程不卡住，Toast 交给主线程弹 */
    private static String toastFrom(Class<?> owner, Runnable call) throws InterruptedException {
        // A null cached toast makes this call the owner's first toast, which is the path under
        // test.
        ReflectionHelpers.setStaticField(owner, "toast", null);
        Thread thread = new Thread(call);
        thread.setDaemon(true);
        thread.start();
        // The join is bounded and the thread is a daemon: if showToast blocked until the main
        // looper ran, and only this thread can idle it, the check below fails instead of hanging
        // the run.
        thread.join(5000);
        assertFalse(thread.isAlive());
        // Runs what the worker posted to the main looper; the latest toast is read only after
        // that.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void toastsFromAWorkerThreadShowOnTheMainThread() throws Exception {
        MainActivity main = startApp();
        BaseFragment page = (BaseFragment) main.getSupportFragmentManager().getFragments().get(1);
        assertEquals("一", toastFrom(BaseActivity.class, () -> main.showToast("一")));
        assertEquals("二", toastFrom(BaseActivity.class, () -> BaseActivity.showToast(main, "二")));
        assertEquals("三", toastFrom(BaseFragment.class, () -> page.showToast("三")));
        assertEquals("四", toastFrom(ShowMessage.class, () -> ShowMessage.showToast("四")));
        playerActivity player = activity(playerActivity.class);
        player.bt_list.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mBottomSheetDialogFragment sheet = (mBottomSheetDialogFragment) player.getSupportFragmentManager()
                .findFragmentByTag(mBottomSheetDialogFragment.class.getSimpleName());
        assertEquals("五", toastFrom(mBottomSheetDialogFragment.class, () -> sheet.showToast("五")));
        // 已离开界面的 Fragment 在主线程弹：不崩溃
        ReflectionHelpers.setStaticField(BaseFragment.class, "toast", null);
        // The fragment was never attached to an activity and is called on the main thread; the
        // test passes here if no exception is thrown.
        new BaseFragment().showToast("六");
    }

    @Test
    public void screenListenerAndCrashHandlerLog() throws Exception {
        Throwable[] handed = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        try {
            // Clearing the singleton lets startup install the app's handler again while the
            // recording handler above is the default, so forwarding to it can be checked.
            ReflectionHelpers.setStaticField(com.beltevan.morin.myClass.MyCatchException.class, "myCatchException", null);
            startApp();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            // Broadcast receivers run on the main looper, so it is idled before the log is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowLog.getLogsForTag("test").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList())
                    .containsAll(java.util.Arrays.asList("屏幕熄灭", "屏幕亮起")));

            RuntimeException crash = new RuntimeException("崩溃");
            Thread thread = new Thread(() -> { throw crash; }, "工作线程");
            thread.start();
            // join returns only after the dying thread has run the uncaught-exception handler, so
            // handed[0] is set by now.
            thread.join();
            assertSame(crash, handed[0]);
            assertTrue(ShadowLog.getLogsForTag("MyCatchException").stream().anyMatch(l -> l.throwable == crash && l.msg.contains("工作线程")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
