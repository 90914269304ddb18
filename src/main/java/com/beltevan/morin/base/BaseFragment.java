/*
 * Base fragment with a toast helper and the same debug logging helpers as BaseActivity. showLog
 * writes one line under the tag test. maxLog splits messages longer than 2000 characters into
 * numbered pieces through typePrint. The Type enum declared here picks the log level and is also
 * used by BaseActivity.
 */
package com.beltevan.morin.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * 封装Fragment
 */
public class BaseFragment extends Fragment {

    /**
     * Static and separate from BaseActivity's toast. One Toast is reused by all fragments, created
     * with the application context, so it holds no fragment's activity.
     */
    private static Toast toast;
    public void showToast(String msg) {
        if (msg == null) {
            msg = "";
        }
        try {
            if (toast == null) {
                // getContext() is null when the fragment is detached; the resulting exception is
                // caught and printed, and no toast appears.
                toast = Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.setText(msg);
                toast.show();
            } else {
                toast.setText(msg);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //子线程弹不了Toast，交给主线程弹
            if (Looper.myLooper() != Looper.getMainLooper()) {
                final String text = msg;
                new Handler(Looper.getMainLooper()).post(() -> showToast(text));
            }
        }
    }

    public static void showLog(String s) {
        Log.d("test", s == null ? "" : s);
    }

    public static final int MAX_LENGTH = 2000;
    public static void maxLog(String msg) {
        String TAG = "test";
        Type type = Type.D;
        // Uses the same chunking as BaseActivity.maxLog: 4500 characters become test[1], test[2]
        // and test[3] with 2000, 2000 and 500. msg must not be null.
        if (msg.length() > MAX_LENGTH) {
            int index = 0;
            String sub;
            int i;
            for (i = msg.length(); i > MAX_LENGTH; i = msg.length()) {
                ++index;
                sub = msg.substring(0, MAX_LENGTH);
                typePrint(type, TAG + "[" + index + "]", " \n" + sub);
                msg = msg.substring(MAX_LENGTH);
            }
            if (i <= MAX_LENGTH) {
                ++index;
                sub = " \n" + msg;
                typePrint(type, TAG + "[" + index + "]", sub);
            }
        } else {
            typePrint(type, TAG, msg);
        }
    }

    private static void typePrint(Type type, String tag, String msg) {
        switch (type) {
            case I:
                Log.i(tag, msg);
                break;


            case E:
                Log.e(tag, msg);
                break;


            case W:
                Log.w(tag, msg);
                break;


            case D:
                Log.d(tag, msg);
                break;
            default:
                break;
        }
    }

    public enum Type {
        I, E, D, W
    }
}
