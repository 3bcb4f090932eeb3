/*
 * Hosts the Unity player as the launch activity for Xiaomi game-center login, payment, role-data
 * and exit, and relays the results to the Unity side. onCreate registers the activity with the SDK
 * and starts login; finishLoginProcess stores the account and posts to demoHandler, which copies
 * the uid and session id into the fields that GetUID and GetToken return. payAfterLogin2 needs
 * that uid before it builds an order and calls miUniPay. finishPayProcess posts the SDK result
 * code to handler, which shows a toast and on success or failure sends commodityId to the Unity
 * object PaymentCtr. The back key and the exit button route through the SDK exit dialog only once
 * a session exists.
 */
package com.velterix.mi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.UUID;

public class MainActivity extends UnityPlayerActivity implements OnLoginProcessListener,OnPayProcessListener{

    /**
     * 屏幕方向
     */
    private ScreenOrientation orientation = ScreenOrientation.vertical;
    private Button screenButton;
    private TextView screenTextView;
    // 传给支付界面和 setRequestedOrientation 的屏幕方向值
    private int demoScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public static MiAppInfo appInfo;
    public static boolean miSplashEnd = false;
    /**
     * 登录session
     */
    private String session;
    /**
     * Static so the login handler and the role-data button can read the last successful login; it
     * stays null until finishLoginProcess receives code 0.
     */
    private static MiAccountInfo accountInfo;

