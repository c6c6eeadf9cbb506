/*
 * Application base that stores itself as a static singleton and then runs setup that depends on
 * the process. In any process whose name does not contain "remote", it calls the subclass's
 * initModules hook and sets up routing, storage, the HTTP client, the video database, the Dagger
 * AppComponent and preferences. Crash handling, FFmpeg debug output, the file downloader and
 * analytics start in every process. onTerminate tears down the router.
 */
package com.zenvevik.baselib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import butterknife.ButterKnife;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import unnamed.Analytics;
import unnamed.Api;
import unnamed.AppComponent;
import unnamed.CookieStore;
import unnamed.Converter;
import unnamed.CrashHandler;
import unnamed.DaggerAppComponent;
import unnamed.DebugFlags;
import com.liulishuo.filedownloader.FileDownloader;
import unnamed.LegacyModule;
import unnamed.PrefsStore;
import unnamed.Router;
import unnamed.Storage;
import unnamed.VideoDatabaseHelper;

/**
 * 初始化操作单独放置于自定义的Application类中
 */
public abstract class BaseApp extends Application {

    /**
     * Set at the start of onCreate. Until then getInstance returns null and getAppContext throws a
     * NullPointerException.
     */
    private static BaseApp instance;
    /**
     * Built only in processes whose name lacks "remote"; in any other process it stays null.
     */
    private AppComponent appComponent;

    public static Context getAppContext() {
        return BaseApp.instance.getApplicationContext();
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Stays empty when no running process matches this pid, and an empty name does not contain
        // "remote", so full initialization still runs.
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        if (!processName.contains("remote")) {
            // The subclass hook runs before every other module setup in this branch.
            initModules();
            initRouter();
            Storage.init(instance);
            Api.init(this);
            ButterKnife.setDebug(true);
            VideoDatabaseHelper.init(this);


            // AppComponent 实例化
            appComponent = DaggerAppComponent.builder()
                    .legacyModule(new LegacyModule())
                    .debugFlags(new DebugFlags())
                    .build();

            //设置一些默认参数
            Api.getInstance().setBaseUrl(System.getProperty("app.server", "http://app-server.example"))  // 此处需要设置BaseUrl
                    .setDefaultParam("EasyHttp", true)
                    .setReadTimeout(60 * 1000L)
                    .setWriteTimeout(6 * 1000L)
                    .setConnectTimeout(6 * 1000L)               // 设置超时时间
                    .setConverter(Converter.create())
                    .setCookieStore(CookieStore.create())  // 设置Cookie
                    .setRetryCount(3)                           // 设置重试次数
                    .setRetryDelay(500)                         // 每次重试延时500ms
                    .setRetryIncreaseDelay(500);                // 每次延时叠加500ms

            PrefsStore.initPrefs(this);
        }
        // From here on, setup runs in every process, including the "remote" ones.
        CrashHandler.getInstance().init(this);
        RxFFmpegInvoke.getInstance().setDebug(true);

        FileDownloader.setup(this);

        Analytics.initAnalytics(this);

    }

    private void initRouter() {
        Router.init(this);
    }

    protected abstract void initModules();

    @Override
    public void onTerminate() {
        super.onTerminate();
        Router.getInstance().destroy();


    }


}
