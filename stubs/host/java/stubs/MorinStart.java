/*
 * Startup runs through Host.prepare and Host.launch, and readiness is judged only by both hot
 * RecyclerViews reporting items; the run still prints and draws if the 20 s wait times out.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltevan.morin.R;
import com.beltevan.morin.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动命令（不是测试，什么也不断言）：mvn -B -q test -Dtest=MorinStart -Dsurefire.failIfNoSpecifiedTests=false
 * 在 Robolectric 里像 Android 一样启动应用，等首页有了替身服务器的数据，打印可见的文字并截图到 target/morin-start.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MorinStart {
    @Test
    public void start() throws Exception {
        Host.prepare();
        MainActivity main = Host.launch(MainActivity.class);
        Host.idleUntil(() -> count(main.findViewById(R.id.rv_hotSong)) > 0 && count(main.findViewById(R.id.rv_hotSongList)) > 0, 20000);
        Host.idleUntil(() -> false, 3000); // 让图片也加载完
        View decor = main.getWindow().getDecorView();
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        File out = new File("target/morin-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("截图: " + out.getAbsolutePath());
    }

    private static int count(View view) {
        return view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null ? ((RecyclerView) view).getAdapter().getItemCount() : 0;
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
