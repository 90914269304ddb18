/*
 * Provides user feedback helpers: MaterialDialog prompts, a single Toast shared by every message,
 * and debug logging that splits long text into chunks. Toasts use the application context from
 * myApplication rather than a caller's context. Because the toast is kept in a static field, a new
 * message replaces the text of the one already showing. The dialog methods use only the context
 * passed to them.
 */
package com.beltevan.morin.myClass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.beltevan.morin.base.BaseFragment;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

public class ShowMessage extends AppCompatActivity {
    /**
     * Created on the first showToast call and reused for every later message.
     */
    private static Toast toast;
    /**
     * Size in characters of each chunk that maxLog prints.
     */
    public static final int MAX_LENGTH = 2000;

    public void showMsg(Context context, String content, String positiveText) {
        new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(positiveText)
                .show();
    }


    /**
     * The dialog is shown with no button callbacks, and true is returned as soon as it appears,
     * whichever button is later pressed.
     */
    public boolean showMsg(Context context, String content, String positiveText, String negativeText) {
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .build();
        dialog.show();
        return true;
    }

    public static void showToast(String content) {
        if (content == null) {
            // Null becomes an empty string so that makeText and setText always receive text.
            content = "";
        }
        // Any exception is printed and swallowed, so callers never see a failed toast; off the main
        // thread the toast is handed to the main thread.
        try{
        if (toast == null) {
            toast = Toast.makeText(myApplication.getContextObject(), content,
                    Toast.LENGTH_SHORT);
            toast.setText(content);
            toast.show();
        } else {
            toast.setText(content);
            toast.show();
        }}catch (Exception e){
            e.printStackTrace();
            //子线程弹不了Toast，交给主线程弹
            if (Looper.myLooper() != Looper.getMainLooper()) {
                final String text = content;
                new Handler(Looper.getMainLooper()).post(() -> showToast(text));
            }
        }
    }

    public static void showLog(String content) {
        if (content == null) {
            content = "";
        }
        Log.d("test", content);
    }

    /**
     * 防止log打印不完
     */
    public static void maxLog(String msg) {
        // All chunks are logged at debug level.
        BaseFragment.Type type = BaseFragment.Type.D;
        // msg must not be null, unlike in showLog. A message of exactly 2000 characters is logged
        // whole under the tag "test".
        if (msg.length() > MAX_LENGTH) {
            int count = 0, len = MAX_LENGTH + 1;
            String temp;
            // Example: 4500 characters gives test[1] with 0–1999 and test[2] with 2000–3999, which
            // leaves 500 characters. The loop then exits, and the remaining 500 are printed as
            // test[3] below.
            while (len > MAX_LENGTH) {
                temp = msg.substring(0, MAX_LENGTH);
                count++;
                typePrint(type, "test[" + count + "]", " \n" + temp);
                msg = msg.substring(MAX_LENGTH);
                len = msg.length();
            }
            if (len <= MAX_LENGTH) {
                count++;
                typePrint(type, "test[" + count + "]", " \n" + msg);
            }
        } else {
            typePrint(type, "test", msg);
        }
    }

    /**
     * log的输出形式
     */
    private static void typePrint(BaseFragment.Type type, String tag, String msg) {
        // Maps the chosen Type value to the matching android.util.Log level.
        switch (type) {
            case D:
                Log.d(tag, msg);
                break;
            case E:
                Log.e(tag, msg);
                break;
            case I:
                Log.i(tag, msg);
                break;
            case W:
                Log.w(tag, msg);
                break;
        }
    }
}
