/*
 * Purchase screen driven by its Intent extras: "screen" sets the orientation and "from" decides
 * whether a count can be entered. onCreate lets showForm pick the layout, then wires the pay
 * button to buyInfo(), which subclasses override. A null order is answered locally with code
 * -18003. Otherwise the order gets a random order id and goes to miUniPay, whose result returns
 * through finishPayProcess. Both paths send the code to the handler, which maps known codes to
 * toasts and ignores the rest.
 */
package com.velterix.mi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * 购买商品界面: from 为 repeatpay 时可重复购买（填数量）, unrepeatpay 时不可重复购买（买一个）
 */
public class MiappPayActivity extends Activity implements OnPayProcessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from the caller's "screen" extra; an Intent without it gives portrait.
        setRequestedOrientation(getIntent().getIntExtra("screen", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        // Must come before findViewById, because showForm sets the layout that holds btn_pay; any
        // overriding layout must contain btn_pay too.
        showForm();
        findViewById(R.id.btn_pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MiBuyInfo miBuyInfo = buyInfo();
                if (miBuyInfo == null) {
                    // -18003 is the code the handler shows as payment failed, so invalid input
                    // looks like an unpaid order.
                    handler.sendEmptyMessage(-18003);
                    return;
                }
                //唯一标示用来标志订单
                miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
                // This activity is both the caller and the listener, so the SDK's answer arrives
                // in finishPayProcess below.
                MiCommplatform.getInstance().miUniPay(MiappPayActivity.this, miBuyInfo, MiappPayActivity.this);
            }
        });
    }

    private boolean isRepeatPay() {
        // Any "from" value other than exactly "repeatpay", including a missing one, means a single
        // item.
        return "repeatpay".equals(getIntent().getStringExtra("from"));
    }

    protected void showForm() {
        setContentView(R.layout.activity_pay);
        if (!isRepeatPay()) {
            findViewById(R.id.edit_count).setVisibility(View.GONE);
        }
    }

    /**
     * 由表单生成订单, 有空的或不是数字的输入时为 null
     */
    protected MiBuyInfo buyInfo() {
        String productCode = ((EditText) findViewById(R.id.edit_product_code)).getText().toString().trim();
        // In single-item mode the hidden count field is never read and the count is fixed at 1.
        int count = isRepeatPay() ? number(R.id.edit_count) : 1;
        // Negative counts, including the -1 from number(), are rejected, while 0 passes; a blank
        // product code after trimming is rejected.
        if (productCode.length() == 0 || count < 0) {
            return null;
        }
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setProductCode(productCode);
        miBuyInfo.setCount(count);
        return miBuyInfo;
    }

    /**
     * 输入框里的数字, 空的或不是数字时为 -1
     */
    protected int number(int id) {
        try {
            // Example: " 3 " trims to 3, while "", "two" or a value beyond int range throw
            // NumberFormatException and give -1.
            return Integer.parseInt(((EditText) findViewById(id)).getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void finishPayProcess(int code) {
        //代表支付流程结束，无论是支付成功还是失败
        handler.sendEmptyMessage(code);
    }

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // -12 and -18004 both show cancel; any code not listed shows no toast.
            switch (msg.what) {
                case -18003:
                    toast(R.string.demo_payment_failed);
                    break;
                case -12:
                case -18004:
                    toast(R.string.demo_payment_cancel);
                    break;
                case 0:
                    toast(R.string.demo_payment_success);
                    break;
                case -102:
                    toast(R.string.demo_payment_please_login);
                    break;
            }
        }
    };

    private void toast(int text) {
        Toast.makeText(this, getString(text), Toast.LENGTH_SHORT).show();
    }
}
