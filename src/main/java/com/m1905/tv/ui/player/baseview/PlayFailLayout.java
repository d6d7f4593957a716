/*
 * Shows the player's failure overlay, which covers two cases: a pay prompt that asks the viewer to
 * buy the video or open a membership, and a load error that offers retry or feedback. setPlayData
 * must run first to supply the video detail, presenter and series; showPlayState then fills the
 * texts and icon, binds one of three click handlers to the single action button and makes the
 * overlay visible. setRetryPlayBtnVisibility ties the button row's visibility to the size mode: a
 * visible row gives the full-window layout and a hidden one the small-window layout. A
 * membership-package listener refreshes the pay hint while the pay prompt is on screen.
 */
package com.m1905.tv.ui.player.baseview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelix.component.blurry.BlurryUtils;
import com.pridelix.component.log.LogUtil;
import com.pridelix.component.util.NumberUtil;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.account.MemberPackageInfoEx;
import com.pridelix.wscommontv.model.account.ResultCallback;
import com.pridelix.wscommontv.model.account.MemberPackageManager;
import com.pridelix.wscommontv.model.util.FormatUtil;
import com.pridelix.wscommontv.model.util.TimeUtil;
import com.pridelix.wscommontv.model.series.SeriesResEntity;
import com.pridelix.wscommontv.model.video.VideoDetailResEntity;
import com.pridelix.wscommontv.presenter.play.PlayPresenter;
import com.pridelix.wscommontv.ui.view.SingleClickListener;
import com.pridelix.wstv.WsTVSdk;
import com.pridelix.wstv.model.member.MemberChargeInfo;
import com.pridelix.wstv.model.member.MemberSinglePackageInfo;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.account.PackageActivity;
import com.m1905.tv.ui.account.FeedbackDialog;
import com.m1905.tv.ui.feedback.FeedbackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayFailLayout extends RelativeLayout {

    private ImageView playFailImage;
    private TextView playFailText;
    private Button retryButton;
    private LinearLayout actionLayout;
    private TextView playFailTip;
    private ImageView qrCodeImage;
    private Button feedbackButton;
    private TextView playFailExtra;
    private PlayPresenter playPresenter;
    /**
     * Chooses between the error icon and the buy icon when setIVSize resizes the image. Set true
     * for codes -401 and -2 and false for -1.
     */
    private boolean errorState = false;
    private VideoDetailResEntity videoDetail;
    private SeriesResEntity.SeriesEntity seriesEntity;
    /**
     * Last errCode given to showPlayState. The membership callback refreshes the hint only while
     * this is -1.
     */
    private int showType;

    public PlayFailLayout(Context context) {
        super(context);
        initViews();
    }


    public PlayFailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayFailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returns an empty string for null or unknown units, so the text then ends at the bare number.
     * For example, a unit of "HOUR" with a length of 48 yields "观影有效期48小时" in showPlayState.
     */
    private String unitToText(String unit) {
        String timeUnit = "";
        if (unit == null) {
            timeUnit = "";
        } else {
            switch (unit) {
                case "YEAR":
                    timeUnit = "年";
                    break;
                case "DAY":
                    timeUnit = "天";
                    break;
                case "MONTH":
                    timeUnit = "个月";
                    break;
                case "HOUR":
                    timeUnit = "小时";
                    break;
                default:
                    timeUnit = "";
                    break;
            }
        }
        return timeUnit;
    }

    private void initViews() {
        // The view is inflated with no parent, so its root layout attributes are dropped. It is
        // added further down with explicit MATCH_PARENT params to fill this layout.
        View rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(AppResources.LayoutRes.viewgroup_play_fail, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playFailImage = (ImageView) rootView.findViewById(AppResources.IdRes.iv_play_fail);
        playFailText = (TextView) rootView.findViewById(AppResources.IdRes.tv_play_fail);
        playFailTip = (TextView) rootView.findViewById(AppResources.IdRes.tv_play_fail_tip);
        qrCodeImage = (ImageView) rootView.findViewById(AppResources.IdRes.iv_qrcode);
        retryButton = (Button) rootView.findViewById(AppResources.IdRes.btn_retry_play);
        feedbackButton = (Button) rootView.findViewById(AppResources.IdRes.btn_feedback);
        actionLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.llyt_action);
        // 拦截上、下、左方向键；右键仅在反馈按钮可见时放行
        retryButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            result = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            result = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            result = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (feedbackButton.getVisibility() == VISIBLE) {
                                result = false;
                            } else {
                                result = true;
                            }
                            break;
                    }
                }
                return result;
            }
        });
        feedbackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button is made unclickable while the blur runs, so repeated presses cannot
                // open several dialogs. The same dialog opens whether the blur succeeds or fails.
                // The cast requires this view to sit in an Activity.
                feedbackButton.setClickable(false);
                BlurryUtils.blur((Activity) getContext(), "FeedBackDialog", new BlurryUtils.OnBlurListener() {
                    @Override
                    public void onBlurFail() {
                        FeedbackDialog feedbackDialog = new FeedbackDialog(getContext(), FeedbackHelper.getInstance().buildFeedbackInfo(v));
                        feedbackDialog.show();
                        feedbackButton.setClickable(true);
                    }

                    @Override
                    public void onBlurReady(Bitmap bitmap) {
                        FeedbackDialog feedbackDialog = new FeedbackDialog(getContext(), FeedbackHelper.getInstance().buildFeedbackInfo(v));
                        feedbackDialog.show();
                        feedbackButton.setClickable(true);
                    }
                });
            }
        });
        playFailExtra = (TextView) rootView.findViewById(AppResources.IdRes.tv_play_fail_extra);
        addView(rootView, layoutParams);
        // Registered once, at construction; onDetachedFromWindow removes it.
        MemberPackageManager.addListener(memberPackageCallback);
    }

    /**
     * Written by showPlayState and setIVSize; updatePayHint reads it to pick the icon size and the
     * button visibility.
     */
    private boolean smallWindow = false;

    /**
     * The single action button carries one of three handlers at a time: retry (code -401), hide
     * (code -2) or buy (code -1). Each bind method installs the listener field's value at the
     * moment it is called.
     */
    private void bindRetryListener() {
        retryButton.setOnClickListener(retryClickListener);
    }

    private OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no presenter set, the click does nothing.
            if (playPresenter != null) {
                playPresenter.retryPlay(seriesEntity);
            }
        }
    };

    private void bindHideListener() {
        retryButton.setOnClickListener(hideClickListener);
    }

    private OnClickListener hideClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the overlay before notifying the presenter. The presenter callback is skipped
            // when no presenter is set.
            setVisibility(GONE);
            if (playPresenter != null) {
                playPresenter.onFailLayoutHidden();
            }
        }
    };

    private void bindBuyListener() {
        retryButton.setOnClickListener(buyClickListener);
    }

    private OnClickListener buyClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Reads videoDetail without a check, so setPlayData must have supplied one.
            Analytics.onEvent(getContext(), "fullscreen_open_package");
            Analytics.onEvent(getContext(), "video_open_package_general");
            // For single-video pay, a purchase starts only if the label is non-empty and does not
            // begin with "点播". For example, "¥5.00点播" starts with "¥" and calls buySingleVideo,
            // while the bare "点播" label set when no charge exists is ignored.
            if (videoDetail.getPayType().equals("SINGLE_CHIP")) {
                if (!TextUtils.isEmpty(retryButton.getText())) {
                    if (!retryButton.getText().toString().startsWith("点播")) {
                        playPresenter.buySingleVideo();
                    }
                }
            } else {
                // Every other pay type opens PackageActivity. The ids are concatenated with "" to
                // turn them into strings. The same package id goes both into its own extra and
                // into the parameter map.
                Intent intent = new Intent(getContext(), PackageActivity.class);
                intent.putExtra("packageId", "" + videoDetail.getOrderPackageId());
                HashMap param = new HashMap();
                param.put("videoID", "" + videoDetail.getId());
                param.put("classID", "" + videoDetail.getClassifyId());
                param.put("packageID", "" + videoDetail.getOrderPackageId());
                param.put("payType", videoDetail.getPayType());
                param.put("streamFlag", "");
                intent.putExtra("videoPayParam", param);
                getContext().startActivity(intent);
            }
        }
    };

    private ResultCallback<ArrayList<MemberPackageInfoEx>> memberPackageCallback = new ResultCallback<ArrayList<MemberPackageInfoEx>>() {
        @Override
        public void onSuccess(ArrayList<MemberPackageInfoEx> result) {
            // Refreshes the pay hint only when a video is set, the overlay is visible, the pay
            // prompt (-1) is showing and the video is not single-video pay. Failures are ignored.
            if (videoDetail != null) {
                String payType = videoDetail.getPayType();
                if (getVisibility() == VISIBLE) {
                    if (showType == -1) {
                        if (!"SINGLE_CHIP".equals(payType)) {
                            updatePayHint();
                        }
                    }
                }
            }
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
        }
    };

    /**
     * Switches the icon, message text, tip and QR code between the small-window and full-window
     * sizes. errorState picks the error icon or the buy icon. setRetryPlayBtnVisibility calls
     * this, so a visible button row always means the full size.
     */
    private void setIVSize(boolean smallWindow) {
        this.smallWindow = smallWindow;
        if (smallWindow) {
            if (errorState) {
                playFailImage.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_67dp);
                playFailImage.getLayoutParams().height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_63dp);
                playFailImage.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_video_play_error_small));
            } else {
                playFailImage.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_67dp);
                playFailImage.getLayoutParams().height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_51dp);
                playFailImage.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_video_play_should_buy_small));
            }

            playFailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenRes.dimen_20dp));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int topMargin = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_20dp);
            int sideMargin = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_33dp);
            layoutParams.setMargins(sideMargin, topMargin, sideMargin, 0);
            playFailText.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams playFailTipLayoutParams = (LinearLayout.LayoutParams) playFailTip.getLayoutParams();
            playFailTipLayoutParams.setMargins(0, getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_5dp), 0, 0);
            playFailTip.setLayoutParams(playFailTipLayoutParams);

            // Inside this RelativeLayout subclass, LayoutParams means RelativeLayout.LayoutParams.
            // The cast therefore needs the QR image's parent in the inflated layout to be a
            // RelativeLayout.
            LayoutParams qrCodeLayoutParams = (LayoutParams) qrCodeImage.getLayoutParams();
            qrCodeLayoutParams.width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_80dp);
            qrCodeLayoutParams.height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_80dp);
            qrCodeLayoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_10dp), getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_10dp));
            qrCodeImage.setLayoutParams(qrCodeLayoutParams);
        } else {
            if (errorState) {
                playFailImage.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_134dp);
                playFailImage.getLayoutParams().height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_127dp);
                playFailImage.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_video_play_error_big));
            } else {
                playFailImage.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_134dp);
                playFailImage.getLayoutParams().height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_101dp);
                playFailImage.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_video_play_should_buy_big));
            }

            playFailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenRes.dimen_21dp));
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int sideMargin1 = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_36dp);
            int sideMargin2 = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_33dp);
            textLayoutParams.setMargins(sideMargin2, sideMargin1, sideMargin2, 0);
            playFailText.setLayoutParams(textLayoutParams);

            // Only the full-size branch sets the action row's top margin. In small mode the
            // callers hide that row.
            LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionLayoutParams.setMargins(0, sideMargin1, 0, 0);
            actionLayout.setLayoutParams(actionLayoutParams);

            LinearLayout.LayoutParams playFailTipLayoutParams = (LinearLayout.LayoutParams) playFailTip.getLayoutParams();
            playFailTipLayoutParams.setMargins(0, getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_20dp), 0, 0);
            playFailTip.setLayoutParams(playFailTipLayoutParams);

            LayoutParams qrCodeLayoutParams = (LayoutParams) qrCodeImage.getLayoutParams();
            qrCodeLayoutParams.width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_134dp);
            qrCodeLayoutParams.height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_134dp);
            int sideMargin = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_40dp);
            qrCodeLayoutParams.setMargins(0, 0, sideMargin, sideMargin);
            qrCodeImage.setLayoutParams(qrCodeLayoutParams);
        }

    }

    /**
     * Needs videoDetail to be set, and does nothing for single-video pay. In the full window the
     * button shows and its label adds " / 登录" for users who are not logged in. In the small window
     * the row is hidden but the label is still set.
     */
    public void updatePayHint() {
        if (!"SINGLE_CHIP".equals(videoDetail.getPayType())) {
            int relativeTime = 0;
            playFailText.setText("付费影片，如需观看完整版请购买影片");
            playFailExtra.setText("");
            if (!smallWindow) {
                playFailImage.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_134dp);
                playFailImage.getLayoutParams().height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_101dp);
                playFailImage.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_video_play_should_buy_big));
                if (WsTVSdk.getInstance().isLogin(getContext())) {
                    setRetryPlayBtnVisibility(View.VISIBLE, "开通" + "会员");
                } else {
                    setRetryPlayBtnVisibility(View.VISIBLE, "开通" + "会员" + " / 登录");
                }
            } else {
                playFailImage.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_67dp);
                playFailImage.getLayoutParams().height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_51dp);
                playFailImage.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_video_play_should_buy_small));
                if (WsTVSdk.getInstance().isLogin(getContext())) {
                    setRetryPlayBtnVisibility(View.GONE, "开通" + "会员");
                } else {
                    setRetryPlayBtnVisibility(View.GONE, "开通" + "会员" + " / 登录");
                }
            }
            if (WsTVSdk.getInstance().isLogin(getContext())) {
                playFailTip.setText("遇到问题，请扫二维码反馈");
                qrCodeImage.setVisibility(VISIBLE);
                // Empty objects stand in when no package of a type exists. If several packages
                // share a type, the last one in the list wins.
                MemberPackageInfoEx basePackage = new MemberPackageInfoEx();
                MemberPackageInfoEx addedPackage = new MemberPackageInfoEx();
                List<MemberPackageInfoEx> memberPackages = MemberPackageManager.getMemberPackages();
                for (MemberPackageInfoEx info : memberPackages) {
                    if ("BASE".equals(info.getPackageInfo().getType())) {
                        basePackage = info;
                    } else if ("ADDED".equals(info.getPackageInfo().getType())) {
                        addedPackage = info;
                    }
                }
                // Only basic-package and added-package videos get a day count from the matching
                // package. Other pay types keep 0, which never produces the expiry text.
                if (videoDetail.getPayType().equals("BASIC_PACKAGE")) {
                    relativeTime = TimeUtil.daysBetween(0l, basePackage.getRelativeInvalidTime());
                }
                if (videoDetail.getPayType().equals("ADDED_PACKAGE")) {
                    relativeTime = TimeUtil.daysBetween(0l, addedPackage.getRelativeInvalidTime());
                }
                // Expiry text appears only for counts from -30 to -1. For example, -7 gives
                // "您的会员已过期7天"; the span runs from index 7 (the prefix length) to 8 and colors the
                // "7" red. The QR code is hidden in that case. Older expiries keep the QR feedback
                // tip.
                if (relativeTime < 0) {
                    if (relativeTime >= -30) {
                        String extraHint = "您的" + "会员" + "已过期";
                        SpannableString styleableText = new SpannableString(extraHint + relativeTime * (-1) + "天");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(0xff, 0x2d, 0x46));
                        int startIndex = extraHint.length();
                        int endIndex = extraHint.length() + String.valueOf(relativeTime * (-1)).length();
                        styleableText.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        playFailTip.setText(styleableText);
                        qrCodeImage.setVisibility(GONE);
                    }
                }
            } else {
                // For users who are not logged in, only the tip text changes. The QR code keeps
                // whatever visibility it had before.
                playFailTip.setText("如您已是会员，请登录后观看");
            }
        }
    }


    /**
     * setPlayData must run first, because code -1 reads videoDetail. Code -1 shows the pay prompt;
     * -401 and -2 show an error. Any other code only records showType and smallWindow and shows
     * the overlay with its previous content.
     */
    public void showPlayState(int errCode, boolean isSmallWindow, String errMsg, MemberSinglePackageInfo packageInfo) {
        showType = errCode;
        smallWindow = isSmallWindow;
        switch (errCode) {
            case -1:
                errorState = false;
                feedbackButton.setVisibility(GONE);
                LogUtil.debug("dev", "isSmallWindow = " + isSmallWindow);
                if ("SINGLE_CHIP".equals(videoDetail.getPayType()) && packageInfo != null) {
                    // For example, a valid length of 3 with unit "DAY" gives "观影有效期3天".
                    String extraText = "观影有效期" + packageInfo.getValidTimeLength() + unitToText(packageInfo.getValidTimeUnit());
                    playFailExtra.setText(extraText);
                    String buttonText = "点播";
                    // Only the first charge is used, with its sale price formatted to two
                    // decimals; for example, "5" becomes "¥5.00点播". With no charges the label
                    // stays "点播", which the buy listener ignores.
                    if (packageInfo.getChargesList() != null && packageInfo.getChargesList().size() > 0) {
                        MemberChargeInfo chargeInfo = (MemberChargeInfo) packageInfo.getChargesList().get(0);
                        buttonText = "¥" + FormatUtil.format(NumberUtil.parse(chargeInfo.getSalePrice()), "#0.00") + "点播";
                    }
                    playFailText.setText("付费影片，如需观看完整版请购买影片");
                    if (!isSmallWindow) {
                        playFailImage.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_134dp);
                        playFailImage.getLayoutParams().height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_101dp);
                        playFailImage.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_video_play_should_buy_big));
                        retryButton.setText(buttonText);
                        // The label was set just before, so null is passed here to keep it.
                        setRetryPlayBtnVisibility(View.VISIBLE, null);
                        playFailExtra.setVisibility(VISIBLE);
                    } else {
                        playFailImage.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_67dp);
                        playFailImage.getLayoutParams().height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_51dp);
                        playFailImage.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_video_play_should_buy_small));
                        retryButton.setText(buttonText);
                        setRetryPlayBtnVisibility(View.GONE, null);
                        playFailExtra.setVisibility(GONE);
                    }
                } else {
                    // This branch also catches single-video pay when packageInfo is null. In that
                    // case updatePayHint returns without changes, and only the tip visibility and
                    // buy binding apply.
                    playFailTip.setVisibility(VISIBLE);
                    updatePayHint();
                }
                // The buy handler is bound in every -1 branch, including the small window where
                // the button is hidden.
                bindBuyListener();
                break;
            case -401:
            case -2:
                errorState = true;
                playFailText.setText("加载失败，错误原因：" + errMsg);
                playFailExtra.setText("");
                feedbackButton.setVisibility(VISIBLE);
                playFailTip.setVisibility(GONE);
                qrCodeImage.setVisibility(GONE);
                // -401 re-requests playback through the presenter; -2 only hides the overlay.
                if (errCode == -401) {
                    bindRetryListener();
                } else {
                    bindHideListener();
                }
                if (!isSmallWindow) {
                    playFailImage.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_134dp);
                    playFailImage.getLayoutParams().height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_127dp);
                    playFailImage.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_video_play_error_big));
                    setRetryPlayBtnVisibility(View.VISIBLE, "重试");
                } else {
                    playFailImage.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_67dp);
                    playFailImage.getLayoutParams().height = getResources().getDimensionPixelOffset(AppResources.DimenRes.dimen_63dp);
                    playFailImage.setImageDrawable(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.ic_video_play_error_small));
                    setRetryPlayBtnVisibility(View.GONE, "重试");
                }
                break;
        }
        // The overlay is shown only after its content is filled. The membership callback checks
        // this visibility before it refreshes.
        setVisibility(VISIBLE);
    }

    /**
     * Stores the references that the click handlers, updatePayHint and the membership callback
     * read. Call it before showPlayState.
     */
    public void setPlayData(VideoDetailResEntity videoDetail, PlayPresenter playPresenter, SeriesResEntity.SeriesEntity seriesEntity) {
        this.videoDetail = videoDetail;
        this.playPresenter = playPresenter;
        this.seriesEntity = seriesEntity;
    }

    /**
     * Returns the last code given to showPlayState, or 0 if none was given yet.
     */
    public int getShowType() {
        return showType;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MemberPackageManager.removeListener(memberPackageCallback);
    }

    /**
     * Replaces the stored handler only. The button picks it up on the next bindBuyListener call,
     * so a handler already installed stays until showPlayState rebinds.
     */
    public void setOnBuyClickListener(OnClickListener onBuyClickListener) {
        buyClickListener = onBuyClickListener;
    }

    /**
     * Same rule as the buy setter: the new handler reaches the button only when bindRetryListener
     * runs again for code -401.
     */
    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        retryClickListener = onRetryClickListener;
    }

    public void setPlayFailExtraVisiblity(int visibility) {
        playFailExtra.setVisibility(visibility);
    }

    /**
     * Hides or shows the whole action row, including the feedback button. A null text keeps the
     * current label. A visible row takes focus and switches to full-size layout; a hidden row
     * drops focusability and switches to small-size layout.
     */
    public void setRetryPlayBtnVisibility(int visibility, String willSetText) {
        actionLayout.setVisibility(visibility);
        if (willSetText != null) {
            retryButton.setText(willSetText);
        }
        if (visibility == View.VISIBLE) {
            retryButton.setFocusable(true);
            retryButton.requestFocus();
            setIVSize(false);
        } else {
            retryButton.setFocusable(false);
            setIVSize(true);
        }
    }
}
