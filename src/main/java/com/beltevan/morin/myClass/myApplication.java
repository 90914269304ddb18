/*
 * Application subclass that stores the application Context in a static field on process start and
 * registers CustomUpdateParser with XUpdate.
 */
package com.beltevan.morin.myClass;

import android.app.Application;
import android.content.Context;

import com.beltevan.morin.http.CustomUpdateParser;
import com.xuexiang.xupdate.XUpdate;

public class myApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //注册更新解析器
        XUpdate.get().setIUpdateParser(new CustomUpdateParser());
    }

    //获取全局context
    public static Context getContextObject() {
        // Returns null until onCreate has run.
        return context;
    }
}
