/*
 * Sets up the process at start-up. onCreate stores the static context and instance and configures
 * the JsBridge protocol and default modules. It then initialises AppConfig, OkGo, the launch
 * counter, statistics, the Mob SDK, a_2.d().f, the lifecycle callbacks and crash reporting, in
 * that order. getProcessName lets initMobSdk register the push receiver only in the process whose
 * name equals the package name. The lifecycle callbacks keep activityCount in step with started
 * activities and tell ActivityTracker whenever any activity is destroyed.
 */
package com.landavio.demo.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;

import c.x.a.a.a_2;

import com.apkfuns.jsbridge.JsBridgeConfig;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.landavio.demo.JsModule.JsBridgeModule;
import com.landavio.demo.JsModule.JsBridgeTools;
import com.lzy.okgo.OkGo;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.tencent.bugly.crashreport.CrashReport;

import common.lib.app.ActivityTracker;
import common.lib.app.util.AppConfig;
import common.lib.app.util.AppLog;
import common.lib.app.util.AppPushReceiver;

import java.util.List;

public class MainApplication extends Application {
    /**
     * Set at the very start of onCreate, so these are null only before the Application is created.
     */
    public static Context appContext;
    public static MainApplication instance;
    /**
     * Number of activities started but not yet stopped; 0 means none is started.
     */
    public int activityCount = 0;
    public static MainApplication getInstance() {
        return instance;
    }
    //获取进程名
    public final String getProcessName(Context context) {
        // Finds this process's entry by pid among the running processes; returns null if the list
        // is null or no entry matches, which initMobSdk treats as not the main process.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = null;
        if(processInfos == null) {
            return null;
        }
        for(ActivityManager.RunningAppProcessInfo info : processInfos) {
            if(info.pid == android.os.Process.myPid()) {
                mainProcessName = info.processName;
                if(mainProcessName != null) {
                    return mainProcessName;
                }

            }
        }

        return null;
    }
    //初始化统计
    public final void initStatistics() {
        //百度统计
        StatService.setAuthorizedState(this, true);
        StatService.start(this);

    }
    //初始化崩溃上报
    public final void initCrashReport() {
        //初始化腾讯bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashReport.setUserId(DeviceUtils.getUniqueDeviceId());
    }
    //记录最新的启动次数
    public final void recordLaunch() {
        AppConfig.prepareLaunch();
        // A counter stored under isFirst, read as 0 when absent, so the first launch stores 1, the
        // next 2, and so on.
        long value = SPUtils.getInstance().getLong("isFirst", 0L) + 1;
        SPUtils.getInstance().put("isFirst", value);
    }
    //初始化Mob
    public final void initMobSdk() {
        MobSDK.init(this);
        MobSDK.submitPolicyGrantResult(true, null);
        String processName = getProcessName(this);
        // A null processName compares unequal, so no receiver is registered when the lookup fails.
        if (getPackageName().equals(processName)) {
            //仅在主进程注册推送接收器
            MobPush.addPushReceiver(new AppPushReceiver());
        }
    }
    //初始化okGo
    public final void initOkGo() {
        //必须调用初始化
        OkGo.getInstance().init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any init step, so the statics are already set for code those steps
        // reach.
        appContext = this;
        instance = this;
        AppLog.init(this, "Kuang");
        //初始化底层js交互类
        initJsBridge();
        //初始化基础设置
        AppConfig.init();
        //严苛模式
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initOkGo();
        recordLaunch();
        initStatistics();
        initMobSdk();
        //初始化录音
       a_2.d().f(this, false);
       registerLifecycle();
       initCrashReport();
    }

    //生命周期
    public final void registerLifecycle() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Paired with the decrement in onActivityStopped; the count only moves on start
                // and stop, never on create or resume.
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount = activityCount - 1;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
            //一个activity 被销毁的时候
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Runs for every destroyed activity, not only MainActivity.
                ActivityTracker.getInstance().handle(ActivityTracker.DEFAULT);
            }
        });
    }
    //初始化JS交互
    public final void initJsBridge() {
        // Runs first in onCreate, before any activity can call JsBridge.loadModule, so the
        // protocol, default modules, ready method name and debug flag are already set by then.
        JsBridgeConfig.getSetting()
                .setProtocol("JsBridge")
                .registerDefaultModule(JsBridgeTools.class, JsBridgeModule.class)
                .setLoadReadyMethod("kuang_is_ready")
                .debugMode(AppConfig.isDebug());
    }

}