    /**
     * The activity is passed to miLogin as its listener, so the login result comes back to
     * finishLoginProcess; onDestroy makes the matching onMainActivityDestory call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("AA","main onCreate");
        // init
        MiCommplatform.getInstance().onMainActivityCreate(this);
        login();
    }

    private Button repeatPayBtn;
    /**
     * Built during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper and login results are handled there.
     */
    private Handler demoHandler = new DemoHandler();
    private Button unRepeatPayBtn;
    /**
     * These are message codes for demoHandler only; SDK result codes go to the separate handler
     * field instead.
     */
    public static final int MSG_REPEATPAY = 10000;//可重复支付
    public static final int MSG_UNREPEATPAY = 20000;//不可重复支付
    public static final int MSG_LOGIN_SUCCESS = 30000;//登录成功
    public static final int MSG_LOGIN_FAILED = 40000;//登录失败
    public static final int MSG_DO_NOT_REPEAT_OPERATION = 70000;//已经登录
	/**
	 * Builds the test screen from activity_main_mi. The top layout is pushed down by the system
	 * notch_height dimension, which falls back to 0 when the resource is absent or the lookup
	 * throws. The cast needs toplayout's parent to be a RelativeLayout, or a ClassCastException
	 * follows.
	 */
	public void initView(){
         setContentView(R.layout.activity_main_mi);
        int notchHeight = 0;
        try {
            int resourceId = getApplicationContext().getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {notchHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);}
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout layout = findViewById(R.id.toplayout);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        p.setMargins(0,notchHeight,0,0);
        layout.setLayoutParams(p);
        // init login button
        Button loginBtn = findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing this again while a login is already running makes finishLoginProcess
                // receive -18006, which shows the already-logged-in toast instead of retrying.
                MiCommplatform.getInstance().miLogin(MainActivity.this, MainActivity.this);
            }
        });

        repeatPayBtn = findViewById(R.id.btn_repeatpay);
        repeatPayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                demoHandler.sendEmptyMessage(MSG_REPEATPAY);
            }
        });

        unRepeatPayBtn = findViewById(R.id.btn_unrepeatpay);
        unRepeatPayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                demoHandler.sendEmptyMessage(MSG_UNREPEATPAY);
            }
        });

        // init money pay button
        Button moneyPayBtn = findViewById(R.id.btn_moneypayment);
        moneyPayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the currently chosen orientation as the "screen" extra so the payment
                // screen opens in the same orientation.
                Intent mipayintent = new Intent(MainActivity.this,MiAppPaymentActivity.class);
                mipayintent.putExtra("screen",demoScreenOrientation);
                startActivity(mipayintent);
            }
        });

        // init exit button
        Button exitBtn = findViewById(R.id.btn_exit);
        exitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // session is only set on a successful login. When it is set, the SDK exit dialog
                // decides, and only code 10001 kills the process; any other code leaves the app
                // running. Without a login, the activity just finishes.
                if (!TextUtils.isEmpty(session)) {
                    MiCommplatform.getInstance().miAppExit(MainActivity.this, new OnExitListner() {
                        @Override
                        public void onExit(int code) {
                            Log.e("errorCode===", code+"");
                            // 10001: 确认退出游戏
                            if (code == 10001) {
                                android.os.Process.killProcess(android.os.Process
                                        .myPid());
                            }
                        }
                    });
                } else {
                    MainActivity.this.finish();
                }
            }
        });

         Button btn_submit_role_data = findViewById(R.id.btn_submit_role_data);
         btn_submit_role_data.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (accountInfo == null) {
                    Toast.makeText(MainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Submits fixed sample role values whatever the logged-in account is.
                RoleData roleData = new RoleData();
                roleData.setLevel("1");
                roleData.setRoleId("1000");
                roleData.setRoleName("方天");
                roleData.setServerId("0001");
                roleData.setServerName("国服1");
                roleData.setZoneId("z1");
                roleData.setZoneName("蓬莱仙岛");

                MiCommplatform.getInstance().submitRoleData(MainActivity.this, roleData);

            }
        });


        screenTextView = findViewById(R.id.text_screen);
        screenTextView.setTextColor(Color.BLACK);
        screenTextView.setTextSize(18f);
        // The label starts from the default vertical orientation, so it matches what the toggle
        // below expects.
        if (orientation == ScreenOrientation.horizontal) {
            screenTextView.setText(getResources().getString(R.string.screen_h));
        } else {
            screenTextView.setText(getResources().getString(R.string.screen_v));
        }
        screenButton = findViewById(R.id.btn_change_screen);
        // Flips orientation and demoScreenOrientation together so the label, the requested
        // orientation and later payment intents all agree. For example, from vertical one click
        // gives LANDSCAPE and a horizontal label.
        screenButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (orientation == ScreenOrientation.horizontal) {
                    // 如果是横屏,点击时切换为竖屏
                    screenTextView.setText(getResources().getString(
                            R.string.screen_v));
                    demoScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    orientation = ScreenOrientation.vertical;
                } else {
                    // 如果是竖屏,点击时切换为横屏
                    screenTextView.setText(getResources().getString(R.string.screen_h));
                    demoScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    orientation = ScreenOrientation.horizontal;
                }
                setRequestedOrientation(demoScreenOrientation);
            }
        });
        // 实名认证按钮
        Button realNameVerify = findViewById(R.id.showVerify);
        realNameVerify.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                MiCommplatform.getInstance().realNameVerify(MainActivity.this,new OnRealNameVerifyProcessListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(MainActivity.this,"实名认证成功",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(MainActivity.this,"实名认证失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void closeProgress() {

                    }
                });
            }
        });
    }


    /**
     * Same layout and notch offset as initView, but only the login button, the two pay buttons and
     * the money-pay button are wired. The repeat-pay button is relabelled to buy commodity
     * "12345682" with count "1" through payAfterLogin2.
     */
    public void initView2(){
        setContentView(R.layout.activity_main_mi);
        int notchHeight = 0;
        try {
            int resourceId = getApplicationContext().getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {notchHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);}
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout layout = findViewById(R.id.toplayout);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        p.setMargins(0,notchHeight,0,0);
        layout.setLayoutParams(p);
        // init login button
        Button loginBtn = findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MiCommplatform.getInstance().miLogin(MainActivity.this, MainActivity.this);
            }
        });

        repeatPayBtn = findViewById(R.id.btn_repeatpay);
        repeatPayBtn.setText("购买商品");
        repeatPayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payAfterLogin2("12345682","1");
            }
        });

        unRepeatPayBtn = findViewById(R.id.btn_unrepeatpay);
        unRepeatPayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                demoHandler.sendEmptyMessage(MSG_UNREPEATPAY);
            }
        });

        // init money pay button
        Button moneyPayBtn = findViewById(R.id.btn_moneypayment);
        moneyPayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mipayintent = new Intent(MainActivity.this,MiAppPaymentActivity.class);
                mipayintent.putExtra("screen",demoScreenOrientation);
                startActivity(mipayintent);
            }
        });

    }

    /**
     * Dispatches on msg.what using the MSG_ constants; any other value is ignored.
     */
    private class DemoHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPEATPAY:
                    Intent intent = new Intent(MainActivity.this,MiappPayActivity.class);
                    intent.putExtra("from", "repeatpay");
                    intent.putExtra("screen",demoScreenOrientation);
                    startActivity(intent);
                    break;
                case MSG_UNREPEATPAY:
                    Intent intent2 = new Intent(MainActivity.this,MiappPayActivity.class);
                    intent2.putExtra("from", "unrepeatpay");
                    intent2.putExtra("screen",demoScreenOrientation);
                    startActivity(intent2);
                    break;
                case MSG_LOGIN_SUCCESS:
                    // Reads the static accountInfo that finishLoginProcess sets just before it
                    // posts this message. Once userUid is non-empty, payAfterLogin2 will proceed.
                    userUid = MainActivity.accountInfo.getUid();
                    token = MainActivity.accountInfo.getSessionId();
                    Toast.makeText(MainActivity.this,getResources().getString(R.string.login_success),Toast.LENGTH_SHORT).show();
                    break;
                case MSG_LOGIN_FAILED:
                    Toast.makeText(MainActivity.this,getResources().getString(R.string.login_failed),Toast.LENGTH_SHORT).show();
                    // Restarts login, so each failed attempt reopens the login flow until it
                    // succeeds or returns -18006.
                    login();
                    break;
                case MSG_DO_NOT_REPEAT_OPERATION:
                    //事件分发过来，不让进入连续登陆事件
                    Toast.makeText(MainActivity.this,getResources().getString(R.string.demo_islogin),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a session, the back key opens the SDK exit dialog and returns true, which stops the
        // default back handling from closing the activity. Without a session, default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(session)) {
            MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {
                @Override
                public void onExit(int code) {
                    if (code == 10001) {
                        android.os.Process.killProcess(android.os.Process
                                .myPid());
                    }
                }
            });
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登录的回调函数
     *
     * @param code
     * @param accountInfo
     * @see OnLoginProcessListener
     */
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        // The accountInfo parameter shadows the static field, hence the class-qualified
        // assignment. Code 0 counts as success, -18006 is handled separately, and any other code
        // counts as failure and triggers another login.
        if (code == 0) {
            // 保存用户登录后的账号信息
            MainActivity.accountInfo = accountInfo;
            session = accountInfo.getSessionId();
            demoHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
        } else if(-18006 == code){
            //不让进入连续登陆事件
            demoHandler.sendEmptyMessage(MSG_DO_NOT_REPEAT_OPERATION);
        }
        else {// 登录失败
            demoHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
        }
    }

    /**
     * Posts the raw SDK code as msg.what to handler. Codes other than -18003, -12, -18004, 0,
     * -18006 and -102 are dropped, so Unity gets no callback for them.
     */
    @Override
    public void finishPayProcess(int code) {
        //代表支付流程结束，无论是支付成功还是失败
        handler.sendEmptyMessage(code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    /**
     * Maps SDK payment codes, plus the -18003 that payAfterLogin2 posts itself, to a toast and for
     * most codes a Unity callback.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -18003:
                    Toast.makeText(MainActivity.this, getString(R.string.demo_payment_failed), Toast.LENGTH_LONG).show();
                    payFi();
                    break;
                // Cancel codes also call payFi, so Unity sees a cancel the same way as a failure.
                case -12:
                case -18004:
                    Toast.makeText(MainActivity.this, getString(R.string.demo_payment_cancel), Toast.LENGTH_LONG).show();
                    payFi();
                    break;
                case 0:
                    Toast.makeText(MainActivity.this, getString(R.string.demo_payment_success), Toast.LENGTH_SHORT).show();
                    paySc();
                    break;
                // No Unity callback is sent for this code or for -102, so the pending purchase
                // gets neither success nor failure.
                case -18006:
                    Toast.makeText(MainActivity.this, getString(R.string.demo_islogin), Toast.LENGTH_LONG).show();
                    //不让进入连续登陆事件
                    break;
                case -102:
                    Toast.makeText(MainActivity.this, getString(R.string.demo_payment_please_login), Toast.LENGTH_LONG).show();
                    // 在支付多个道具时，当用户未登录，则提示用户去登录
                    login();
                    break;
            }
        }
    };
    /**
     * Stays empty until a successful login and serves as the login check in payAfterLogin2; token
     * follows the same rule.
     */
    public String userUid = "";
    public String token = "";
    /**
     * Holds the id from the latest payAfterLogin2 call, and callbacks carry it to Unity. A second
     * purchase started before the first finishes overwrites it.
     */
    public String commodityId = "";// 商品ID

    /**
     * 购买商品
     *
     */
    public void payAfterLogin2(String id,String num) {
        // Without a login, this starts login and returns with no payment and no Unity callback.
        if(MainActivity.this.userUid.length() == 0){
                Toast.makeText(MainActivity.this, "未登录", Toast.LENGTH_SHORT).show();
                login();
            return;
        }
        // Set before the count is checked, so a failure callback for a bad count still carries
        // this id.
        this.commodityId = id;


        // An empty or non-integer count such as "abc" posts -18003 and so reaches BuyFailCallBack.
        // Values like "0" or "-1" parse and go on to the SDK.
        if (num.length() == 0) {

            handler.sendEmptyMessage(-18003);
            return;
        }
        int count = 0;
        try {
            count = Integer.parseInt(num);
        } catch (Exception e) {

            handler.sendEmptyMessage(-18003);
            return;
        }

        // Each call gets a fresh random order id. The product code is fixed, while the id argument
        // only reaches the Unity callbacks.
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        //唯一标示用来标志订单
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        miBuyInfo.setProductCode("kllx");
        //购买物品的个数
        miBuyInfo.setCount(count);
        try {

            // An exception here is only logged; no message is posted, so Unity gets no callback.
            MiCommplatform.getInstance().miUniPay(this, miBuyInfo,this );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paySc(){
        // UnitySendMessage calls BuySucCallBack on the GameObject PaymentCtr with the commodity id
        // as its string argument.
        UnityPlayer.UnitySendMessage("PaymentCtr", "BuySucCallBack", commodityId);
    }

    public void payFi(){
        UnityPlayer.UnitySendMessage("PaymentCtr", "BuyFailCallBack", commodityId);
    }
    public void permissions(){

    }


    /**
     * Submits the same sample role data as the role-data button, but without the login check.
     */
    public void aa(){

        RoleData roleData = new RoleData();
        roleData.setLevel("1");
        roleData.setRoleId("1000");
        roleData.setRoleName("方天");
        roleData.setServerId("0001");
        roleData.setServerName("国服1");
        roleData.setZoneId("z1");
        roleData.setZoneName("蓬莱仙岛");

        MiCommplatform.getInstance().submitRoleData(MainActivity.this, roleData);
    }

    /**
     * Same real-name flow as the button in initView; the result only shows as a toast.
     */
    public void realNameVerify(){
        MiCommplatform.getInstance().realNameVerify(this,new OnRealNameVerifyProcessListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(MainActivity.this,"实名认证成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(MainActivity.this,"实名认证失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void closeProgress() {

            }
        });
    }


    /**
     * Returns the fixed platform name. GetToken and GetUID return empty strings until a login
     * succeeds.
     */
    public String GetPlatformIdentity(){
        return platformIdentity;
    }

    public String GetToken(){
        return token;
    }

    public String GetUID(){
        return userUid;
    }
    public  String platformIdentity = "xiaomi";
    /**
     * 登录
     */
    public void login(){
        // The result arrives in finishLoginProcess. This is called from onCreate, after a failed
        // login, and from the payment paths when no login exists.
        MiCommplatform.getInstance().miLogin(this, this);
    }

}
