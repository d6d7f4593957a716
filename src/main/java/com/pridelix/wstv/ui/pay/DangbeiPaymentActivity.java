/*
 * A pass-through activity that opens DangBeiPayActivity for one order and reports the outcome to
 * PayResultHandler. onCreate reads the request entity, the response entity and the channel id from
 * its launch intent and starts the payment at once. onActivityResult turns the returned "back"
 * code into a success or failure callback, then finishes.
 */
package com.pridelix.wstv.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridelix.wstv.model.util.LogHelper;
import com.pridelix.wstv.model.pay.OrderCreateReqEntity;
import com.pridelix.wstv.model.pay.OrderCreateResEntity;
import com.pridelix.wstv.model.pay.PayResultHandler;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

public class DangbeiPaymentActivity extends Activity {

    /**
     * Product id and description come from the request entity; name, price and order id come from
     * the response. Request code 0 lets onActivityResult recognise the reply.
     */
    public void startPayment(OrderCreateReqEntity orderCreateReqEntity, OrderCreateResEntity orderCreateResEntity, String channelId) {
        Intent intent = new Intent();
        intent.setClass(this, DangBeiPayActivity.class);
        intent.putExtra("PID", orderCreateReqEntity.getChargesId());
        intent.putExtra("Pname", orderCreateResEntity.getPackageName());
        intent.putExtra("Pprice", orderCreateResEntity.getPackagePrice());
        intent.putExtra("Pdesc", orderCreateReqEntity.getComment());
        intent.putExtra("Pchannel", channelId);
        intent.putExtra("order", orderCreateResEntity.getOrderId());
        startActivityForResult(intent, 0);
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK. Any other result, such as a cancel, reports neither success nor
        // failure, but the activity still finishes.
        if (requestCode == 0 && resultCode == -1) {
            Bundle extras = intent.getExtras();
            int back = extras.getInt("back");
            LogHelper.log("Dangbei", "onActivityResult,back=" + back);
            String string = extras.getString("Out_trade_no");
            // Only back == 1 counts as paid. For example, back 0 with trade number T reports code
            // 102 with the message "back=0,Out_trade_no=T".
            if (back == 1) {
                PayResultHandler.onPaySuccess(string);
            } else {
                LogHelper.log("Dangbei", "payfail!back=" + back);
                PayResultHandler.onPayFailed(102, "back=" + back + ",Out_trade_no=" + string);
            }
        }
        // Runs on every result, so the activity never stays open once the payment screen returns.
        finish();
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Both entity extras must be present, because startPayment calls methods on them right
        // away.
        startPayment((OrderCreateReqEntity) intent.getSerializableExtra("OrderCreateReqEntity"), (OrderCreateResEntity) intent.getSerializableExtra("OrderCreateResEntity"), intent.getStringExtra("ChannelId"));
    }
}
