/*
 * Stores the application context in a static field when the Application is created; getContext
 * returns null until onCreate has run.
 */
package com.teltelin.wish.teltelin;

import android.app.Application;
import android.content.Context;

/**
 * 保存全局的 Application Context, 供没有 Context 参数的工具类使用
 */
public class TelteLinApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
