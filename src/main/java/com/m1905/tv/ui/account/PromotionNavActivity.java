/*
 * Shows a screen after a package or membership purchase whose only content is a QR code generated
 * from the QrUrlProvider URL.
 */
package com.m1905.tv.ui.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.pridelix.component.util.QrCodeUtil;
import com.pridelix.wscommontv.ui.BaseActivity;
import com.m1905.tv.R;

/**
 * 购买套餐或会员后展示的推广页
 */
public class PromotionNavActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_nav_after_pay);

        ImageView ivQrCode = findViewById(R.id.iv_qrcode);
        // In onCreate the view has not been laid out, so its size reads 0 and the dialog QR
        // dimension resources are used.
        int width = ivQrCode.getWidth();
        if (width <= 0) {
            width = getResources().getDimensionPixelOffset(R.dimen.promotion_dialog_qr_width);
        }
        int height = ivQrCode.getHeight();
        if (height <= 0) {
            height = getResources().getDimensionPixelOffset(R.dimen.promotion_dialog_qr_height);
        }

        Bitmap bitmap = QrCodeUtil.createQrCode(QrUrlProvider.getQrUrl(this), width, height);
        ivQrCode.setImageBitmap(bitmap);
    }
}
