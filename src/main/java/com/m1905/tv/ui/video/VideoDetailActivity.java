/*
 * Runs a single video's detail page for a D-pad-driven screen. The page holds an embedded preview
 * player that can grow to full screen, pay, favorite and introduction controls, an episode
 * selector, and rows for clips, stars and recommendations. loadVideoFromIntent reads the video id
 * from an extra or a VIEW URI and builds a VideoDetailPresenter, which then fills the page as its
 * data arrives by calling this activity's VideoDetailView methods (updateVideoDetail,
 * updateSeries, the auth callbacks, onVideoSwitch). The player fragment is attached only once the
 * current drama, the package auth and the basic trail auth are all known; later auth changes reach
 * it as Message objects. Focus and scrolling are steered by hand, and resetState plus resetViews
 * clear the per-video fields when a new intent reuses the activity.
 */
package com.m1905.tv.ui.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.component.log.Logger;
import com.pridelix.component.util.ParseUtil;
import com.pridelix.component.util.ScreenUtil;
import com.pridelix.component.util.ToastUtil;
import com.pridelix.wscommontv.AppExitHelper;
import com.pridelix.wscommontv.model.account.AccountUtil;
import com.pridelix.wscommontv.model.account.MemberPackageCache;
import com.pridelix.wscommontv.model.account.MemberPackageInfoEx;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.database.VideoCollection;
import com.pridelix.wscommontv.model.database.VideoCollectionDao;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.model.series.PlayPosition;
import com.pridelix.wscommontv.model.series.SeriesPositionCache;
import com.pridelix.wscommontv.model.series.SeriesResEntity;
import com.pridelix.wscommontv.model.util.IntentUtil;
import com.pridelix.wscommontv.model.util.NumberFormatUtil;
import com.pridelix.wscommontv.model.util.SelectorDrawableUtil;
import com.pridelix.wscommontv.model.util.VideoPayUtil;
import com.pridelix.wscommontv.model.video.RecommendVideoResEntity;
import com.pridelix.wscommontv.model.video.VideoDetailResEntity;
import com.pridelix.wscommontv.presenter.video.VideoDetailPresenter;
import com.pridelix.wscommontv.presenter.video.VideoDetailView;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.PresenterManager;
import com.pridelix.wscommontv.ui.anim.AnimFactory;
import com.pridelix.wscommontv.ui.anim.AnimFinishCallback;
import com.pridelix.wscommontv.ui.anim.AnimHelper;
import com.pridelix.wscommontv.ui.common.ActivityStack;
import com.pridelix.wscommontv.ui.common.CommonDialog;
import com.pridelix.wscommontv.ui.common.SelectorListeners;
import com.pridelix.wscommontv.ui.view.AssociateSelectorView.SeriesSelectorView;
import com.pridelix.wscommontv.ui.view.FrameDrawable;
import com.pridelix.wscommontv.ui.view.MarqueeTextView;
import com.pridelix.wscommontv.ui.view.SingleClickListener;
import com.pridelix.wscommontv.ui.view.XHorizontalGridView;
import com.pridelix.wstv.model.account.WsTVAccountInfo;
import com.pridelix.wstv.model.member.MemberChargeInfo;
import com.pridelix.wstv.model.member.MemberPackageInfo;
import com.pridelix.wstv.model.member.MemberPurchaseInfo;
import com.pridelix.wstv.model.member.MemberSinglePackageInfo;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.account.PackageActivity;
import com.m1905.tv.ui.home.NewHomeActivity;
import com.m1905.tv.ui.player.PlayerFragment;
import com.m1905.tv.ui.player.PlayerState;
import com.m1905.tv.ui.player.baseview.PlayerStartLoadingLayout;
import com.m1905.tv.ui.star.StarActivity;
import com.m1905.tv.ui.transition.ActivityTransition;
import com.m1905.tv.ui.transition.FeatureFlags;
import com.m1905.tv.ui.view.TimeAndWifiInfoView;
import com.m1905.tv.ui.view.ToolBtnLayout;
import com.m1905.tv.ui.view.TwoStateSimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDetailActivity extends LceBaseActivity implements VideoDetailView {

    private RelativeLayout tipViewParent;
    private ToolBtnLayout toolBtnLayout;
    private MarqueeTextView videoNameView;
    private ImageView packageIconView;
    private RelativeLayout playerContainer;
    private View frameView;
    private View playerLayoutView;
    private Button fullscreenButton;
    private Button payButton;
    private TwoStateSimpleDraweeView discountImage;
    private Button collectionButton;
    private ShowMoreTextView introductionView;
    private HorizontalGridView starListView;
    private HorizontalGridView recommendVideoListView;
    private LinearLayout recommendVideosLayout;
    private LinearLayout relatedStarsLayout;

    private ScrollView scrollView;
    private View bottomPlaceholder;
    private TextView orderInfoView;
    private TimeAndWifiInfoView timeWifiInfoView;
    private Dialog introDialog;
    private PlayerStartLoadingLayout startLoadingLayout;

    private View lastFocusedView;
    /**
     * Tri-state flag. Null means not yet known. True makes Back open the home screen when this
     * activity is on top of the stack, and false exits the app from there. It is saved under the
     * localIsBackHome key, and loadVideoFromIntent uses the saved value as the default for the
     * extra.
     */
    private Boolean isBackHome = null;
    private XHorizontalGridView videoClipList;
    private LinearLayout relatedVideoClipLayout;
    /**
     * A value of -1 means no usable id. Both loadVideoFromIntent and reloadData show the error tip
     * for -1 instead of asking the presenter for data.
     */
    private long videoId = -1;
    private VideoDetailResEntity videoDetail = null;
    /**
     * The position most recently reported by updateSeries or onVideoSwitch. onVideoSwitch keeps
     * the old value before overwriting it, so it can tell when playback left the clip list and
     * clear the clip selection.
     */
    private PlayPosition mCurrentPosition;
    /**
     * Most writers assign this only while it is null, so the first series or clip result normally
     * stays for the rest of the video. The empty-success branch of updateSeries is the one
     * exception and assigns it unconditionally.
     */
    private SeriesResEntity mSeriesResult = null;
    /**
     * Both readiness flags feed updateNextFocus, which decides whether the introduction and the
     * discount image sit in the upward focus chain of the buttons.
     */
    private boolean introductionReady = false;
    private boolean discountReady = false;
    /**
     * Cleared by the first onVideoSwitch outside fullscreen. That call moves focus from the video
     * name, which holds focus while loading, to the pay or fullscreen button.
     */
    private boolean firstFocus = true;
    private TextView seriesFailureTip;
    /**
     * Set by onPaySuccess and consumed once by onResume, so the post-payment toast appears when
     * the user comes back to this screen.
     */
    private boolean showPayTip = false;

    private PlayerFragment playerFragment;
    private ViewGroup previewInfoLayout;
    private ViewGroup listsLayout;
    /**
     * Holds the player's windowed layout params. enterFullscreen sets it and exitFullscreen clears
     * it, so a non-null value marks fullscreen, and onBackPressed relies on that to decide whether
     * Back should leave fullscreen or leave the page.
     */
    private RelativeLayout.LayoutParams savedParams;
    private RelativeLayout.LayoutParams savedContainerParams;
    private TextView yearView;
    private TextView scoreView;
    private ViewGroup updateInfoLayout;
    private TextView updateInfoView;
    private TextView classifyView;
    private TextView directorView;
    private TextView actorView;
    private TextView videoLengthView;
    private SeriesSelectorView seriesSelectorView;
    private SeriesAdapter seriesAdapter;

    private RecommendVideoResEntity recommendVideo;
    private VideoDetailPresenter presenter;
    private SeriesResEntity.SeriesEntity currentDrama;
    private TextView validDurationView;
    private TextView lengthDividerView;

    /**
     * Scroll offset of the clip row inside the scroll view. A layout listener records it only
     * while windowed, because fullscreen layout would give meaningless offsets.
     */
    private int videoClipTop;
    /**
     * Null means the presenter has not reported this result yet. videoAuth comes from
     * onPackageIdAuthChanged and basicAllow from the basic trail callback. ensurePlayerFragment
     * waits for both, and the limit-free expiry callbacks overwrite both.
     */
    private Boolean videoAuth;
    private Boolean basicAllow;
    /**
     * Baseline of the last auth pair already passed to the player. notifyAuthResultToPlayer
     * compares new results against it to send only the change.
     */
    private Boolean previousAllow;
    private Boolean packageTrailAllow;
    /**
     * Stays false until the first basic trail auth callback. That callback builds the series
     * panel; later callbacks only refresh the adapter's auth state.
     */
    private boolean basicInited = false;
    private boolean starsLoaded = false;
    private boolean recommendLoaded = false;
    /**
     * Together these decide where restoreFocus puts focus for a clip position. A fullscreen button
     * or player click sets fullscreenRequested and caps switchCount at 1. Each clip switch raises
     * switchCount, and any non-clip switch resets it to 0.
     */
    private boolean fullscreenRequested = false;
    private int switchCount = 0;
    boolean playReported = false;
    /**
     * Counts report-path entries pushed by star clicks, clip clicks and the search path. It is
     * lowered when a star screen returns OK, and Back pops the remaining entries.
     */
    private int starClickCount = 0;
    /**
     * Set when Back is released during a key dispatch that the presenter manager does not handle.
     * The transition callbacks then finish instead of loading a video whose enter animation was
     * interrupted.
     */
    private boolean backKeyPressed = false;
    /**
     * Set by onPaySuccess. The next authorized updatePayButton moves focus to the fullscreen
     * button, then clears the flag.
     */
    private boolean pendingAuthFocus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(AppResources.LayoutRes.activity_video_detail);
        // The error/loading tips view covers the page. Every next-focus direction of its retry
        // button points to itself, so the D-pad cannot leave the retry button while an error is
        // shown.
        addTipsView((ViewGroup) findViewById(AppResources.IdRes.rlyt_tip_view_parent));
        tipsView.setBackgroundColor(Color.parseColor("#222224"));
        tipsView.setRetryButtonRequestFocus(true);
        tipsView.setRetryButtonNextFocusId(AppResources.IdRes.btn_tip_retry, AppResources.IdRes.btn_tip_retry, AppResources.IdRes.btn_tip_retry, AppResources.IdRes.btn_tip_retry);
        initViews();
        // Restored here, before loading runs at the end of the enter animation, so
        // loadVideoFromIntent can fall back to it when the intent has no isBackHome extra.
        if (savedInstanceState != null) {
            isBackHome = savedInstanceState.getBoolean("localIsBackHome", false);
        }
        // Loading waits until the enter transition ends. If Back was released meanwhile, the
        // activity finishes instead of starting the presenter.
        startActivityWithTransition(getIntent(), new AnimFinishCallback() {
            @Override
            public void onAnimationEnd() {
                if (backKeyPressed) {
                    VideoDetailActivity.this.finish();
                } else {
                    loadVideoFromIntent(getIntent());
                }
            }

            @Override
            public void onAnimationStart() {
                showLoading();
            }
        });

        // Tracked only on a fresh launch from outside, not when the system recreates the activity
        // with saved state.
        if (savedInstanceState == null && isExternalLaunch()) {
            Analytics.track(this, "activity_opened_from_outside");
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        Logger.d("VideoDetailActivity", "onNewIntent");
        super.onNewIntent(intent);
        // resetState below only drops the fragment reference, so the previous video's player
        // fragment has to be removed from the manager here first.
        if (playerFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(playerFragment)
                    .commitAllowingStateLoss();
        }
        // Order matters here. releaseResources clears SeriesPositionCache, destroys the old
        // presenter and stops the clock timer. The timer is then restarted, and the new intent's
        // dramaId is stored after the clear, so it survives for the new presenter.
        releaseResources();
        timeWifiInfoView.startTimerAndRegisterListener();
        SeriesPositionCache.setDramaId(intent.getLongExtra("dramaId", -1));

        // Fields are reset before views, and both before the new transition calls
        // loadVideoFromIntent, so no callback from the new presenter sees the previous video's
        // flags.
        resetState();
        resetViews();
        startActivityWithTransition(intent, new AnimFinishCallback() {
            @Override
            public void onAnimationEnd() {
                if (backKeyPressed) {
                    VideoDetailActivity.this.finish();
                } else {
                    loadVideoFromIntent(intent);
                }
            }

            @Override
            public void onAnimationStart() {
                showLoading();
            }
        });
    }

    /**
     * Click handler for the discount image. It opens the package screen on the discounted package
     * and charge, with the pay parameters taken from the loaded detail. It uses request code 1, so
     * onActivityResult restores the episode selection on return. The handler is attached only
     * after updateVideoDetail, so videoDetail is set when it runs.
     */
    private View.OnClickListener buildPackageClickListener(final MemberPackageInfo info) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailActivity.this, PackageActivity.class);
                intent.putExtra("packageId", info.getId());
                intent.putExtra("chargeId", info.getDiscountChargeId());
                HashMap<String, String> videoPayParam = new HashMap<>();
                videoPayParam.put("videoID", videoDetail.getId() + "");
                videoPayParam.put("classID", videoDetail.getClassifyId() + "");
                videoPayParam.put("packageID", videoDetail.getOrderPackageId() + "");
                videoPayParam.put("payType", videoDetail.getPayType());
                videoPayParam.put("streamFlag", "");
                intent.putExtra("videoPayParam", videoPayParam);
                ActivityTransition.start(VideoDetailActivity.this, intent, 1, v);

                Analytics.track(VideoDetailActivity.this, "video_detail_discount_button");
            }
        };
    }

    /**
     * Returns every per-video field to its initial value, including the auth Booleans to null. The
     * auth baseline becomes unknown again, and ensurePlayerFragment will wait for fresh auth
     * results.
     */
    private void resetState() {
        videoDetail = null;
        mSeriesResult = null;
        firstFocus = true;
        fullscreenRequested = false;
        switchCount = 0;
        playReported = false;
        basicInited = false;
        starsLoaded = false;
        videoClipTop = 0;
        recommendLoaded = false;
        pendingAuthFocus = false;
        currentDrama = null;
        mCurrentPosition = null;
        playerFragment = null;
        lastFocusedView = null;
        backKeyPressed = false;
        previousAllow = null;
        packageTrailAllow = null;
        videoAuth = null;
        basicAllow = null;
        introductionReady = false;
        discountReady = false;
        showPayTip = false;
    }

    /**
     * Shows the full introduction in a fullscreen dialog with widened letter spacing. The click
     * handler in updateVideoDetail disables the introduction view before calling this, and the
     * dismiss listener enables it again, so only one dialog can open at a time. introDialog is
     * kept so resetViews can dismiss it.
     */
    private void showIntroductionDialog(Context context, String name, String intro) {
        View introView = getLayoutInflater().inflate(AppResources.LayoutRes.dialog_video_detail_introduction, null);
        TextView nameView = (TextView) introView.findViewById(AppResources.IdRes.tv_introduction_title);
        nameView.setText(name);
        LetterSpacingTextView introInfoView = (LetterSpacingTextView) introView.findViewById(AppResources.IdRes.tv_introduction_info);
        introInfoView.setLetterSpacing(2f);
        introInfoView.setText(intro);
        introDialog = new CommonDialog(context, AppResources.StyleRes.dialog_fullscreen, null);
        introDialog.setContentView(introView);
        introDialog.show();
        introDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                introductionView.setClickable(true);
            }
        });

        Analytics.track(this, "video_detail_introduction");
    }


    /**
     * Reads the video id and isBackHome, then starts the presenter. A VIEW intent carries them as
     * URI query parameters; boxCode and location are only logged. Any other intent carries them as
     * extras.
     */
    private void loadVideoFromIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                // A missing or non-numeric videoId parses to -1 and leads to the error tip below.
                // In a URI, a missing isBackHome defaults to true.
                videoId = ParseUtil.parseLong(uri.getQueryParameter("videoId"), -1);
                isBackHome = ParseUtil.parseBoolean(uri.getQueryParameter("isBackHome"), true);
                String boxCode = uri.getQueryParameter("boxCode");
                String location = uri.getQueryParameter("location");
                Logger.i("VideoDetailActivity", "VideoDetailActivity URI jump, videoId = " + videoId + ", boxCode = " + boxCode + ", location = " + location);
            }
        } else {
            videoId = IntentUtil.getLongExtra(intent, "videoId", -1);
            // Default chain for the extra: the value restored from saved state, otherwise true.
            isBackHome = IntentUtil.getBooleanExtra(intent, "isBackHome", isBackHome != null ? isBackHome : true);
        }
        Logger.d("VideoDetailActivity", "video activity mIsBackHome = " + isBackHome);

        if (videoId == -1) {
            tipsView.showTip(3, "视频Id为空");
        } else {
            // Each newly loaded video starts windowed, whatever mode the previous one ended in.
            PlayerState.setFullscreen(false);

            seriesSelectorView.setInfoText("数据加载中...");

            // The activity is passed both as the context and as the view callback. The selector
            // and clip list are handed over so the presenter can drive their paging.
            presenter = new VideoDetailPresenter(this, this, seriesSelectorView, videoId, videoClipList);
            presenter.loadData();
            refreshCollectionState();
        }
    }

    /**
     * Replaces the pay button's text with a downloaded two-image selector background. It needs
     * both URLs; if either is empty, or the package info is missing, the text button stays.
     */
    private void applyPackageOpenBackground(MemberPackageInfoEx basePackageInfoEx) {
        if (basePackageInfoEx == null || basePackageInfoEx.getPackageInfo() == null) {
            return;
        }

        String selectOpenBkg = basePackageInfoEx.getPackageInfo().getSelectOpenBkg();
        String unSelectOpenBkg = basePackageInfoEx.getPackageInfo().getUnselectOpenBkg();

        if (TextUtils.isEmpty(selectOpenBkg) || TextUtils.isEmpty(unSelectOpenBkg)) {
            return;
        }
        // On success the button is resized to the maximum pay-button width and the
        // fullscreen-button height, and its text is cleared. The download tag tells
        // updatePayButton not to write a text label over the image.
        SelectorDrawableUtil.downloadImages(this, selectOpenBkg, unSelectOpenBkg, new SelectorDrawableUtil.DownloadCallback() {
            @Override
            public void downloadSuccess(String picUrl1, String picUrl2) {
                Logger.d("VideoDetailActivity", "downloadSuccess getMeasureWidth = " + payButton.getMeasuredWidth());
                StateListDrawable stateListDrawable = SelectorDrawableUtil.createDrawable(VideoDetailActivity.this, picUrl1, picUrl2);
                if (stateListDrawable != null) {
                    ViewGroup.LayoutParams params = payButton.getLayoutParams();
                    params.width = getResources().getDimensionPixelSize(AppResources.DimenRes.video_detail_pay_btn_max_width);
                    params.height = getResources().getDimensionPixelOffset(AppResources.DimenRes.video_detail_fullscreen_btn_height);
                    payButton.setBackground(stateListDrawable);
                    payButton.setText("");
                    payButton.setTag("download");
                }
            }
        });
    }

    /**
     * Shows or hides the pay button from the current auth. It does nothing until both videoAuth
     * and the detail are known. For example, an authorized SINGLE_CHIP video hides the button and
     * shows the order-info line instead.
     */
    private void updatePayButton(SeriesResEntity.SeriesEntity drama) {
        if (videoAuth == null || videoDetail == null) {
            return;
        }

        if ((videoAuth != null && videoAuth) || videoDetail.getPayType().equals("FREE")) {
            // Focus is moved before hiding, so a focused pay button does not leave focus on a gone
            // view.
            if (payButton.isFocused()) {
                fullscreenButton.requestFocus();
            }
            payButton.setVisibility(View.GONE);
            if (videoDetail.getPayType().equals("SINGLE_CHIP")) {
                orderInfoView.setVisibility(View.VISIBLE);
            }
        } else {
            // The pay button is shown only once showFullscreenControls has made the fullscreen
            // button visible, so it never appears before the playback controls.
            if (fullscreenButton.getVisibility() == View.VISIBLE) {
                if (!videoDetail.getPayType().equals("SINGLE_CHIP")) {
                    // Only a button without a downloaded background gets the text label.
                    if (payButton.getTag() == null) {
                        payButton.setText("开通会员");
                    }
                    payButton.setVisibility(View.VISIBLE);
                } else {
                    // An empty duration text means updateSinglePackageInfo has not supplied a
                    // price yet, so a bare placeholder label is used. The pay click handler
                    // ignores a label starting with that placeholder.
                    if (TextUtils.isEmpty(validDurationView.getText())) {
                        payButton.setText("点播");
                    }
                    payButton.setVisibility(View.VISIBLE);
                }
            }
        }
        // Completes the post-payment flow. Once auth turns true, focus goes to the fullscreen
        // button, unless the player is fullscreen or the toolbar already holds focus.
        if (videoAuth != null && videoAuth && pendingAuthFocus) {
            if (!PlayerState.isFullscreen() && toolBtnLayout.getFocusedChild() == null) {
                fullscreenButton.requestFocus();
            }
            pendingAuthFocus = false;
        }
    }

    /**
     * Builds the episode area after the first basic trail auth. It needs videoDetail, the series
     * result and a position; with no series result or no position it returns without retrying. An
     * empty drama list hides the selector. Type-0 videos show a length line, while others get the
     * selector with the current episode selected. The player fragment is then attached if auth
     * allows.
     */
    private void updateSeriesPanel(PlayPosition position, SeriesResEntity.SeriesEntity drama) {
        if (mSeriesResult == null || position == null){
            return;
        }

        if (mSeriesResult.getDramas().isEmpty()) {
            hideStartLoading();
            seriesSelectorView.setVisibility(View.GONE);
        } else {
            if (videoDetail.getType() == 0) {
                videoLengthView.setVisibility(View.VISIBLE);
                // Lengths are in seconds and divided down to whole minutes. For example, 5400
                // gives 90 minutes, and anything under 60 gives 0, which hides the line.
                int len = mSeriesResult.getDramas().get(0).getLength() / 60;
                if (len == 0) {
                    videoLengthView.setVisibility(View.INVISIBLE);
                } else {
                    videoLengthView.setVisibility(View.VISIBLE);
                    videoLengthView.setText("片长：" + mSeriesResult.getDramas().get(0).getLength() / 60 + "分钟");
                    if (orderInfoView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(orderInfoView.getText())) {
                        lengthDividerView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (drama != null) {
                    setupSeriesSelector();
                    if (position.getType() == 0) {
                        seriesSelectorView.setDramasSelected(position.getIndex(), false);
                        // Each selector page holds ten episodes, so index 23 selects page 23 / 10
                        // = 2. Scrolling to the exact episode is done only for SERIES lists longer
                        // than one page.
                        seriesSelectorView.setDramasSelected(position.getIndex() / 10, true);
                        if (videoDetail.getDramaIndex().equals("SERIES") && mSeriesResult.getDramas().size() > 10) {
                            Logger.d("VideoDetailActivity", "XXXsetSelectPosition initSeriesAndPlayer= " + position);
                            seriesSelectorView.setSelectPosition(position.getIndex());
                        }
                    }
                }
            }
            ensurePlayerFragment();
        }
    }

    /**
     * Keeps the clip row's highlight in step with playback. A clip position (type 1) selects its
     * index while the list is shown. Moving from a clip to a type-0 position passes -1 to the list
     * and the adapter so that no clip stays selected.
     */
    private void updateVideoClipSelection(PlayPosition position, PlayPosition previousPos) {
        Logger.d("VideoDetailActivity", "updateVideoClipSelectedPosition position = " + position + ", previousPos = " + previousPos);
        if (position == null) {
            return;
        }
        int selectedVideoClipPos = position.getIndex();
        boolean needUpdate = false;
        if (position.getType() == 1 && videoClipList.isShown()) {
            needUpdate = true;
        } else if (position.getType() == 0 && previousPos != null && previousPos.getType() == 1) {
            needUpdate = true;
            selectedVideoClipPos = -1;
        }
        if (needUpdate) {
            videoClipList.setSelectedPosition(selectedVideoClipPos);
            VideoClipAdapter adapter = (VideoClipAdapter) videoClipList.getAdapter();
            if (adapter != null) {
                adapter.setSelectedClip(selectedVideoClipPos, currentDrama);
            }
        }
    }

    /**
     * Reveals the fullscreen and favorite buttons that resetViews hid, then refreshes the
     * fullscreen label. It does nothing until the detail, the drama and videoAuth are all known.
     */
    private void showFullscreenControls(boolean showSingleChipLabel, SeriesResEntity.SeriesEntity drama) {
        if (videoDetail == null || drama == null || videoAuth == null) {
            return;
        }
        if (fullscreenButton.getVisibility() == View.INVISIBLE) {
            fullscreenButton.setVisibility(View.VISIBLE);
        }
        if (collectionButton.getVisibility() == View.GONE) {
            collectionButton.setVisibility(View.VISIBLE);
        }
        updateFullscreenText(showSingleChipLabel, drama);
    }

    /**
     * Puts focus back after leaving fullscreen, based on what was focused before. It needs
     * lastFocusedView, which dispatchKeyEvent records while windowed.
     */
    private void restoreFocus(final PlayPosition position) {
        if (lastFocusedView == null) {
            return;
        }

        if (position.getType() == 1) {
            // Focus goes to the clip list when playback was started from the list, or after at
            // least two clip switches. For example, the fullscreen button pressed during a clip
            // caps switchCount at 1, the next clip makes it 2, and the list regains focus at that
            // clip.
            if ((!fullscreenRequested || switchCount >= 2) && videoClipList.getVisibility() == View.VISIBLE) {
                if (seriesSelectorView.getVisibility() == View.VISIBLE) {
                    scrollView.scrollTo(0, videoClipTop);
                }
                videoClipList.setSelectedPosition(position.getIndex());
                videoClipList.requestFocus();
            } else {
				lastFocusedView.requestFocus();
			}
        } else {
            // With the episode grid focused, an in-range index is refocused. Otherwise DATE lists
            // focus the first item and other lists the last. For example, index 35 in 30 episodes
            // focuses index 29.
            if (lastFocusedView.getId() == AppResources.IdRes.rlyt_dramas_root_view) {
                if (position.getIndex() >= 0 && position.getIndex() <= mSeriesResult.getDramas().size() - 1) {
                    seriesSelectorView.setFocus(position.getIndex());
                } else {
                    if ("DATE".equals(videoDetail.getDramaIndex())) {
                        seriesSelectorView.setFocus(0);
                    } else {
                        seriesSelectorView.setFocus(mSeriesResult.getDramas().size() - 1);
                    }
                }
            } else {
				lastFocusedView.requestFocus();
			}
        }
    }

    /**
     * The recommendation entity is not read; every call lays out the spacer with the large-height
     * flag off.
     */
    private void refreshBottomPlaceholder(RecommendVideoResEntity recommendVideoResEntity) {
		adjustBottomPlaceholder(false);
    }

    /**
     * Shared tail of both limit-free expiry callbacks. It pushes the new auth into the episode
     * adapter, refreshes the purchase line for single-chip videos, and tells the user the free
     * period has ended.
     */
    private void handleFreeLimitExpired(Boolean isVideoAuth, Boolean isPackageLookupTrailAuth, MemberPurchaseInfo purchaseInfo) {
        if (seriesAdapter != null) {
            seriesAdapter.updateAuthState(true, isVideoAuth, isPackageLookupTrailAuth);
        }
        if (VideoPayUtil.isSingleChip(videoDetail)) {
			updatePurchaseInfo(purchaseInfo);
		}
        Logger.w("VideoDetailActivity", "auth 限免结束");
        ToastUtil.show(this, AppResources.StringRes.video_free_limit_expired_tip);
    }

    /**
     * Forwards auth changes to the running player as messages. The first result, or any result
     * before the player exists, only records the baseline. Later results are sent only when they
     * differ from the baseline. what is 0 for granted and 1 for revoked; arg1 is 0 for a
     * video-auth change with the order package id, or 2 for a trail change with the given package
     * id.
     */
    private void notifyAuthResultToPlayer(Boolean isVideoAuth, Boolean isPackageLookupTrailAuth, Long packageId) {
        Logger.i("VideoDetailActivity", "notifyAuthResultToPlayer = " + isVideoAuth + ", isPackageLookupTrailAuth = " + isPackageLookupTrailAuth + ", mPreviousAllow = " + previousAllow + ", mBasicAllow = " + basicAllow);

        if (previousAllow == null || packageTrailAllow == null || playerFragment == null) {
            previousAllow = isVideoAuth;
            packageTrailAllow = isPackageLookupTrailAuth;
        } else if (videoDetail != null && mSeriesResult != null && (previousAllow != isVideoAuth || packageTrailAllow != isPackageLookupTrailAuth)) {
            Logger.i("VideoDetailActivity", "notifyAuthResultToPlayer 222");
            if (previousAllow != isVideoAuth && packageTrailAllow == isPackageLookupTrailAuth) {
                Message message = Message.obtain();
                message.what = isVideoAuth ? 0 : 1;
                message.arg1 = 0;
                message.obj = videoDetail.getOrderPackageId();
                playerFragment.postMessage(message);
            } else if (previousAllow == isVideoAuth && packageTrailAllow != isPackageLookupTrailAuth) {
                if (packageId != null) {
                    Message message = Message.obtain();
                    message.what = isPackageLookupTrailAuth ? 0 : 1;
                    message.arg1 = 2;
                    message.obj = packageId;
                    playerFragment.postMessage(message);
                }
            } else if (previousAllow != isVideoAuth) {
                Message message = Message.obtain();
                message.what = isVideoAuth ? 0 : 1;
                message.arg1 = 0;
                message.obj = videoDetail.getOrderPackageId();
                playerFragment.postMessage(message);
            } else if (packageTrailAllow != isPackageLookupTrailAuth) {
                if (packageId != null) {
                    Message message = Message.obtain();
                    message.what = isPackageLookupTrailAuth ? 0 : 1;
                    message.arg1 = 2;
                    message.obj = packageId;
                    playerFragment.postMessage(message);
                }
            }
            previousAllow = isVideoAuth;
            packageTrailAllow = isPackageLookupTrailAuth;
        }
    }

    /**
     * Chooses the fullscreen button label. Side items (OTHER, TIDBITS) and any case that needs no
     * qualifier get the plain label. Series videos fill the template with the release date or the
     * episode number. Other videos show the trailer label for a trailer, and the trial label when
     * the video is paid, not covered by showSingleCHipLabel, limited to look type SIX and outside
     * both free windows.
     */
    private void updateFullscreenText(boolean showSingleCHipLabel, SeriesResEntity.SeriesEntity seriesEntity) {
        if (seriesEntity == null) {
            return;
        }
        String type = seriesEntity.getType();
        if ("OTHER".equals(type) || "TIDBITS".equals(type)) {
            fullscreenButton.setText(AppResources.StringRes.video_detail_btn_single_full_screen);
        } else if (videoDetail.getType() == 1) {
            if (videoDetail.getDramaIndex().equals("DATE")) {
                // For date-indexed shows, the formatted release date gets the issue suffix;
                // episode-indexed shows wrap the episode number.
                String date = VideoTextUtils.formatReleaseDate(seriesEntity.getReleaseTime(), false);
                date += "期";
                fullscreenButton.setText(String.format(getString(AppResources.StringRes.video_detail_btn_full_screen), date));
            } else if (videoDetail.getDramaIndex().equals("SERIES")) {
                String num = "第" + seriesEntity.getNumber() + "集";
                fullscreenButton.setText(String.format(getString(AppResources.StringRes.video_detail_btn_full_screen), num));
            }
        } else {
            if (seriesEntity.getType().equals("TRAILER")) {
                fullscreenButton.setText(String.format(getString(AppResources.StringRes.video_detail_btn_full_screen), "预告片"));
            } else {
                if (videoDetail.getPayType().equals("FREE") || showSingleCHipLabel || !seriesEntity.getLookType().equals("SIX") || VideoPayUtil.isInFreeTime(this, videoDetail.getFreeStartTime(), videoDetail.getFreeEndTime()) ||
                        VideoPayUtil.isInFreeTime(this, seriesEntity.getFreeStartTime(), seriesEntity.getFreeEndTime())) {
                    fullscreenButton.setText(AppResources.StringRes.video_detail_btn_single_full_screen);
                } else {
                    fullscreenButton.setText(String.format(getString(AppResources.StringRes.video_detail_btn_full_screen), "试看"));
                }
            }
        }
    }

    /**
     * Re-applies the selected episode when the selector is visible and the position is a type-0
     * episode. The load-more and refresh flags are switched off now and restored only inside the
     * posted runnable, after the selection and its page are applied, so paging stays disabled
     * while the selection moves the list.
     */
    private void restoreSeriesViewState(final PlayPosition position) {
        if ((seriesSelectorView.getVisibility() == View.VISIBLE) && position.getType() == 0) {
            final boolean needLoadMore = seriesSelectorView.getNeedLoadMore();
            final boolean needRefresh = seriesSelectorView.getNeedRefresh();
            seriesSelectorView.setNeedLoadMore(false);
            seriesSelectorView.setNeedRefresh(false);
            seriesSelectorView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("VideoDetailActivity", "XXXsetSelectPosition restoreSeriesViewState= " + String.valueOf(position));
                    seriesSelectorView.setSelectPosition(position.getIndex());
                    seriesSelectorView.setDramasSelected(seriesSelectorView.getPageForPosition(position.getIndex()), true);
                    seriesSelectorView.setNeedLoadMore(needLoadMore);
                    seriesSelectorView.setNeedRefresh(needRefresh);
                }
            });
        }
    }

    /**
     * Sizes the spacer at the bottom of the scroll content and needs videoDetail to be set. With
     * smallHeight false, a type-0 video with stars gets 20 dp. Any video whose stars or clips are
     * visible otherwise gets 500 dp. With smallHeight true, a type-0 video without stars collapses
     * the spacer to 0 on the next frame.
     */
    private void adjustBottomPlaceholder(boolean smallHeight) {
        if (videoDetail.getType() == 0 && relatedStarsLayout.getVisibility() == View.VISIBLE && !smallHeight) {
            ViewGroup.LayoutParams params = bottomPlaceholder.getLayoutParams();
            int defaultHeight = ScreenUtil.dpToPx(this, 20);
            if (params.height != defaultHeight) {
                params.height = defaultHeight;
                bottomPlaceholder.setLayoutParams(params);
            }
        } else if (videoDetail.getType() == 0 && relatedStarsLayout.getVisibility() != View.VISIBLE && smallHeight) {
            final ViewGroup.LayoutParams params = bottomPlaceholder.getLayoutParams();
            if (params.height == 0) {
                return;
            }
            seriesSelectorView.post(new Runnable() {
                @Override
                public void run() {
                    params.height = 0;
                    bottomPlaceholder.setLayoutParams(params);
                }
            });
        } else if (relatedStarsLayout.getVisibility() == View.VISIBLE || smallHeight || relatedVideoClipLayout.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = bottomPlaceholder.getLayoutParams();
            int defaultHeight = ScreenUtil.dpToPx(this, 500);
            if (params.height != defaultHeight) {
                params.height = defaultHeight;
                bottomPlaceholder.setLayoutParams(params);
            }
        }
    }

    private void updateCollectionText(boolean collected) {
        if (collected) {
            collectionButton.setText("取消收藏");
        } else {
            collectionButton.setText("收藏");
        }
    }

    /**
     * Returns every detail view to its loading appearance for a new video. It dismisses an open
     * introduction dialog and leaves fullscreen. Focus is parked on the video name until the first
     * onVideoSwitch.
     */
    private void resetViews() {
        seriesFailureTip.setVisibility(View.GONE);
        seriesSelectorView.setVisibility(View.GONE);
        relatedStarsLayout.setVisibility(View.GONE);
        recommendVideosLayout.setVisibility(View.GONE);
		if (introDialog != null) {
			introDialog.dismiss();
			introDialog = null;
		}
        if (PlayerState.isFullscreen()) {
            PlayerState.setFullscreen(false);
			exitFullscreen();
        }

        playerContainer.setFocusable(false);
        introductionView.setClickable(false);

        // INVISIBLE rather than GONE keeps the fullscreen and pay buttons' space in the row, and
        // showFullscreenControls checks for exactly INVISIBLE when revealing the fullscreen
        // button.
        fullscreenButton.setVisibility(View.INVISIBLE);
        payButton.setVisibility(View.INVISIBLE);
        payButton.setTag(null);
        discountImage.setVisibility(View.GONE);
        collectionButton.setVisibility(View.GONE);
        payButton.setText("");
        yearView.setText("");
        scoreView.setVisibility(View.GONE);
        orderInfoView.setVisibility(View.GONE);
        updateInfoLayout.setVisibility(View.GONE);
        classifyView.setVisibility(View.GONE);
        directorView.setVisibility(View.GONE);
        actorView.setVisibility(View.GONE);
        videoLengthView.setVisibility(View.INVISIBLE);
        videoLengthView.setText("");
        lengthDividerView.setVisibility(View.GONE);
        // The bottom spacer returns to its 20 dp default, the same height adjustBottomPlaceholder
        // gives type-0 videos with stars.
        ViewGroup.LayoutParams params = bottomPlaceholder.getLayoutParams();
        int defaultHeight = ScreenUtil.dpToPx(this, 20);
        if (params.height != defaultHeight) {
            params.height = defaultHeight;
            bottomPlaceholder.setLayoutParams(params);
        }

        introductionView.setFocusable(false);

        seriesSelectorView.resetPaging();
        videoNameView.setFocusable(true);
        videoNameView.requestFocus();
        orderInfoView.setText("");
        validDurationView.setText("");
        validDurationView.setVisibility(View.GONE);
        previewInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Teardown shared by onNewIntent and onDestroy. It clears the cached play position, closes the
     * selector popup, destroys the presenter and stops the clock and Wi-Fi updates.
     */
    private void releaseResources() {
        SeriesPositionCache.clear();
        if (seriesSelectorView != null) {
            seriesSelectorView.dismissPopup();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        timeWifiInfoView.cancelTimerAndUnregisterListener();
    }

    /**
     * Reverses enterFullscreen. The container becomes a single focusable tile again, with its
     * descendants blocked so the player inside gets no keys. The saved layout params are put back
     * and cleared, the surrounding chrome is shown, and the presenter is told.
     */
    private void exitFullscreen() {
        playerContainer.setFocusable(true);
        playerContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        playerLayoutView.setLayoutParams(savedParams);
		savedParams = null;
		if (savedContainerParams != null && playerContainer != null){
			playerContainer.setLayoutParams(savedContainerParams);
		}
        frameView.setVisibility(View.VISIBLE);
        timeWifiInfoView.setVisibility(View.VISIBLE);
        toolBtnLayout.setVisibility(View.VISIBLE);
        if (presenter != null) {
            presenter.onExitFullscreen();
        }
        if (startLoadingLayout.getVisibility() == View.VISIBLE) {
            startLoadingLayout.setExpanded(true);
        }
        // With preview playback off, the static preview info is shown again in the window, because
        // no player picture is shown there.
        if (!PlayerState.isPreviewPlayEnabled(this)) {
            previewInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view and wires focus, click and key handling once per activity; the detail
     * data is filled in later by the presenter callbacks.
     */
    private void initViews() {
        tipViewParent = (RelativeLayout) findViewById(AppResources.IdRes.rlyt_tip_view_parent);
        RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams) tipViewParent.getLayoutParams();
        // The tips container is stretched to a full screen height, so loading and error tips cover
        // the whole scrollable page.
        tipsParams.height = ScreenUtil.getScreenHeight(this);
        tipViewParent.setLayoutParams(tipsParams);

        toolBtnLayout = (ToolBtnLayout) findViewById(AppResources.IdRes.tool_btn_layout);
        toolBtnLayout.setActivityCode(4);
        // Toolbar buttons stay unfocusable until the first onVideoSwitch, and reloadData disables
        // them again during a retry.
        toolBtnLayout.setBtnFocusable(false);

        timeWifiInfoView = (TimeAndWifiInfoView) findViewById(AppResources.IdRes.time_wifi_view);
        timeWifiInfoView.startTimerAndRegisterListener();

        startLoadingLayout = (PlayerStartLoadingLayout) findViewById(AppResources.IdRes.viewgroup_player_start_loading);

        previewInfoLayout = (ViewGroup) findViewById(AppResources.IdRes.rlyt_preview_info);
        videoNameView = (MarqueeTextView) findViewById(AppResources.IdRes.tv_play_detail_video_name);
        packageIconView = (ImageView) findViewById(AppResources.IdRes.tv_play_detail_video_package);
        frameView = findViewById(AppResources.IdRes.llyt_frame);

        frameView.setBackground(new FrameDrawable(this, AppResources.DrawableRes.bg_play_detail_player_unfocused));
        playerContainer = (RelativeLayout) findViewById(AppResources.IdRes.llyt_player_layout);
        // Up from the player tile goes to the toolbar's search button, and left loops back to the
        // tile itself, so focus cannot leave it sideways.
        playerContainer.setNextFocusUpId(toolBtnLayout.getSearchBtnId());
        playerContainer.setNextFocusLeftId(playerContainer.getId());

        playerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenRequested = true;
                // Caps the clip-switch count at 1, so restoreFocus hands focus back to the clip
                // list only after a further clip switch (see restoreFocus).
                if (switchCount > 0) {
                    switchCount = 1;
                }
                enterFullscreen();

                Analytics.track(VideoDetailActivity.this, "video_detail_fullscreen_from_preview");
            }
        });
        playerContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    frameView.setBackground(new FrameDrawable(VideoDetailActivity.this, AppResources.DrawableRes.bg_home_custom_focused));
                } else {
                    frameView.setBackground(new FrameDrawable(VideoDetailActivity.this, AppResources.DrawableRes.bg_play_detail_player_unfocused));
                }
            }
        });

        playerLayoutView = findViewById(AppResources.IdRes.player_layout);
        playerLayoutView.setFocusable(false);
        yearView = (TextView) findViewById(AppResources.IdRes.tv_play_detail_year);
        scoreView = (TextView) findViewById(AppResources.IdRes.tv_play_detail_score);
        fullscreenButton = (Button) findViewById(AppResources.IdRes.btn_play_detail_fullscreen);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenRequested = true;
                if (switchCount > 0) {
                    switchCount = 1;
                }
                enterFullscreen();

                Analytics.track(VideoDetailActivity.this, "video_detail_fullscreen_from_button");
            }
        });

        payButton = (Button) findViewById(AppResources.IdRes.btn_play_detail_pay);
        // SingleClickListener wraps the click so it is handled through onSingleClick. For
        // SINGLE_CHIP videos the purchase starts only from a priced label; the placeholder label
        // set by updatePayButton does nothing. Other pay types open the package screen for the
        // order package with request code 1.
        payButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Analytics.track(VideoDetailActivity.this, "video_detail_open_package_button");
                Analytics.track(VideoDetailActivity.this, "video_open_package_general");
                if (videoDetail != null && videoDetail.getPayType().equals("SINGLE_CHIP")) {
                    if (!TextUtils.isEmpty(payButton.getText()) && !payButton.getText().toString().startsWith("点播")) {
                        if (presenter != null) {
                            presenter.purchaseSingle();
                        }
                    }
                } else {
                    Intent intent = new Intent(VideoDetailActivity.this, PackageActivity.class);
                    intent.putExtra("packageId", videoDetail.getOrderPackageId() + "");
                    HashMap<String, String> videoPayParam = new HashMap<>();
                    videoPayParam.put("videoID", videoDetail.getId() + "");
                    videoPayParam.put("classID", videoDetail.getClassifyId() + "");
                    videoPayParam.put("packageID", videoDetail.getOrderPackageId() + "");
                    videoPayParam.put("payType", videoDetail.getPayType());
                    videoPayParam.put("streamFlag", "");
                    intent.putExtra("videoPayParam", videoPayParam);
                    ActivityTransition.start(VideoDetailActivity.this, intent, 1, v);
                }

            }
        });
        // A vertical gradient as tall as the text size tints the label. It is removed while the
        // button has focus and restored when focus leaves.
        final LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, payButton.getPaint().getTextSize(),
                Color.parseColor("#fad961"), Color.parseColor("#f76b1c"), Shader.TileMode.CLAMP);
        payButton.getPaint().setShader(mLinearGradient);
        payButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    payButton.getPaint().setShader(null);
                    // The single-chip validity line is visible only while the pay button has focus
                    // and a validity text from updateSinglePackageInfo exists; losing focus makes
                    // it INVISIBLE.
                    if (videoDetail != null && "SINGLE_CHIP".equals(videoDetail.getPayType()) && !TextUtils.isEmpty(validDurationView.getText())) {
                        validDurationView.setVisibility(View.VISIBLE);
                    }
                } else {
                    payButton.getPaint().setShader(mLinearGradient);
                    validDurationView.setVisibility(View.INVISIBLE);
                }
            }
        });

        collectionButton = (Button) findViewById(AppResources.IdRes.btn_play_detail_collection);
        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollection();
            }
        });

        discountImage = (TwoStateSimpleDraweeView) findViewById(AppResources.IdRes.sdv_play_detail_discount);
        updateInfoLayout = (ViewGroup) findViewById(AppResources.IdRes.llyt_play_detail_update_info);
        updateInfoView = (TextView) findViewById(AppResources.IdRes.tv_play_detail_update_info);
        orderInfoView = (TextView) findViewById(AppResources.IdRes.tv_play_detail_order_info);
        lengthDividerView = (TextView) findViewById(AppResources.IdRes.tv_video_length_divider);
        validDurationView = (TextView) findViewById(AppResources.IdRes.tv_valid_duration);
        validDurationView.setText("");

        classifyView = (TextView) findViewById(AppResources.IdRes.tv_play_detail_classify);
        directorView = (TextView) findViewById(AppResources.IdRes.tv_play_detail_director);
        actorView = (TextView) findViewById(AppResources.IdRes.tv_play_detail_actor);
        introductionView = (ShowMoreTextView) findViewById(AppResources.IdRes.tv_play_detail_introduction);
        videoLengthView = (TextView) findViewById(AppResources.IdRes.tv_play_detail_video_length);

        seriesSelectorView = (SeriesSelectorView) findViewById(AppResources.IdRes.series_selector_view_player_detail);
        seriesFailureTip = (TextView) findViewById(AppResources.IdRes.tv_series_failure_tip);
        // D-pad down from the player tile or the three action buttons goes to the first visible
        // section in order: episodes, clips, stars, recommendations. Stars scroll to their row
        // when recommendations sit below them.
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            if (seriesSelectorView.getVisibility() == View.VISIBLE) {
                                return seriesSelectorView.requestDramasFocus();
                            } else if (relatedVideoClipLayout.getVisibility() == View.VISIBLE){
                                return videoClipList.requestFocus();
                            } else if (relatedStarsLayout.getVisibility() == View.VISIBLE){
                                if (recommendVideosLayout.getVisibility() == View.VISIBLE) {
                                    scrollView.scrollTo(0, relatedStarsLayout.getTop());
                                }
                                return starListView.requestFocus();
                            } else if (recommendVideosLayout.getVisibility() == View.VISIBLE){
                                // Focus is requested but false is returned, so the default down
                                // handling still runs for the recommendation row.
                                recommendVideosLayout.requestFocus();
                            }
                            return false;
                        }
                    }
                }
                return false;
            }
        };

        playerContainer.setOnKeyListener(onKeyListener);
        fullscreenButton.setOnKeyListener(onKeyListener);
        collectionButton.setOnKeyListener(onKeyListener);
        payButton.setOnKeyListener(onKeyListener);

        starListView = (HorizontalGridView) findViewById(AppResources.IdRes.hgv_star_list);
        recommendVideoListView = (HorizontalGridView) findViewById(AppResources.IdRes.hgv_recommend_video_list);
        recommendVideosLayout = (LinearLayout) findViewById(AppResources.IdRes.llyt_recommend_videos);
        relatedStarsLayout = (LinearLayout) findViewById(AppResources.IdRes.llyt_related_stars);

        scrollView = (ScrollView) findViewById(AppResources.IdRes.scrollView);
        bottomPlaceholder = findViewById(AppResources.IdRes.view_bottom_place_holder);

        // Edge handling for the star row: up goes to the clips, the fullscreen button, the
        // selector titles or the episode grid, whichever exists first. Returning true for left and
        // right consumes the key at the row's ends.
        starListView.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onTop() {
                if (relatedVideoClipLayout.getVisibility() == View.VISIBLE) {
                    return videoClipList.requestFocus();
                } else if (seriesSelectorView.getVisibility() != View.VISIBLE) {
                    return fullscreenButton.requestFocus();
                } else if (seriesSelectorView.hasTitleItems()) {
                    return seriesSelectorView.requestTitleFocus();
                } else {
                    return seriesSelectorView.requestDramasFocus();
                }
            }

            @Override
            public boolean onBottom() {
                return false;
            }

            @Override
            public boolean onLeft() {
                return true;
            }

            @Override
            public boolean onRight() {
                return true;
            }
        });
        // Up from the recommendation row prefers the fullscreen button when neither stars nor
        // episodes are shown, then stars, clips and the selector.
        recommendVideoListView.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onTop() {
                if (relatedStarsLayout.getVisibility() != View.VISIBLE && seriesSelectorView.getVisibility() != View.VISIBLE) {
                    return fullscreenButton.requestFocus();
                } else if (relatedStarsLayout.getVisibility() == View.VISIBLE) {
                    return starListView.requestFocus();
                } else if (relatedVideoClipLayout.getVisibility() == View.VISIBLE) {
                    return videoClipList.requestFocus();
                } else if (seriesSelectorView.getVisibility() == View.VISIBLE) {
                    if (seriesSelectorView.hasTitleItems()) {
                        return seriesSelectorView.requestTitleFocus();
                    } else {
                        return seriesSelectorView.requestDramasFocus();
                    }
                }
                return false;
			}

			@Override
			public boolean onBottom() {
				return false;
			}

			@Override
			public boolean onLeft() {
				return true;
			}

			@Override
			public boolean onRight() {
				return true;
			}
		});

        listsLayout = (ViewGroup) findViewById(AppResources.IdRes.llyt_lists);
        videoClipList = (XHorizontalGridView) findViewById(AppResources.IdRes.hgv_video_clip_list);
        relatedVideoClipLayout = (LinearLayout) findViewById(AppResources.IdRes.llyt_related_video_clip);

        // Recorded only while windowed, because the fullscreen layout would give the clip row a
        // different offset.
        videoClipList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!PlayerState.isFullscreen()) {
                    videoClipTop = relatedVideoClipLayout.getTop() + listsLayout.getTop();
                    Logger.i("VideoDetailActivity", "onTop = " + videoClipTop);
                }
            }
        });
        videoClipList.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onTop() {
                if (seriesSelectorView.getVisibility() != View.VISIBLE) {
                    return fullscreenButton.requestFocus();
                } else if (seriesSelectorView.hasTitleItems()) {
                    return seriesSelectorView.requestTitleFocus();
                } else {
                    return seriesSelectorView.requestDramasFocus();
                }
            }

            @Override
            public boolean onBottom() {
                return false;
            }

            @Override
            public boolean onLeft() {
                // At the list's ends the key is consumed only when no refresh or load-more is
                // enabled, so paging can still react to the key.
                return !videoClipList.isRefreshingEnabled();
            }

            @Override
            public boolean onRight() {
                return !videoClipList.isLoadingMoreEnabled();
            }
        });

        // The video name holds initial focus until real controls exist, keeping focus off the
        // hidden buttons.
        videoNameView.setFocusable(true);
        videoNameView.requestFocus();
    }

    /**
     * Picks a discount banner from the cached member packages. ADDED is preferred over BASE, and
     * either needs both its selected and unselected images. If several packages share a type, the
     * last one in the list wins. The image is focusable only from onVideoSwitch on, and gets its
     * click handler once both images load.
     */
    private void loadDiscount() {
        discountImage.setFocusable(false);
        MemberPackageInfoEx basePackageInfoEx = null;
        MemberPackageInfoEx addedPackageInfoEx = null;
        for (MemberPackageInfoEx info : MemberPackageCache.getPackageInfoExList()) {
            if ("BASE".equals(info.getPackageInfo().getType())) {
                basePackageInfoEx = info;
            } else if ("ADDED".equals(info.getPackageInfo().getType())) {
                addedPackageInfoEx = info;
            }
        }
        MemberPackageInfo memberPackageInfo = null;
        if (addedPackageInfoEx != null && addedPackageInfoEx.getPackageInfo() != null
                && !TextUtils.isEmpty(addedPackageInfoEx.getPackageInfo().getSelectDetailDiscountPic())
                && !TextUtils.isEmpty(addedPackageInfoEx.getPackageInfo().getUnselectDetailDiscountPic())) {

            memberPackageInfo = addedPackageInfoEx.getPackageInfo();
        } else if (basePackageInfoEx != null && basePackageInfoEx.getPackageInfo() != null
                && !TextUtils.isEmpty(basePackageInfoEx.getPackageInfo().getSelectDetailDiscountPic())
                && !TextUtils.isEmpty(basePackageInfoEx.getPackageInfo().getUnselectDetailDiscountPic())) {
            memberPackageInfo = basePackageInfoEx.getPackageInfo();
        }

        if (memberPackageInfo != null) {
            final MemberPackageInfo discountInfo = memberPackageInfo;
            discountImage.setImages(memberPackageInfo.getSelectDetailDiscountPic(), memberPackageInfo.getUnselectDetailDiscountPic(), new TwoStateSimpleDraweeView.OnImagesStateListener() {
                @Override
                public void onLoadImagesFinish() {
                    discountReady = true;
                    // The focus chain is rebuilt only after the images load, so a failed download
                    // leaves the buttons pointing up at the toolbar.
                    updateNextFocus();
                    discountImage.setOnClickListener(buildPackageClickListener(discountInfo));
                }

                @Override
                public void onLoadImagesFail() {
                }
            });
        }
    }

    /**
     * Rebuilds the upward focus chain from the buttons. Discount plus a truncated introduction
     * gives buttons, then discount, then introduction, then search. The discount alone gives
     * buttons, then discount, then search. A truncated introduction alone gives buttons, then
     * introduction, then search, with down from the introduction going to the fullscreen button.
     * Otherwise the buttons point straight at search.
     */
    private void updateNextFocus() {
        Logger.d("VideoDetailActivity", "setNextFocus... introduction=" + introductionReady + ", discount=" + discountReady);
        if (discountReady) {
            if (!introductionReady || !introductionView.isContentEllipsized()) {
                collectionButton.setNextFocusUpId(discountImage.getId());
                fullscreenButton.setNextFocusUpId(discountImage.getId());
                payButton.setNextFocusUpId(discountImage.getId());
                discountImage.setNextFocusUpId(toolBtnLayout.getSearchBtnId());
            } else {
                fullscreenButton.setNextFocusUpId(discountImage.getId());
                payButton.setNextFocusUpId(discountImage.getId());
                collectionButton.setNextFocusUpId(discountImage.getId());
                introductionView.setNextFocusDownId(discountImage.getId());
                introductionView.setNextFocusUpId(toolBtnLayout.getSearchBtnId());
                discountImage.setNextFocusUpId(introductionView.getId());
            }
        } else {
            if (!introductionReady || !introductionView.isContentEllipsized()) {
                collectionButton.setNextFocusUpId(toolBtnLayout.getSearchBtnId());
                fullscreenButton.setNextFocusUpId(toolBtnLayout.getSearchBtnId());
                payButton.setNextFocusUpId(toolBtnLayout.getSearchBtnId());
            } else {
                fullscreenButton.setNextFocusUpId(introductionView.getId());
                payButton.setNextFocusUpId(introductionView.getId());
                collectionButton.setNextFocusUpId(introductionView.getId());
                introductionView.setNextFocusUpId(toolBtnLayout.getSearchBtnId());
                introductionView.setNextFocusDownId(fullscreenButton.getId());
            }
        }
    }

    /**
     * Returns the corner badge for the pay type, or -1 for none; an active free window overrides
     * the pay type. The expiry callback calls it and keeps the current badge when it gets -1.
     */
    private int getPayTypeIconRes() {
        int iconRes = -1;
        if (VideoPayUtil.isInFreeTime(this, videoDetail.getFreeStartTime(), videoDetail.getFreeEndTime())) {
			iconRes = AppResources.DrawableRes.ic_left_superscript_limit_free;
		} else {
            switch (videoDetail.getPayType()) {
                default:
                    break;
                case "BASIC_PACKAGE":
                    iconRes = AppResources.DrawableRes.ic_left_superscript_basic_package;
                    break;
                case "ADDED_PACKAGE":
                    iconRes = AppResources.DrawableRes.ic_left_superscript_added_package;
                    break;
                case "SINGLE_CHIP":
                    iconRes = AppResources.DrawableRes.ic_left_superscript_single_chip;
                    break;
            }
        }
        return iconRes;
    }

    /**
     * Expands the player to full screen height inside the page. It keeps the windowed params for
     * exitFullscreen and hides the toolbar, clock and frame. It opens the container's descendants
     * to focus so the player controls receive keys. The play path is reported once per video.
     */
    private void enterFullscreen() {
        toolBtnLayout.setVisibility(View.INVISIBLE);
        timeWifiInfoView.setVisibility(View.INVISIBLE);
        // These must be saved before new params are set, otherwise exitFullscreen would restore
        // the fullscreen size.
        savedParams = (RelativeLayout.LayoutParams) playerLayoutView.getLayoutParams();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this));
        playerLayoutView.setLayoutParams(params);
        savedContainerParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        playerContainer.setLayoutParams(params);
        playerContainer.setFocusable(false);
        playerContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        frameView.setVisibility(View.INVISIBLE);
        PlayerState.setFullscreen(true);
        if (!playReported) {
            playReported = true;
            ReportPath.report(this, "PATH_TO_PLAY", -1, null, null);
        }

        if (startLoadingLayout.getVisibility() == View.VISIBLE) {
            startLoadingLayout.setExpanded(false);
        }
        if (!PlayerState.isPreviewPlayEnabled(this)) {
            previewInfoLayout.setVisibility(View.GONE);
        }
        Analytics.track(this, "video_fullscreen_general");
    }

    /**
     * Attaches the player fragment once per video. It needs a current drama, videoAuth and
     * basicAllow to be known; it skips when finishing or when a fragment already exists.
     * updateSeriesPanel and onPackageIdAuthChanged both call it, so whichever arrives last
     * attaches the player. After resetPlayer the reference is null and a new fragment is created.
     */
    private void ensurePlayerFragment() {
        if (isFinishing() || currentDrama == null || playerFragment != null) {
            return;
        }
        if (videoAuth != null && basicAllow != null) {
            playerFragment = PlayerFragment.newInstance(currentDrama);
            getSupportFragmentManager().beginTransaction()
                    .replace(AppResources.IdRes.player_layout, playerFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The start-loading overlay is hidden only where it is used, namely with preview playback on
     * or in fullscreen. With preview off and windowed, showLoadingTip already hid it.
     */
    private void hideStartLoading() {
        if ((PlayerState.isPreviewPlayEnabled(this) || PlayerState.isFullscreen())) {
            if (startLoadingLayout.getVisibility() == View.VISIBLE) {
                startLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips the favorite state in the local database for this video id. The label is updated
     * before the write. A new entry takes its name, type and poster from the detail when it is
     * loaded; otherwise only the id is stored.
     */
    private void toggleCollection() {
        VideoCollection collection = VideoCollectionDao.query(this, videoId);
        if (collection != null) {
            updateCollectionText(false);
            VideoCollectionDao.delete(VideoDetailActivity.this, videoId);
        } else {
            updateCollectionText(true);
            collection = new VideoCollection();
            collection.setVideo_id(videoId);
            if (videoDetail != null) {
                collection.setName(videoDetail.getName());
                collection.setType(videoDetail.getType());
                collection.setCover(videoDetail.getPoster());
            }
            VideoCollectionDao.insert(this, collection);

            Analytics.track(this, "video_detail_favorite");
        }
    }

    /**
     * Syncs the favorite label with the database. It runs on load, after account changes, and on
     * resume while logged out.
     */
    private void refreshCollectionState() {
        VideoCollection collection = VideoCollectionDao.query(this, videoId);
        if (collection != null) {
            updateCollectionText(true);
        } else {
            updateCollectionText(false);
        }
    }

    /**
     * Builds the episode adapter from the current auth and series data. SERIES lists use layout 2,
     * and all others use layout 0.
     */
    private void setupSeriesSelector() {
        int layoutType = 0;
        if (!TextUtils.isEmpty(videoDetail.getDramaIndex()) && videoDetail.getDramaIndex().equals("SERIES")) {
            layoutType = 2;
        }
        seriesAdapter = new SeriesAdapter(VideoDetailActivity.this, mSeriesResult.getDramas(), videoDetail, seriesSelectorView, videoAuth, basicAllow);
        seriesSelectorView.setAdapter(layoutType, seriesAdapter);
        seriesAdapter.setOnSeriesClickListener(new SeriesAdapter.OnSeriesClickListener() {
            @Override
            public void onSeriesClick(View view, SeriesResEntity.SeriesEntity entity, int pos) {
                // LACK entries are placeholders for missing episodes and only show a toast. Any
                // other entry goes fullscreen and switches only when it differs from the current
                // drama, compared by reference.
                if (entity.getType().equals("LACK")) {
                    ToastUtil.showLong(VideoDetailActivity.this, "剧集缺失，请稍后重试");
                } else {
                    fullscreenRequested = false;
                    enterFullscreen();
                    if (presenter != null && (currentDrama == null || currentDrama != entity)) {
                        presenter.switchDrama(entity);
                    }
                    Analytics.track(VideoDetailActivity.this, "video_detail_fullscreen_from_drama_list");

                }
            }
        });
        // Up from the episode grid always goes to the fullscreen button. Down goes to the title
        // row only when there are titles.
        seriesSelectorView.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onTop() {
                fullscreenButton.requestFocus();
                return true;
            }

            @Override
            public boolean onBottom() {
                if (seriesSelectorView.hasTitleItems()) {
                    return seriesSelectorView.requestTitleFocus();
                }
                return false;
            }

            @Override
            public boolean onLeft() {
                return false;
            }

            @Override
            public boolean onRight() {
                return false;
            }
        }, null);
    }

    /**
     * Fills the star row. Each click opens the star screen with request code 2 and pushes a report
     * entry, which onActivityResult pops when that screen returns OK. Series videos resize the
     * bottom spacer when stars exist.
     */
    private void setupStars() {
        if (videoDetail == null) {
            return;
        }
        List<VideoDetailResEntity.StarEntity> stars = videoDetail.getStars();
        if (stars.size() > 0) {
            final StarAdapter adapter = new StarAdapter(stars);
            adapter.setOnItemClickListener(new SelectorListeners.OnItemClickListener<VideoDetailResEntity.StarEntity>() {
                @Override
                public void onItemClick(View itemView, VideoDetailResEntity.StarEntity item, int position) {
                    Intent intent = new Intent(VideoDetailActivity.this, StarActivity.class);
                    intent.putExtra("starId", item.getId() + "");
                    ActivityTransition.start(VideoDetailActivity.this, intent, 2, itemView);
                    ReportPath.start();
                    ReportPath.report(VideoDetailActivity.this, "SCREEN_CLICK", 0, "STAR", null);
                    starClickCount++;
                }
            });
            starListView.setAdapter(adapter);
            relatedStarsLayout.setVisibility(View.VISIBLE);
            if (videoDetail.getType() == 1) {
                adjustBottomPlaceholder(false);
            }
        } else {
            relatedStarsLayout.setVisibility(View.GONE);
        }
        starsLoaded = true;
    }

    /**
     * Pops every report entry pushed by this page's star, clip and search clicks before Back
     * leaves the page.
     */
    @Deprecated
    private void clearStarReports() {
        for (int i = 0; i < starClickCount; i++) {
            ReportPath.removeLast();
        }
        starClickCount = 0;
    }

    /**
     * When the toolbar has flagged a search and the report path begins with INSEARCH, that entry
     * is counted, so Back pops it along with the star entries.
     */
    @Deprecated
    private void checkSearchPath() {
        if (toolBtnLayout.mIsNeedSaveInSearchPath) {
            toolBtnLayout.mIsNeedSaveInSearchPath = false;
            if ("INSEARCH".equals(ReportPath.getPath().get(0))) {
                starClickCount++;
            }
        }
    }

    /**
     * Only shows a toast, and only for a logged-in user with purchase info. Single purchases and
     * memberships get different messages.
     */
    @Override
    public void onPackageAuthExpired(int authType, long id, MemberPurchaseInfo purchaseInfo, boolean isLogin) {
        Logger.w("VideoDetailActivity", "onPackageAuthExpired authType = " + authType + ", packageName = " + (purchaseInfo != null ? purchaseInfo.getPackageName() : null) + ", isLogin = " + isLogin);
        if (isLogin && purchaseInfo != null) {
            Logger.w("VideoDetailActivity", "auth xxx已到期");
            if ("SINGLE".equals(purchaseInfo.getPackageType())) {
                ToastUtil.show(this, "点播已到期");
            } else {
                ToastUtil.show(this, "会员已到期");
            }
        }
    }

    /**
     * Called by the presenter on return from fullscreen. The selector state is restored before
     * focus, so restoreFocus targets an item that is already selected.
     */
    @Override
    public void restorePlayPosition(PlayPosition position) {
        restoreSeriesViewState(position);
        restoreFocus(position);
    }

    /**
     * Stores the current drama, position and series list. A success with no entry and no dramas
     * shows the failure tip. A failed load hides the loading overlay and marks the selector as
     * failed, but only the first time.
     */
    @Override
    public void updateSeries(boolean isSuccess, PlayPosition position, SeriesResEntity.SeriesEntity seriesEntity, SeriesResEntity seriesResult) {
        Logger.i("VideoDetailActivity", "updateSeries isSuccess = " + isSuccess + ", pos = " + position);
        if (isSuccess) {
            if (seriesEntity != null || (seriesResult != null && seriesResult.getDramas() != null && seriesResult.getDramas().size() != 0)) {
                currentDrama = seriesEntity;
                mCurrentPosition = position;

                if (mSeriesResult == null) {
                    mSeriesResult = seriesResult;
                }
            } else {
                hideStartLoading();
                seriesSelectorView.setVisibility(View.GONE);
                seriesFailureTip.setVisibility(View.VISIBLE);
                mSeriesResult = seriesResult;
            }
        } else {
            hideStartLoading();
            if (mSeriesResult == null) {
                mSeriesResult = seriesResult;
                seriesSelectorView.setInfoText("数据加载失败");
            }
        }
    }

    /**
     * Fills the static detail views and starts the introduction, discount and
     * pay-button-background work. videoDetail must be stored first, because later callbacks and
     * click handlers read the field. Type-0 videos show score, director, cast and year; other
     * types show the selector, the update info and a cast label that depends on the index kind.
     */
    @Override
    public void updateVideoDetail(final VideoDetailResEntity videoDetail, MemberPackageInfoEx basePackageInfoEx) {
        this.videoDetail = videoDetail;
        if (playerFragment != null) {
            playerFragment.setVideoDetail(videoDetail);
        }
        int videoType = videoDetail.getType();
        showLoadingTip(videoDetail.getName());
        videoNameView.setText(videoDetail.getName());
        videoNameView.startMarquee();
        if (!TextUtils.isEmpty(videoDetail.getOrderPackageName()) && !videoDetail.getPayType().equals("FREE")) {
            int resId = VideoTextUtils.getPackageIconRes(this, this.videoDetail);
            if (resId != -1) {
                packageIconView.setImageResource(resId);
                packageIconView.setVisibility(View.VISIBLE);
            } else {
                packageIconView.setVisibility(View.GONE);
            }
        } else {
            packageIconView.setVisibility(View.GONE);
        }

        if (videoType == 0) {
            playerContainer.setNextFocusDownId(playerContainer.getId());
            updateInfoLayout.setVisibility(View.GONE);
            scoreView.setVisibility(View.VISIBLE);
            // The score's integer part is drawn at 32 dp and the dot plus fraction at 24 dp. For
            // example, 8.5 spans 0..1 at 32 dp and 1..3 at 24 dp, and 0.0 hides the score.
            String scoreString = videoDetail.getScore() + "";
            if (scoreString.equals("0.0")) {
                scoreView.setVisibility(View.GONE);
            } else {
                if(scoreString.contains(".")) {
                    String[] scoreSplit = scoreString.split("\\.");
                    SpannableString sb = new SpannableString(scoreString);
                    sb.setSpan(new AbsoluteSizeSpan(32, true), 0, scoreSplit[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new AbsoluteSizeSpan(24, true), scoreSplit[0].length(), scoreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    scoreView.setText(sb, TextView.BufferType.SPANNABLE);
                } else {
                    scoreView.setText(scoreString);
                }
            }

            if (!TextUtils.isEmpty(videoDetail.getDirector())) {
                directorView.setVisibility(View.VISIBLE);
                directorView.setText("导演：" + videoDetail.getDirector());
            }
            if (!TextUtils.isEmpty(videoDetail.getActor())) {
                actorView.setText("主演：" + videoDetail.getActor());
                actorView.setVisibility(View.VISIBLE);
            }

            if (videoDetail.getReleaseTime() != null) {
                yearView.setText("(" + VideoTextUtils.formatReleaseDate(videoDetail.getReleaseTime(), true) + ")");
            }
        } else {
            seriesSelectorView.setVisibility(View.VISIBLE);
            if (videoDetail.getMax() == 0) {
                updateInfoLayout.setVisibility(View.GONE);
            } else {
                String updateInfo = VideoTextUtils.formatUpdateInfo(videoDetail);
                if (!TextUtils.isEmpty(updateInfo)) {
                    updateInfoView.setText(updateInfo);
                    updateInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    updateInfoLayout.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(videoDetail.getActor())) {
                if (videoDetail.getDramaIndex().equals("DATE")) {
                    actorView.setText("明星：" + videoDetail.getActor());
                } else {
                    actorView.setText("主演：" + videoDetail.getActor());
                }
                actorView.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(videoDetail.getSubClassify())) {
            classifyView.setText("类型：" + videoDetail.getSubClassify());
            classifyView.setVisibility(View.VISIBLE);
        }

        // The introduction becomes a click target only when the text is truncated.
        // setOnClickListener makes the view clickable, so it is switched off again at once;
        // onVideoSwitch enables it when playback starts.
        if (!TextUtils.isEmpty(videoDetail.getIntroduction())) {
            introductionView.setContent(videoDetail.getIntroduction());
            introductionView.setIsEllipsizedListener(new ShowMoreTextView.EllipsizedListener() {
                @Override
                public void onEllipsized() {
                    introductionReady = true;
                    updateNextFocus();
                    introductionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isFinishing()){
                                introductionView.setClickable(false);
                                showIntroductionDialog(VideoDetailActivity.this, videoDetail.getName(), videoDetail.getIntroduction());
                            }
                        }
                    });
                    introductionView.setClickable(false);
                }

                @Override
                public void onNotEllipsized() {
                    updateNextFocus();
                }
            });
        } else {
            // With no introduction text, the view shows a fixed placeholder and counts as ready,
            // so the focus chain can be built without waiting for layout.
            introductionView.setText("无详情信息");
            introductionView.setFocusable(false);
            introductionReady = true;
            updateNextFocus();
        }

        if (videoDetail.getPayType().equals("FREE")) {
            payButton.setVisibility(View.GONE);
        }

        loadDiscount();

        if (basePackageInfoEx != null) {
            applyPackageOpenBackground(basePackageInfoEx);
        }
    }

    /**
     * Keeps the recommendations and resizes the spacer. The recommendation layout is not filled
     * here.
     */
    @Override
    public void updateRecommendVideos(RecommendVideoResEntity recommendVideoResEntity) {
        recommendVideo = recommendVideoResEntity;
        recommendLoaded = true;
        refreshBottomPlaceholder(recommendVideoResEntity);
    }

    @Override
    public void updateHomeTipsBackground(ArrayList<MemberPackageInfoEx> result) {
        toolBtnLayout.setHomeTipsBackground(result);
    }

    @Override
    public void updatePackageInfoList(ArrayList<MemberPackageInfoEx> result) {
    }

    /**
     * The whole video's free period ended. The player gets what 1 with arg1 3, the auth fields
     * take the new values, and the badge is refreshed. getPayTypeIconRes returns -1 for no badge,
     * which keeps the current image.
     */
    @Override
    public void onVideoLimitFreeExpired(Boolean isVideoAuth, Boolean isPackageLookupTrailAuth, MemberPurchaseInfo purchaseInfo) {
        if (playerFragment != null) {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = 3;
            playerFragment.postMessage(message);
            Logger.i("VideoDetailActivity", "onVideoLimitFreeExpired");
        }
        videoAuth = isVideoAuth;
        basicAllow = isPackageLookupTrailAuth;

        int payTypeIcon = getPayTypeIconRes();
        if (payTypeIcon != -1) {
            packageIconView.setImageResource(payTypeIcon);
        }

        handleFreeLimitExpired(isVideoAuth, isPackageLookupTrailAuth, purchaseInfo);
    }

    /**
     * Acts only when the expired drama is the one playing. The player gets what 1 with arg1 4 and
     * the id cast to int in arg2.
     */
    @Override
    public void onDramaLimitFreeExpired(long dramaId, Boolean isVideoAuth, Boolean isPackageLookupTrailAuth, MemberPurchaseInfo purchaseInfo) {
        if (currentDrama == null || dramaId != currentDrama.getId()) {
            Logger.e("VideoDetailActivity", "onDramaLimitFreeExpired wrong dramaId");
        } else {
            if (playerFragment != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = 4;
                message.arg2 = (int) dramaId;
                playerFragment.postMessage(message);
                Logger.i("VideoDetailActivity", "onDramaLimitFreeExpired arg2 = " + message.arg2 + ", dramaId = " + currentDrama.getId());
            }
            videoAuth = isVideoAuth;
            basicAllow = isPackageLookupTrailAuth;
            handleFreeLimitExpired(isVideoAuth, isPackageLookupTrailAuth, purchaseInfo);
        }
    }

    /**
     * A purchase outside the free window hides the pay button and shows the remaining validity in
     * the order line. The remaining time is clamped below the total span. For example, valid 400
     * and invalid 1000 give a span of 600, so a relative 700 becomes 599. The three time strings
     * must parse as longs.
     */
    @Override
    public void updatePurchaseInfo(MemberPurchaseInfo purchaseInfo) {
        if (purchaseInfo != null && !VideoPayUtil.isInFreeTime(this, videoDetail.getFreeStartTime(), videoDetail.getFreeEndTime())) {
            if (payButton.isFocused()) {
                fullscreenButton.requestFocus();
            }
            payButton.setVisibility(View.GONE);
            long relativeValidDuration = Long.parseLong(purchaseInfo.getRelativeInvalidTime());
            long validDuration = Long.parseLong(purchaseInfo.getInvalidTime()) - Long.parseLong(purchaseInfo.getValidTime());
            if (relativeValidDuration > validDuration && validDuration > 0) {
                relativeValidDuration = validDuration - 1;
            }
            if (videoLengthView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(videoLengthView.getText())) {
                lengthDividerView.setVisibility(View.VISIBLE);
            }
            SpannableString validTimeLabel = VideoTextUtils.buildRemainingText("观影剩余有效期", Color.parseColor("#ff007c"), relativeValidDuration);
            orderInfoView.setText(validTimeLabel);
        } else {
            if (lengthDividerView.getVisibility() == View.VISIBLE) {
                lengthDividerView.setVisibility(View.GONE);
            }
            if (orderInfoView.getVisibility() == View.VISIBLE) {
                orderInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the validity text, then puts the first charge's price on the pay button. For example,
     * sale price 12 becomes the currency sign, 12.00 and the on-demand suffix. The button is shown
     * only when the fullscreen button is visible, auth is known and false, and the free window is
     * not active.
     */
    @Override
    public void updateSinglePackageInfo(MemberSinglePackageInfo singlePackageInfo) {
        SpannableString spannableString = VideoTextUtils.buildValidTimeText("观影有效期", Color.BLACK, singlePackageInfo.getValidTimeLength(), singlePackageInfo.getValidTimeUnit());
        validDurationView.setText(spannableString);
        if (payButton.isFocused() && !TextUtils.isEmpty(validDurationView.getText())) {
            validDurationView.setVisibility(View.VISIBLE);
        }
        if (singlePackageInfo.getChargesList() != null && singlePackageInfo.getChargesList().size() > 0) {
            MemberChargeInfo chargeInfo = singlePackageInfo.getChargesList().get(0);
            double priceTemp = ParseUtil.parseDouble(chargeInfo.getSalePrice());
            payButton.setText("\u00A5" + NumberFormatUtil.format(priceTemp, "#0.00") + "点播");
            if (fullscreenButton.getVisibility() == View.VISIBLE && videoAuth != null) {
                if (!videoAuth && !VideoPayUtil.isInFreeTime(this, videoDetail.getFreeStartTime(), videoDetail.getFreeEndTime())) {
                    payButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Focus goes to a visible pay button or the fullscreen button right away. The two flags defer
     * the rest: focus moves again when auth arrives, and the toast shows on the next resume.
     */
    @Override
    public void onPaySuccess(String payTipString) {
        if (!PlayerState.isFullscreen() && toolBtnLayout.getFocusedChild() == null) {
            if (payButton.getVisibility() == View.VISIBLE) {
                payButton.requestFocus();
            } else {
                fullscreenButton.requestFocus();
            }
        }
        pendingAuthFocus = true;
        showPayTip = true;
    }

    /**
     * Package auth arrived or changed; isAuth must be non-null, because the label update unboxes
     * it. It may attach the player, and it relabels the fullscreen and pay buttons and updates the
     * episode adapter.
     */
    @Override
    public void onPackageIdAuthChanged(Boolean isAuth, Long packageId) {
        Logger.i("VideoDetailActivity", "onPackageIdAuthChanged isAuth =  " + isAuth + ", packageId = " + packageId);
        videoAuth = isAuth;
        ensurePlayerFragment();
        updateFullscreenText(isAuth.booleanValue(), currentDrama);
        updatePayButton(currentDrama);
        if (seriesAdapter != null) {
            seriesAdapter.updateAuth(videoAuth, basicAllow);
        }
    }

    /**
     * The first call builds the series panel, which needs updateSeries to have set the position
     * and list by then. Later calls only refresh the adapter.
     */
    @Override
    public void onBasicLookupTrailAuthChanged(Boolean isBasicAuth, Long packageId) {
        Logger.i("VideoDetailActivity", "onBasicLookupTrailAuthChanged isAuth = " + isBasicAuth + ", packageId = " + packageId);
        basicAllow = isBasicAuth;
        if (!basicInited) {
            basicInited = true;
            updateSeriesPanel(mCurrentPosition, currentDrama);
        } else {
            if (seriesAdapter != null) {
                seriesAdapter.updateAuth(videoAuth, basicAllow);
            }
        }
    }

    @Override
    public void onVideoSeriesAuthCompleted(Boolean isVideoAuth, Boolean isPackageLookupTrailAuth, Long packageId) {
        Logger.w("VideoDetailActivity", "onVideoSeriesAuthCompleted isVideoAuth = " + isVideoAuth + ", isPackageLookupTrailAuth = " + isPackageLookupTrailAuth);
        notifyAuthResultToPlayer(isVideoAuth, isPackageLookupTrailAuth, packageId);
    }

    /**
     * Shows the clip row when clips exist. A clip result received before any series result becomes
     * mSeriesResult, and the episode selector is hidden. Stable ids with no item animator avoid
     * redraw flicker when selection changes. Stars and the spacer are always rebuilt afterwards.
     */
    @Override
    public void updateVideoClips(final boolean setSeries, final SeriesResEntity seriesResult) {
        Logger.i("VideoDetailActivity", "updateVideoClips isSuccess = " + setSeries);
        if (setSeries && seriesResult != null && seriesResult.getDramas().size() > 0) {
            if (mSeriesResult == null) {
                mSeriesResult = seriesResult;
                seriesSelectorView.setVisibility(View.GONE);
            }
            relatedVideoClipLayout.setVisibility(View.VISIBLE);
            VideoClipAdapter adapter = new VideoClipAdapter(seriesResult.getDramas(), videoDetail);
            adapter.setOnItemClickListener(new SelectorListeners.OnItemClickListener<SeriesResEntity.SeriesEntity>() {
                @Override
                public void onItemClick(View itemView, SeriesResEntity.SeriesEntity item, int position) {
                    // Clip clicks use the same report counter as stars, so Back pops their entries
                    // too.
                    ReportPath.start();
                    ReportPath.report(VideoDetailActivity.this, "SCREEN_CLICK", 0, "TIDBIT", null);
                    starClickCount++;

                    fullscreenRequested = false;
                    enterFullscreen();
                    if (presenter != null && (currentDrama == null || currentDrama != item)) {
                        presenter.switchDrama(item);
                    }
                }
            });
            videoClipList.setItemAnimator(null);
            adapter.setHasStableIds(true);
            videoClipList.setAdapter(adapter);
        } else {
            relatedVideoClipLayout.setVisibility(View.GONE);
        }
        setupStars();
        refreshBottomPlaceholder(recommendVideo);
    }

    /**
     * Focus is pulled to the pay or fullscreen button unless the player is fullscreen or the
     * toolbar holds focus; the favorite label is then re-read.
     */
    @Override
    public void onAccountStateChanged(boolean isLogin, WsTVAccountInfo accountInfo) {
        Logger.i("VideoDetailActivity", "onAccountStateChanged isLogin = " + isLogin);
        if (!PlayerState.isFullscreen() && toolBtnLayout.getFocusedChild() == null) {
            if (payButton.getVisibility() == View.VISIBLE) {
                payButton.requestFocus();
            } else {
                fullscreenButton.requestFocus();
            }
        }
        refreshCollectionState();
    }

    /**
     * Playback moved to another entry. It updates the switch counter and the current drama,
     * reveals the controls, and enables the introduction and discount focus. A null entry drops
     * back to windowed mode. The episode selector follows the new position: in fullscreen it
     * scrolls to the page, and windowed it selects the item. previousPos is read before
     * mCurrentPosition is overwritten, so the clip selection can be cleared.
     */
    @Override
    public void onVideoSwitch(boolean isVip, final PlayPosition position, final SeriesResEntity.SeriesEntity seriesEntity) {
        Logger.d("VideoDetailActivity", "onVideoSwitch mSeriesEntity = " + seriesEntity + " ,position:" + position + ", isVip = " + isVip);
        final PlayPosition previousPos = mCurrentPosition;
        if (position.getType() == 1) {
            switchCount++;
        } else {
            switchCount = 0;
        }
        currentDrama = seriesEntity;
        mCurrentPosition = position;

        showFullscreenControls(isVip, seriesEntity);
        hideStartLoading();

        introductionView.setClickable(true);
        discountImage.setFocusable(true);

        if (seriesEntity == null) {
            switchCount = 0;
            if (PlayerState.isFullscreen()) {
                exitFullscreen();
            }
            PlayerState.setFullscreen(false);
        } else if (seriesSelectorView != null
                && seriesSelectorView.getVisibility() == View.VISIBLE
                && position.getType() == 0) {
            if (PlayerState.isFullscreen()){
                seriesSelectorView.scrollToPage(position.getIndex());
            } else {
                if (mSeriesResult != null && mSeriesResult.getDramas() != null) {
                    Logger.d("VideoDetailActivity", "XXXsetSelectPosition po= " + position);
                    seriesSelectorView.setSelectPosition(position.getIndex());
                }
            }
        }
        updatePayButton(seriesEntity);

        // While windowed, the player area becomes one focus tile again. The first switch moves
        // focus off the parked video name to the pay button if shown, otherwise to the fullscreen
        // button.
        if (!PlayerState.isFullscreen()) {
            playerContainer.setFocusable(true);
            playerContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (firstFocus) {
                firstFocus = false;
                if (payButton.getVisibility() == View.VISIBLE) {
                    payButton.requestFocus();
                } else {
                    fullscreenButton.requestFocus();
                }
                videoNameView.setFocusable(false);
            }
        }
        toolBtnLayout.setBtnFocusable(true);
        updateVideoClipSelection(position, previousPos);
    }

    /**
     * The tips view takes focus, so keys go to it while the page content is still empty.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        tipsView.setFocusable(true);
        tipsView.requestFocus();
    }

    /**
     * Drops the player so ensurePlayerFragment builds a new one, and shows the loading overlay
     * with the given name; in fullscreen the overlay takes focus.
     */
    @Override
    public void resetPlayer(String basicGroupName) {
        if (playerFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(playerFragment)
                    .commitAllowingStateLoss();
        }
        playerFragment = null;

        showLoadingTip(basicGroupName);
        if (PlayerState.isFullscreen()) {
            startLoadingLayout.setFocusable(true);
            startLoadingLayout.requestFocus();
        }
    }

    /**
     * With preview playback off and windowed, the static info replaces the loader. Otherwise the
     * loader is shown with the name, expanded when windowed and compact in fullscreen.
     */
    public void showLoadingTip(String basicName){
        if (!PlayerState.isPreviewPlayEnabled(this) && !PlayerState.isFullscreen()) {
            previewInfoLayout.setVisibility(View.VISIBLE);
            startLoadingLayout.setVisibility(View.GONE);
        } else {
            boolean isExpanded = !PlayerState.isFullscreen();
            startLoadingLayout.setExpanded(isExpanded);
            startLoadingLayout.setName(basicName);
            if (startLoadingLayout.getVisibility() != View.VISIBLE) {
                startLoadingLayout.setVisibility(View.VISIBLE);
            }
            previewInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the presenter manager is active, keys pass straight through. Otherwise the event is
     * also used to track Back during the transition, to record the last windowed focus, and, when
     * the content is taller than the screen, to scroll sections into view by hand. The early
     * returns hand back true without dispatching, which swallows the key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if (PresenterManager.get(this).isActive()) {
            result = super.dispatchKeyEvent(event);
        } else {
            // Any key other than a Back release clears the flag, so only a Back that is the latest
            // key finishes the page at the end of the transition.
            backKeyPressed = false;
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                backKeyPressed = true;
            }
            int viewTop = listsLayout.getTop();
            View focusView = getCurrentFocus();
            if (!PlayerState.isFullscreen()) {
                lastFocusedView = focusView;
            }
            // Manual scrolling applies only when the scroll content is taller than the screen;
            // shorter pages need no scroll.
            if (scrollView.getChildAt(0).getHeight() > ScreenUtil.getScreenHeight(VideoDetailActivity.this)) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN &&
                        videoDetail != null &&
                        videoDetail.getType() == 0 &&
                        relatedStarsLayout.getVisibility() != View.VISIBLE &&
                        recommendVideosLayout.getVisibility() == View.VISIBLE &&
                        playerFragment != null) {
                    Logger.d("VideoDetailActivity", "videoSurfaceViewRequestLayout");
                    playerFragment.requestSurfaceLayout();
                }
                if (focusView != null && event.getAction() == KeyEvent.ACTION_DOWN && videoDetail != null) {
                    // Down from the last selector row scrolls to the next section: clips first,
                    // otherwise stars or recommendations, measured from the lists container.
                    if (seriesSelectorView.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN &&
                            ((seriesSelectorView.hasTitleItems() && focusView.getId() == AppResources.IdRes.rlyt_dramas_title_root_view) ||
                                    (!seriesSelectorView.hasTitleItems() && focusView.getId() == AppResources.IdRes.rlyt_dramas_root_view))) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (relatedVideoClipLayout.getVisibility() == View.VISIBLE && videoClipList.getVisibility() == View.VISIBLE) {
                                scrollView.scrollTo(0, videoClipTop);
                            } else if (relatedStarsLayout.getVisibility() == View.VISIBLE && recommendVideosLayout.getVisibility() == View.VISIBLE) {
                                scrollView.scrollTo(0, viewTop + relatedStarsLayout.getTop());
                            } else if (relatedStarsLayout.getVisibility() == View.VISIBLE && recommendVideosLayout.getVisibility() != View.VISIBLE) {
                                scrollView.scrollTo(0, viewTop + seriesSelectorView.getTop());
                            } else if (relatedStarsLayout.getVisibility() != View.VISIBLE && recommendVideosLayout.getVisibility() == View.VISIBLE) {
                                scrollView.scrollTo(0, viewTop + recommendVideosLayout.getTop());
                            }
                            Logger.d("VideoDetailActivity", "current seriesSelectorView, scrollTo top");
                        }
                    } else if (focusView.getId() == AppResources.IdRes.rlyt_video_clip_root_view) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            scrollView.scrollTo(0, 0);
                            Logger.d("VideoDetailActivity", "up, current other series view, scroll to 0");
                            if (playerFragment != null) {
                                playerFragment.requestSurfaceLayout();
                            }
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (seriesSelectorView.getVisibility() != View.VISIBLE && relatedStarsLayout.getVisibility() == View.VISIBLE) {
                                scrollView.scrollTo(0, viewTop + relatedStarsLayout.getTop());
                            } else if (seriesSelectorView.getVisibility() != View.VISIBLE && recommendVideosLayout.getVisibility() == View.VISIBLE) {
                                scrollView.scrollTo(0, viewTop + recommendVideosLayout.getTop());
                            }
                            if (relatedStarsLayout.getVisibility() == View.VISIBLE || recommendVideosLayout.getVisibility() == View.VISIBLE) {
                                // do nothing
                            } else {
                                Logger.d("VideoDetailActivity", "focused on other series Layout, no action");
                                return result;
                            }
                        }
                    } else if (focusView.getId() == AppResources.IdRes.llyt_star_root_view) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            if (relatedVideoClipLayout.getVisibility() == View.VISIBLE && videoClipList.getVisibility() == View.VISIBLE) {
                                if (seriesSelectorView.getVisibility() == View.VISIBLE) {
                                    scrollView.scrollTo(0, viewTop + relatedVideoClipLayout.getTop());
                                } else {
                                    scrollView.scrollTo(0, 0);
                                }
                            } else {
                                scrollView.scrollTo(0, 0);
                                Logger.d("VideoDetailActivity", "up, current star view, scroll to 0");
                                if (playerFragment != null) {
                                    playerFragment.requestSurfaceLayout();
                                }
                            }
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (recommendVideosLayout.getVisibility() == View.VISIBLE) {
                                if (relatedVideoClipLayout.getVisibility() == View.VISIBLE) {
                                    // do nothing
                                } else {
                                    scrollView.scrollTo(0, viewTop + relatedStarsLayout.getTop());
                                }
                            } else {
                                Logger.d("VideoDetailActivity", "focused on starLayout, no action");
                                return result;
                            }
                        }
                    } else if (focusView.getId() == AppResources.IdRes.llyt_video_entry_root_view) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            if (relatedStarsLayout.getVisibility() == View.VISIBLE || relatedVideoClipLayout.getVisibility() == View.VISIBLE) {
                                // do nothing
                            } else {
                                scrollView.scrollTo(0, 0);
                                Logger.d("VideoDetailActivity", "up, current recommend video view, scroll to 0");
                                if (playerFragment != null) {
                                    playerFragment.requestSurfaceLayout();
                                }
                            }
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            Logger.d("VideoDetailActivity", "no action");
                            return result;
                        }
                    }
                }
            }
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * The real finish waits for the exit animation. On Lollipop and later, the player presenter
     * and the selector popup are released when the animation starts.
     */
    @Override
    public void finish() {
        startTransition(new AnimFinishCallback() {
            @Override
            public void onAnimationEnd() {
                VideoDetailActivity.super.finish();
            }

            @Override
            public void onAnimationStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (playerFragment != null) {
                        playerFragment.releasePresenter();
                    }
                    if (seriesSelectorView != null) {
                        seriesSelectorView.dismissPopup();
                    }
                }
            }
        });
    }

    @Override
    public AnimHelper getAnimHelper() {
        return AnimFactory.create(2);
    }

    /**
     * Retry path from the tips view. It reuses the presenter and disables the toolbar buttons
     * until the next onVideoSwitch enables them.
     */
    @Override
    public void reloadData() {
        if (videoId == -1) {
            tipsView.showTip(3, "视频Id为空");
        } else {
            if (presenter != null) {
                presenter.loadData();
                toolBtnLayout.setBtnFocusable(false);
            }
        }
    }

    /**
     * Request 1 is the package screen, after which the cached episode position is re-selected
     * whatever the result code. Request 2 with RESULT_OK is the star screen, whose report entry is
     * popped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            restoreSeriesViewState(SeriesPositionCache.getLastPosition());
        }
        if (resultCode == Activity.RESULT_OK) {
		    switch (requestCode) {
                case 2:
                    ReportPath.removeLast();
                    starClickCount--;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A set savedParams with a player means fullscreen, so Back only leaves it, restarting
     * playback when preview play is off. Otherwise Back pops this page's report entries. If this
     * is the top activity, it opens home or exits the app depending on isBackHome, and then goes
     * through the animated finish.
     */
    @Override
    public void onBackPressed() {
        PlayerState.setFullscreen(false);
        if (savedParams != null && playerFragment != null) {
            if (!PlayerState.isPreviewPlayEnabled(this)) {
                if (playerFragment != null) {
                    playerFragment.startPlayback();
                }
            }
            exitFullscreen();
        } else {
            clearStarReports();
            if (ActivityStack.getInstance().isTop(this)) {
                if (isBackHome != null && isBackHome) {
                    startActivity(new Intent(this, NewHomeActivity.class));
                    if (FeatureFlags.animEnabled) {
                        overridePendingTransition(AppResources.AnimRes.anim_nothing, AppResources.AnimRes.anim_scale_down_center);
                    }
                } else {
                    AppExitHelper.exit(VideoDetailActivity.this, 300);
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * The player pauses whenever the window loses focus, for example under a dialog, and resumes
     * when focus returns.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (playerFragment != null) {
                playerFragment.resumePresenter();
            }
        } else {
            if (playerFragment != null) {
                playerFragment.pausePlayer();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AccountUtil.isLoggedIn(this)) {
            refreshCollectionState();
        }
        checkSearchPath();

        if (showPayTip) {
            showPayTip = false;
            ToastUtil.showLong(this, getResources().getString(AppResources.StringRes.video_auth_tip_after_pay));
        }
    }

    /**
     * Saved only when known, so a restored activity keeps null otherwise and onCreate falls back
     * to false.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isBackHome != null) {
            outState.putBoolean("localIsBackHome", isBackHome);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.d("VideoDetailActivity", "onDestroy");
        super.onDestroy();
        releaseResources();
    }
}
