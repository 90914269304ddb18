package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * 宿主替身：Robolectric 是手机，这里做 Android 系统替应用做的那部分。
 * 启动替身服务器并让 JVM 的 HTTP 经它代理；告诉媒体影子一个数据源能不能播、播多久；
 * 依次启动应用记录下的 Activity 与 Service；让主线程 Looper 跑到界面有了数据。
 */
public final class Host {
    public static StubServer server;
    /** 已建的 Activity：singleTask / singleInstance 的再次启动只把它带回前台 */
    public static final Map<Class<?>, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
    public static final Map<Class<?>, Service> services = new LinkedHashMap<>();

    private Host() {
    }

    /** 服务器、代理设置与媒体信息：能取到的地址与存在的文件都能播 3 分钟，其余加载失败（DataSource 的 toString 不是地址，读它的字段） */
    public static void prepare() {
        if (server == null) server = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> playable(org.robolectric.util.ReflectionHelpers.getField(source, "dataSource")) ? new ShadowMediaPlayer.MediaInfo(180000, 0) : null);
        activities.clear();
        services.clear();
        try { // xUtils 只记第一个 Application，Robolectric 每次运行给一个新的
            java.lang.reflect.Field app = org.xutils.x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean playable(String source) {
        if (!source.startsWith("http")) return new File(source).isFile();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setRequestMethod("HEAD");
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** 启动一个 Activity，再依次启动它记录下的 Activity 与 Service */
    public static <T extends Activity> T launch(Class<T> activity) {
        start(new Intent(RuntimeEnvironment.getApplication(), activity));
        drain();
        return activity.cast(activities.get(activity).get());
    }

    /** 把应用记录下的 startActivity / startService 依次交给系统做 */
    public static void drain() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = app.getNextStartedActivity();
            if (intent == null) intent = app.getNextStartedService();
            if (intent == null) return;
            start(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        try {
            if (intent.getComponent() == null) return; // 浏览器等外部应用：手机上没有
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (Service.class.isAssignableFrom(type)) {
                Service service = services.get(type);
                if (service == null) {
                    service = Robolectric.buildService((Class<Service>) type, intent).create().get();
                    services.put(type, service);
                }
                service.onStartCommand(intent, 0, 1);
                return;
            }
            ActivityController<? extends Activity> controller = activities.get(type);
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (controller != null && !controller.get().isFinishing() && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                controller.pause().newIntent(intent).resume();
                return;
            }
            controller = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
            activities.put(type, controller);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 让主线程与网络回调跑，直到 done 成立或超时 */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            drain();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
