/*
 * Stand-in for the game-center SDK (sign-in and billing), which can't be had here.
 * Log-in makes an account of its own and answers on the main thread, as the real log-in screen would;
 * purchases answer unpaid (-18003) unless a test's own call sets another answer.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static MiCommplatform instance;

    private MiAccountInfo account;
    private int payAnswer = -18003;

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance = new MiCommplatform();
        listener.finishInitProcess(new ArrayList<String>(), 0);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onMainActivityDestory() {
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (account != null) {
                    listener.finishLoginProcess(-18006, null);
                    return;
                }
                account = new MiAccountInfo(String.valueOf(new Random().nextInt(Integer.MAX_VALUE)),
                        UUID.randomUUID().toString());
                listener.finishLoginProcess(0, account);
            }
        });
    }

    /** For tests only: the answer purchases get from now on (0 = paid). */
    public void setPayAnswer(int code) {
        payAnswer = code;
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        if (account == null) {
            listener.finishPayProcess(-102);
            return;
        }
        Log.i(TAG, buyInfo.toString());
        listener.finishPayProcess(payAnswer);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        Log.i(TAG, roleData.toString());
    }

    public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
        listener.closeProgress();
        if (account != null) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
