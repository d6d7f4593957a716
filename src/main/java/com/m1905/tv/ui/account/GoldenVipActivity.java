/*
 * Loads gift-VIP data through GoldenVipPresenter. The showGiftVip callback then shows either an
 * empty state or a hint with a QR code built from the receive URL. Errors are shown in the base
 * class's tips view, and its retry path reloads the same data. finish waits for the exit
 * transition before closing.
 */
package com.m1905.tv.ui.account;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelix.component.util.DisplayUtil;
import com.pridelix.component.util.QrCodeUtil;
import com.pridelix.wscommontv.presenter.account.GoldenVipPresenter;
import com.pridelix.wscommontv.presenter.account.GoldenVipView;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.anim.AnimFinishCallback;
import com.pridelix.wstv.model.member.MemberGiftVipResEntity;
import com.m1905.tv.R;

public class GoldenVipActivity extends LceBaseActivity implements GoldenVipView {

    private GoldenVipPresenter presenter;
    private TextView hintTitleText, hintContentText;
    private LinearLayout qrcodeLayout;
    private ImageView qrcodeImage, emptyImage;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golden_vip);
        // Registers the layout root as the container for the base class's tips view, which
        // showError uses.
        addTipsView((ViewGroup) findViewById(R.id.activity_golden_vip));

        startActivityWithTransition(getIntent(), null);

        hintTitleText = (TextView) findViewById(R.id.tv_golden_vip_hint_title);
        hintContentText = (TextView) findViewById(R.id.tv_golden_vip_hint_content);
        qrcodeLayout = (LinearLayout) findViewById(R.id.llyt_golden_vip_qrcode);
        qrcodeImage = (ImageView) findViewById(R.id.iv_golden_vip_qrcode);
        emptyImage = (ImageView) findViewById(R.id.iv_golden_vip_nothing);
        emptyText = (TextView) findViewById(R.id.tv_golden_vip_nothing);

        presenter = new GoldenVipPresenter(this, this);
        presenter.load();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void retry() {
        presenter.load();
    }

    @Override
    public void showError(final int operate, final Exception e) {
        super.showError(operate, e);
        // Moves focus to the tips view so the remote can reach its retry action.
        tipsView.requestFocus();
    }

    @Override
    public void showGiftVip(MemberGiftVipResEntity info) {
        // A null entity, or a null or empty receive URL, shows only the empty image and text.
        if (info == null || info.getReceiveUrl() == null || info.getReceiveUrl().isEmpty()) {
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            hintTitleText.setVisibility(View.VISIBLE);
            hintContentText.setVisibility(View.VISIBLE);
            qrcodeLayout.setVisibility(View.VISIBLE);

            String hintStr = hintContentText.getText().toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(hintStr);
            ForegroundColorSpan goldSpan = new ForegroundColorSpan(Color.parseColor("#FFD32f"));

            CharSequence hightStrWait = getResources().getText(R.string.golden_vip_hint_content_high_light);
            String hightStr = hightStrWait.toString();
            // The highlight range is found by searching the layout's hint text for the string
            // resource, so the two texts must be changed together. The span then colours that
            // substring gold.
            int start = hintStr.indexOf(hightStr);
            int end = start + hightStr.length();
            builder.setSpan(goldSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintContentText.setText(builder);

            // Encodes the receive URL as a square QR code, 310 dp on each side, converted to
            // pixels for this display.
            Bitmap bitmap = QrCodeUtil.createQrCode(info.getReceiveUrl(), DisplayUtil.dpToPx(this, 310f), DisplayUtil.dpToPx(this, 310f));
            qrcodeImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Calls the real finish only after the exit transition ends.
     */
    @Override
    public void finish() {
        startTransition(new AnimFinishCallback() {
            @Override
            public void onFinish() {
                GoldenVipActivity.super.finish();
            }
        });
    }
}
