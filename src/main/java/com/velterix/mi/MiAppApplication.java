/*
 * Initializes the Xiaomi game-center SDK at process start with the app id and key kept in appInfo,
 * and records the end of the SDK splash in a static flag. It also installs MultiDex before
 * onCreate runs.
 */
package com.velterix.mi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MiAppApplication extends Application {
    public static Application application;
    public static boolean miSplashEnd= false;
    public static MiAppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            appInfo = new MiAppInfo();
            appInfo.setAppId("YOUR_MI_APP_ID");
            appInfo.setAppKey("YOUR_MI_APP_KEY");

            // finishInitProcess logs the same message whatever code it receives.
            MiCommplatform.Init(MiAppApplication.this, appInfo, new OnInitProcessListener() {
                @Override
                public void finishInitProcess(List<String> list, int code) {
                    Log.e("AA","app onCreate 初始化成功");
                }

                @Override
                public void onMiSplashEnd() {
                    // Only this class's flag is set here; MainActivity.miSplashEnd is a separate
                    // field.
                    MiAppApplication.miSplashEnd = true;
                }
            });
        } catch (Exception e) {
            // An exception from setup or Init is logged and swallowed, so the app keeps running
            // without SDK initialization.
            e.printStackTrace();
            Log.e("AA","app onCreate 初始化失败");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so classes in secondary dex files are loadable by the time the SDK
        // is initialized.
        super.attachBaseContext(base);
        // 支持大于65535个方法
        MultiDex.install(this);
    }
}
