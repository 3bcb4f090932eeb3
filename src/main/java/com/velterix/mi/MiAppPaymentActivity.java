/*
 * Amount purchase screen: it reuses the parent's pay flow, but shows the amount layout and builds
 * an order from one amount field, with no product code or count.
 */
package com.velterix.mi;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * 金额支付界面: 按填的金额（元）支付
 */
public class MiAppPaymentActivity extends MiappPayActivity {

    @Override
    protected void showForm() {
        setContentView(R.layout.activity_payment);
    }

    @Override
    protected MiBuyInfo buyInfo() {
        int amount = number(R.id.edit_amount);
        // number() gives -1 for empty or non-numeric text, so null here makes the parent toast
        // payment failed; 0 is accepted.
        if (amount < 0) {
            return null;
        }
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setAmount(amount);
        return miBuyInfo;
    }
}
