/*
 * Process-wide handler for uncaught exceptions. getInstance lazily creates one shared instance
 * using double-checked locking. init installs it as the default handler once and keeps the
 * previous default. uncaughtException logs the thread name and stack trace, then passes the same
 * thread and throwable on to the previous handler.
 */
package com.beltevan.morin.myClass;

import android.content.Context;
import android.util.Log;

/**
 * 全局崩溃捕获：记录日志后交给原来的处理器
 */
public class MyCatchException implements Thread.UncaughtExceptionHandler {

    private static MyCatchException myCatchException = null;
    public static MyCatchException getInstance() {
        if (myCatchException == null) {
            synchronized (MyCatchException.class) {
                if (myCatchException == null) {
                    myCatchException = new MyCatchException();
                }
            }
        }
        return myCatchException;
    }
    private Thread.UncaughtExceptionHandler mDefaultHandler;//原来的处理器
    private boolean installed;

    public void init(Context context) {
        //每个界面都会调用，只安装一次
        if (installed) return;
        // The flag is set before the handlers are swapped. A second init therefore cannot record
        // this object as its own previous handler, which would make uncaughtException call itself
        // without end.
        installed = true;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("MyCatchException", "线程 " + thread.getName() + " 崩溃", ex);
        // If no default handler existed before init, the crash is only logged and the thread then
        // ends.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
