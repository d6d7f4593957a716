/*
 * Shows a topic's dramas in a one-column list beside an embedded player preview, where the user
 * can pick an episode, watch it in the small window or expand it to fullscreen. A presenter does
 * the loading and authorization work and calls back through the view methods. In response the
 * fragment updates the list, title, tip text and the loading and failure overlays. A child player
 * fragment is created when an auth result arrives and is removed whenever the drama changes or the
 * presenter resets the player. Fullscreen swaps the layout params of the player views and saves
 * the originals so exitFullscreen can restore them. The shared PlayerStatus fullscreen flag
 * records which mode is active.
 */
package com.m1905.tv.ui.topic;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelix.component.commonrecylcerview.VerticalGridView;
import com.pridelix.component.log.LogUtil;
import com.pridelix.component.util.ScreenUtil;
import com.pridelix.component.util.ToastUtil;
import com.pridelix.wscommontv.model.limitfree.LimitFreeUtil;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.model.series.SeriesResEntity;
import com.pridelix.wscommontv.model.stat.StatUtil;
import com.pridelix.wscommontv.model.topic.TopicResEntity;
import com.pridelix.wscommontv.model.video.VideoDetailResEntity;
import com.pridelix.wscommontv.ui.adapter.SelectorListeners;
import com.pridelix.wscommontv.ui.view.BackgroundDrawable;
import com.pridelix.wstv.model.member.MemberPurchaseInfo;
import com.pridelix.wstv.model.member.MemberSinglePackageInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.m1905.tv.R;
import com.m1905.tv.ui.player.PlayerFragment;
import com.m1905.tv.ui.player.PlayerStatus;
import com.m1905.tv.ui.player.baseview.PlayFailLayout;
import com.m1905.tv.ui.player.baseview.PlayerStartLoadingLayout;

import java.util.Map;

public class TopicDramaFragment extends BaseTopicFragment
        implements com.pridelix.wscommontv.presenter.topic.TopicDramaView {

    private VerticalGridView dramaListView;
    /**
     * Last auth pair forwarded to the player. While either is null there is no baseline, so the
     * next auth result is only recorded and no player message is posted. switchDrama resets both.
     */
    private Boolean previousVideoAuth, previousPackageAuth;
    private TopicDramaAdapter dramaAdapter;
    /**
     * lastFocusedView is captured on each key event while windowed and is later used by
     * focusDramaItem to put focus back. frameView is the border around the preview, and its
     * drawable is swapped on focus changes.
     */
    private View lastFocusedView, frameView;
    /**
     * Saved by enterFullscreen before the views are resized. A non-null originalContainerParams is
     * what handleKeyEvent treats as fullscreen, and exitFullscreen nulls it again after restoring.
     */
    private RelativeLayout.LayoutParams originalContainerParams, originalPlayerParams;
    private SimpleDraweeView topicBackground;
    private TextView lookupTipView, titleView;
    /**
     * Hosts the child PlayerFragment, which is replaced into R.id.player_layout, and the failure
     * layout added by onVideoDetailFailed.
     */
    private View playerContainer;

    private RelativeLayout playerLayout;

    private ViewGroup previewInfoLayout;
    private PlayerStartLoadingLayout startLoadingLayout;
    /**
     * Built on the first video detail failure, then reused and only toggled in visibility.
     */
    private PlayFailLayout playFailLayout;

    /**
     * Null until ensurePlayerFragment runs after an auth result. onPlayerReset and onDramaChanged
     * set it back to null.
     */
    private PlayerFragment playerFragment;

    private com.pridelix.wscommontv.presenter.topic.TopicDramaPresenter presenter;
    private SeriesResEntity.SeriesEntity currentDrama;
    private VideoDetailResEntity videoDetail;
    /**
     * Keyed by list position, it marks whether the play path has been reported for that drama
     * since the last topic load.
     */
    private SparseArray<Boolean> reportedPlayPaths = new SparseArray<>();
    /**
     * Set by onAuthTip. The toast is shown on the next onResume instead of at once, and a drama
     * switch discards it.
     */
    private boolean authTipPending;
    private boolean resumed = false;

    private void initPresenter(Bundle extras) {
        // The presenter gets this fragment as its view, so its callbacks land in the methods
        // below. init then starts loading with the fragment arguments.
        presenter = new com.pridelix.wscommontv.presenter.topic.TopicDramaPresenter(activity, this, extras);
        presenter.init(extras);
    }

    private void initViews(View view) {
        topicBackground = view.findViewById(R.id.sdv_topic_background);
        startLoadingLayout = view.findViewById(R.id.viewgroup_player_start_loading);
        lookupTipView = view.findViewById(R.id.tv_lookup_tip);
        titleView = view.findViewById(R.id.tv_title);
        dramaListView = view.findViewById(R.id.vgv_topic_list);

        frameView = view.findViewById(R.id.llyt_frame);
        // Starts with the unfocused border; the focus listener below swaps it.
        frameView.setBackground(new BackgroundDrawable(activity, R.drawable.bg_play_detail_player_unfocused));

        playerLayout = view.findViewById(R.id.llyt_player_layout);
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playDrama ignores a null currentDrama, but enterFullscreen still runs in that
                // case.
                playDrama(currentDrama);
                enterFullscreen();
            }
        });
        playerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    frameView.setBackground(new BackgroundDrawable(activity, R.drawable.bg_home_custom_focused));
                } else {
                    frameView.setBackground(new BackgroundDrawable(activity, R.drawable.bg_play_detail_player_unfocused));
                }
            }
        });

        playerContainer = view.findViewById(R.id.player_layout);
        // The container itself takes no focus, so D-pad focus lands on the wrapper, whose focus
        // listener draws the border.
        playerContainer.setFocusable(false);
        playerLayout.setFocusable(true);

        previewInfoLayout = view.findViewById(R.id.rlyt_preview_info);
    }

    private void playDrama(SeriesResEntity.SeriesEntity drama) {
        // Does nothing without a presenter or drama; otherwise the presenter gets only the drama
        // id.
        if (presenter == null || drama == null) {
            return;
        }
        presenter.onDramaClick(getContext(), drama.getId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_topic_drama, container, false);

        // Resets the shared flag so loading and overlay decisions start in windowed mode.
        PlayerStatus.setFullscreen(false);

        initViews(v);

        // The presenter is created after initViews because its callbacks write to these views.
        initPresenter(getArguments());

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // The presenter is released only when the activity is finishing; a plain pause keeps it
        // alive for the return.
        if(activity.isFinishing() && presenter != null){
            presenter.release();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The flag is cleared first so the toast appears once per tip.
        if (authTipPending) {
            authTipPending = false;
            ToastUtil.showLong(activity, getResources().getString(R.string.video_auth_tip_after_pay));
        }
    }

    @Override
    public void onTopicLoaded(TopicResEntity specialState, Map<Long, TopicResEntity.VideoEntity> videosStates, int curIndex) {
        // A null or empty topic leaves the list unset and currentDrama unchanged.
        if (specialState == null || specialState.getDramas() == null ||
                specialState.getDramas().size() == 0) {
            return;
        }
        // The poster is decoded at screen size, since it fills the background.
        if (!TextUtils.isEmpty(specialState.getPosterUrl())) {
            //背景
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(specialState.getPosterUrl()))
                    .setResizeOptions(new ResizeOptions(ScreenUtil.getScreenWidth(getActivity()),
                            ScreenUtil.getScreenHeight(getActivity())))
                    .build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest);
            AbstractDraweeController controller =
                    controllerBuilder.build();
            topicBackground.setController(controller);
        }

        // curIndex is used as a list index without a bounds check, so it must be within the dramas
        // list.
        currentDrama = specialState.getDramas().get(curIndex);

        titleView.setText(currentDrama.getName());

        showLoadingState(currentDrama.getName());

        //init drama list
        if (specialState.getDramas().size() <= 4) {
            // Short lists are sized to their content. For example, 3 dramas with a 100px item
            // height and a 20px margin give 3 * (int) 120 = 360px. From 5 dramas on, the list
            // fills its parent and scrolls.
            dramaListView.getLayoutParams().height =
                    specialState.getDramas().size() *
                            (int) (activity.getResources().getDimension(R.dimen.topic_drama_item_height) +
                                    activity.getResources().getDimension(R.dimen.topic_grid_view_vertical_margin));
        } else {
            dramaListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The adapter receives the per-video state map and the current drama id to mark the
        // playing item.
        dramaAdapter = new TopicDramaAdapter(specialState.getDramas(),
                videosStates, currentDrama.getId());
        dramaAdapter.setOnItemClickListener(new SelectorListeners.OnItemClickListener<SeriesResEntity.SeriesEntity>() {
            @Override
            public void onItemClick(View view, SeriesResEntity.SeriesEntity model, int pos) {
                if (presenter != null) {
                    // The presenter is asked to play the clicked drama before any switch happens.
                    playDrama(model);
                    /**
                     * 如果点击正在播放的剧集
                     * 全屏播放
                     */
                    if (currentDrama != null && currentDrama == model) {
                        enterFullscreen();
                    } else {
                        dramaAdapter.setSelectedPosition(pos);

                        // With no current drama, clicking the last item only expands the player
                        // and does not switch.
                        if (currentDrama == null && pos == dramaAdapter.getItemCount() - 1) {
                            enterFullscreen();
                        } else {
                            switchDrama(model, pos);
                        }
                    }

                }
            }
        });
        dramaListView.setNumColumns(1);
        dramaListView.setAdapter(dramaAdapter);
        // Focus is requested after the pending layout pass, once the adapter's items exist.
        dramaListView.post(new Runnable() {
            @Override
            public void run() {
                if (dramaListView != null) {
                    dramaListView.requestFocus();
                }
            }
        });

        dramaListView.setSelectedPosition(curIndex);

        // Every drama position is marked as not reported again for this topic.
        resetPlayReports(specialState.getDramas().size());
    }

    @Override
    public void onVideoDetailLoaded(VideoDetailResEntity videoDetail) {
        this.videoDetail = videoDetail;
        if (playerFragment != null) {
            // An existing player gets the new detail at once. The cached copy also feeds the auth
            // tip logic and handleLimitFreeExpired.
            playerFragment.setVideoDetail(videoDetail);
        }
    }

    @Override
    public void onSinglePackageInfoChanged(MemberSinglePackageInfo singlePackage) {
    }

    @Override
    public void onPlayerReset(String title) {
        //player released
        if(playerFragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the state has been
            // saved.
            getChildFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
        }
        playerFragment = null;
        showLoadingState(title);
    }

    @Override
    public void onDramaChanged(SeriesResEntity.SeriesEntity drama, int curIndex) {
        if (drama == null) {
            // A null drama leaves the whole screen unchanged.
            return;
        }

        currentDrama = drama;

        // The tip stays hidden until the next auth result sets it through updateUIPerAuthStatus.
        lookupTipView.setVisibility(View.INVISIBLE);

        //set drama name
        titleView.setText(currentDrama.getName());

        // The list and adapter are moved only when their selection differs from the new index.
        if (dramaAdapter != null && dramaAdapter.getSelectedPosition() != curIndex) {
            dramaListView.setSelectedPosition(curIndex);
            dramaAdapter.setSelectedPosition(curIndex);
        }

        showLoadingState(currentDrama.getName());

        // A failure shown for the previous drama is hidden.
        if (playFailLayout != null && playFailLayout.getVisibility() == View.VISIBLE) {
            playFailLayout.setVisibility(View.GONE);
        }

        if (playerFragment != null) {
            // The old player is dropped. The next onAuthResult builds a new one for the new drama
            // through ensurePlayerFragment.
            getChildFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
            playerFragment = null;
        }
    }

    /**
     * 切换剧集
     */
    private void switchDrama(SeriesResEntity.SeriesEntity drama, int dramaPos) {
        // The auth baselines are cleared so the new drama's first auth result is recorded, not
        // compared with the previous drama's values.
        previousVideoAuth = null;
        previousPackageAuth = null;
        authTipPending = false;
        // The UI is updated before the presenter starts loading, so the loading state shows while
        // the request runs.
        onDramaChanged(drama, dramaPos);
        if (presenter != null) {
            presenter.switchDrama(drama);
        }
    }

    @Override
    public void onPlayStateChanged(boolean play) {
        // true resumes the player's presenter and false pauses the player. Both do nothing before
        // a player exists.
        if (play) {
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
    public boolean handleKeyEvent(KeyEvent event) {
        if (activity == null) return false;
        boolean res = false;
        // Focus is remembered only while windowed, so focus inside the fullscreen player does not
        // overwrite the list position.
        if (!PlayerStatus.isFullscreen()) {
            lastFocusedView = activity.getCurrentFocus();
        }
        // On back press down in fullscreen, when small-window play is disabled, playback is
        // started before leaving fullscreen. The event is then consumed. Outside fullscreen the
        // flag is reset and false is returned so the host handles back. All other keys return
        // false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            if (originalContainerParams != null) {
                if (!PlayerStatus.isSmallWindowPlayEnabled(activity)) {
                    if (playerFragment != null) {
                        playerFragment.startPlayback();
                    }
                }
                exitFullscreen();
                res = true;
            } else {
                PlayerStatus.setFullscreen(false);
            }
        }
        return res;
    }

    @Override
    public void onVideoDetailFailed(int errorCode, Exception msg) {
        // The cached detail is cleared, which makes updateUIPerAuthStatus hide the six-minute tip
        // path.
        videoDetail = null;
        if (playFailLayout == null) {
            playFailLayout = new PlayFailLayout(activity);
            playFailLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry hides the failure, shows loading again and reloads the current drama's
                    // video. Without a presenter or drama it shows an error toast instead.
                    if (presenter != null && currentDrama != null) {
                        playFailLayout.setVisibility(View.GONE);
                        showLoadingState(currentDrama.getName());
                        presenter.loadVideo(currentDrama.getVideoId(), currentDrama);
                    } else {
                        ToastUtil.showLong(activity, "不明原因错误，请退出专题界面再重试");
                    }
                }
            });
            ((ViewGroup) playerContainer).addView(playFailLayout);
        }
        // Only the drama is passed as play data, with the other two arguments null.
        playFailLayout.setPlayData(null, null, currentDrama);
        hideLoadingIfPlaying();
        playFailLayout.setVisibility(View.VISIBLE);
        // The windowed flag is the inverse of fullscreen, so the failure layout lays itself out
        // for the current mode.
        playFailLayout.showPlayState(-401, !PlayerStatus.isFullscreen(), msg.getMessage(), null);
    }

    @Override
    public void onAuthResult(Boolean videoAuthStatus, Boolean pkgAuthStatus, Long pkgId) {
        // The player is ensured before the notify step. On the first result it therefore exists,
        // but the baseline is still null, so the values are only recorded.
        ensurePlayerFragment();

        updateUIPerAuthStatus(videoAuthStatus, pkgAuthStatus);
        notifyAuthResultToPlayer(videoAuthStatus, pkgAuthStatus, pkgId);
    }

    @Override
    public void onAuthTip(String tipMsg) {
        authTipPending = true;
    }

    @Override
    public void onLoadingFinished() {

    }

    private void updateUIPerAuthStatus(Boolean videoAuthStatus, Boolean pkgAuthStatus) {
        // Does nothing unless both statuses and a current drama are known. canSeriesPlayWhole
        // holds when the package is authorized and the drama has an order package id, or when the
        // look type is WHOLE.
        if (videoAuthStatus != null &&
                pkgAuthStatus != null &&
                currentDrama != null) {
            boolean canSeriesPlayWhole = ((pkgAuthStatus && currentDrama.getOrderPackageId() != null) ||
                    "WHOLE".equals(currentDrama.getLookType()));
            LogUtil.d("TopicDramaFragment",
                    "updateUIPerAuthStatus = " + videoAuthStatus +
                            ", canSeriesPlayWhole = " + canSeriesPlayWhole);
            // Example: video auth false, package auth true, a null order package id and the SIX
            // look type outside any free period. This gives canSeriesPlayWhole false and shows the
            // six-minute label. Inside either the drama's or the video's free window it shows the
            // playing text instead. Other look types hide the tip.
            if (!videoAuthStatus && !canSeriesPlayWhole) {
                if (videoDetail != null && currentDrama != null &&
                        "SIX".equals(currentDrama.getLookType())) {
                    if (LimitFreeUtil.isInFreePeriod(activity, currentDrama.getFreeStartTime(), currentDrama.getFreeEndTime()) ||
                            LimitFreeUtil.isInFreePeriod(activity, videoDetail.getFreeStartTime(), videoDetail.getFreeEndTime())) {
                        lookupTipView.setText("播放中");
                        lookupTipView.setVisibility(View.VISIBLE);
                    } else {
                        lookupTipView.setText(getResources().getString(R.string.six_minutes_lookup_toast_label));
                        lookupTipView.setVisibility(View.VISIBLE);
                    }
                } else {
                    lookupTipView.setVisibility(View.INVISIBLE);
                }
            } else {
                lookupTipView.setText("播放中");
                lookupTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void enterFullscreen() {
        // The original params are saved before being replaced. Both views then share one
        // screen-sized params object.
        originalContainerParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        RelativeLayout.LayoutParams fullscreenLayoutParams = new RelativeLayout.LayoutParams(
                ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity));
        playerContainer.setLayoutParams(fullscreenLayoutParams);

        originalPlayerParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        playerLayout.setLayoutParams(fullscreenLayoutParams);

        playerLayout.setFocusable(false);
        // Focus may now enter the player's children; exitFullscreen blocks it again.
        playerLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        frameView.setVisibility(View.INVISIBLE);

        PlayerStatus.setFullscreen(true);

        if (playFailLayout != null && playFailLayout.getVisibility() == View.VISIBLE) {
            // Posted so the retry button appears after the layout change has been applied.
            playFailLayout.post(new Runnable() {
                @Override
                public void run() {
                    playFailLayout.setRetryPlayBtnVisibility(View.VISIBLE, "重试");
                }
            });
        }

        if (startLoadingLayout.getVisibility() == View.VISIBLE) {
            startLoadingLayout.setSmallWindow(false);
        }

        if (!PlayerStatus.isSmallWindowPlayEnabled(activity)) {
            // With small-window play disabled, the preview info would sit under the fullscreen
            // player, so it is hidden.
            previewInfoLayout.setVisibility(View.GONE);
        }

        // A play-path report is sent at most once per drama position per topic load.
        reportPlayPath();

        StatUtil.onEvent(activity, "video_fullscreen_general");
    }

    private void focusDramaItem(int position) {
        if (lastFocusedView != null) {
            // If the last focus was a drama entry, the list is moved to the given position. Any
            // other remembered view simply gets focus back. Nothing happens if none was
            // remembered.
            if (lastFocusedView.getId() == R.id.llyt_drama_entry) {
                dramaListView.setSelectedPosition(position);
            } else {
                lastFocusedView.requestFocus();
            }
        }
    }

    @Override
    public void restoreFocus(int pos) {
        focusDramaItem(pos);
    }

    private void ensurePlayerFragment() {
        // A player is created only for a live activity with a known drama and no existing player,
        // so repeated auth results reuse the same instance.
        if(activity != null && !activity.isFinishing() && currentDrama != null &&
                playerFragment == null) {
            LogUtil.d("TopicDramaFragment", "new PlayerFragment");
            playerFragment = PlayerFragment.newInstance(currentDrama);
            getChildFragmentManager().beginTransaction().
                    replace(R.id.player_layout, playerFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onVideoLimitFreeExpired(Boolean videoAuthStatus, Boolean pkgAuthStatus, MemberPurchaseInfo purchaseInfo) {
        if (playerFragment != null) {
            // The player is told of the expiry with what 1 and arg1 3. The UI side is refreshed
            // even when no player exists.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = 3;
            playerFragment.postMessage(msg);
            LogUtil.i("TopicDramaFragment", "onVideoLimitFreeExpired");
        }
        handleLimitFreeExpired(videoAuthStatus, pkgAuthStatus, purchaseInfo);
    }

    @Override
    public void onDramaLimitFreeExpired(long dramaId, Boolean videoAuthStatus, Boolean pkgAuthStatus, MemberPurchaseInfo purchaseInfo) {
        // Only an expiry for the current drama is acted on. arg2 carries the id narrowed to int.
        if (currentDrama != null && dramaId == currentDrama.getId()) {
            if (playerFragment != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = 4;
                msg.arg2 = (int) dramaId;
                playerFragment.postMessage(msg);
                LogUtil.i("TopicDramaFragment", "onDramaLimitFreeExpired dramaId = " + msg.arg2);
            }
            handleLimitFreeExpired(videoAuthStatus, pkgAuthStatus, purchaseInfo);
        } else {
            LogUtil.w("TopicDramaFragment", "onDramaLimitFreeExpired wrong dramaId");
        }
    }

    @Override
    public void onPackageAuthExpired(int authType, long packageId, MemberPurchaseInfo purchaseInfo, boolean isLogin) {
        LogUtil.i("TopicDramaFragment", "onPackageAuthExpired authType = " + authType
                + ", isLogin = " + isLogin);
        // The expiry toast is shown only for a logged-in user with purchase info. It differs for
        // the SINGLE package type and any other type.
        if (isLogin && purchaseInfo != null) {
            LogUtil.i("TopicDramaFragment", "auth xxx已到期");
            if ("SINGLE".equals(purchaseInfo.getPackageType())) {
                ToastUtil.showShort(activity, "点播已到期");
            } else {
                ToastUtil.showShort(activity, "会员已到期");
            }
        }
    }

    @Override
    public void onVideoSwitch(int position, SeriesResEntity.SeriesEntity curSeries) {
        LogUtil.v("TopicDramaFragment", "onVideoSwitch position = " + position);
        // currentDrama may become null here. In that case fullscreen is left, since there is
        // nothing to play.
        currentDrama = curSeries;
        hideLoadingIfPlaying();
        if(curSeries == null && PlayerStatus.isFullscreen()) {
            exitFullscreen();
        }
    }

    private void handleLimitFreeExpired(Boolean videoAuthStatus, Boolean pkgAuthStatus, MemberPurchaseInfo purchaseInfo) {
        // The tip text is recomputed and the list is redrawn so its items render their new state.
        // The toast is always shown.
        updateUIPerAuthStatus(videoAuthStatus, pkgAuthStatus);
        if (dramaAdapter != null) {
            dramaAdapter.notifyDataSetChanged();
        }
        if (LimitFreeUtil.isLimitFree(videoDetail)) {
            onPurchaseInfoChanged(purchaseInfo);
        }
        LogUtil.i("TopicDramaFragment", "auth 限免结束");
        ToastUtil.showShort(getActivity(), R.string.video_free_limit_expired_tip);
    }

    private void notifyAuthResultToPlayer(Boolean videoAuthStatus, Boolean pkgAuthStatus, Long pkgId) {
        LogUtil.i("TopicDramaFragment", "-------notifyAuthResultToPlayer isVideoAuth = " + videoAuthStatus +
                ", isPackageLookupTrailAuth = " + pkgAuthStatus +
                ", mPreviousAllow = " + previousVideoAuth +
                ", mPreviousBasicAllow = " + previousPackageAuth);
        // While there is no baseline or no player, the values are only recorded. When a baseline
        // and player exist, a change posts what 0 if access is now granted and 1 if it is revoked.
        if (previousVideoAuth != null &&
                previousPackageAuth != null &&
                playerFragment != null) {
            if (previousVideoAuth != videoAuthStatus || previousPackageAuth != pkgAuthStatus) {
                LogUtil.i("TopicDramaFragment", "notifyAuthResultToPlayer 1111");
                // A video-only change sends arg1 0 with the detail's order package id. A
                // package-only change sends arg1 2 with pkgId, or nothing if pkgId is null.
                // Example: (false,false) then (true,true) falls to the third branch and sends only
                // the video message with what 0.
                if (previousVideoAuth != videoAuthStatus && previousPackageAuth == pkgAuthStatus) {
                    Message msg = Message.obtain();
                    msg.what = videoAuthStatus ? 0 : 1;
                    msg.arg1 = 0;
                    msg.obj = videoDetail.getOrderPackageId();
                    playerFragment.postMessage(msg);
                } else if (previousVideoAuth == videoAuthStatus && previousPackageAuth != pkgAuthStatus) {
                    if (pkgId != null) {
                        Message msg = Message.obtain();
                        msg.what = pkgAuthStatus ? 0 : 1;
                        msg.arg1 = 2;
                        msg.obj = pkgId;
                        playerFragment.postMessage(msg);
                    }
                } else if (previousVideoAuth != videoAuthStatus) {
                    Message msg = Message.obtain();
                    msg.what = videoAuthStatus ? 0 : 1;
                    msg.arg1 = 0;
                    msg.obj = videoDetail.getOrderPackageId();
                    playerFragment.postMessage(msg);
                } else if (previousPackageAuth != pkgAuthStatus) {
                    if (pkgId != null) {
                        Message msg = Message.obtain();
                        msg.what = pkgAuthStatus ? 0 : 1;
                        msg.arg1 = 2;
                        msg.obj = pkgId;
                        playerFragment.postMessage(msg);
                    }
                }
                // The baseline moves forward only after a change, so a repeated identical result
                // posts nothing.
                previousVideoAuth = videoAuthStatus;
                previousPackageAuth = pkgAuthStatus;
            }
        } else {
            previousVideoAuth = videoAuthStatus;
            previousPackageAuth = pkgAuthStatus;
        }
    }

    @Override
    public void onPackageIdAuthChanged(Boolean videoAuthStatus, Long pkgId) {
        LogUtil.d("TopicDramaFragment", "onPackageIdAuthChanged isAuth = " + videoAuthStatus + ", packageId = " + pkgId);
    }

    @Override
    public void onBasicLookupTrailAuthChanged(Boolean videoAuthStatus, Long pkgId) {
        LogUtil.d("TopicDramaFragment", "onBasicLookupTrailAuthChanged isAuth = " + videoAuthStatus + ", packageId = " + pkgId);
    }

    @Override
    public void onPurchaseInfoChanged(MemberPurchaseInfo memberIdAuth) {
    }

    private void exitFullscreen() {
        // The flag is cleared first, so the mode checks below and in the presenter see windowed
        // mode.
        PlayerStatus.setFullscreen(false);

        playerLayout.setFocusable(true);
        // Focus stays on the wrapper again, so the border and click handling work as before.
        playerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        if (originalContainerParams != null) {
            playerContainer.setLayoutParams(originalContainerParams);
            // Nulling the saved params is what marks the screen as windowed for handleKeyEvent.
            originalContainerParams = null;
        }
        if (originalPlayerParams != null && playerLayout != null) {
            playerLayout.setLayoutParams(originalPlayerParams);
        }
        frameView.setVisibility(View.VISIBLE);

        if (playFailLayout != null && playFailLayout.getVisibility() == View.VISIBLE) {
            // The retry button is shown only in fullscreen; enterFullscreen re-shows it.
            playFailLayout.setRetryPlayBtnVisibility(View.GONE, null);
        }

        if (startLoadingLayout.getVisibility() == View.VISIBLE) {
            startLoadingLayout.setSmallWindow(true);
        }

        if(presenter != null) {
            presenter.onExitFullscreen();
        }

        // The preview info returns only when small-window play is disabled and a drama is set.
        if (!PlayerStatus.isSmallWindowPlayEnabled(activity) && currentDrama != null) {
            previewInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingIfPlaying() {
        // The loader is hidden only in the modes where showLoadingState shows it. In preview-only
        // mode it is already gone.
        if ((PlayerStatus.isSmallWindowPlayEnabled(activity) || PlayerStatus.isFullscreen())
                && startLoadingLayout.getVisibility() == View.VISIBLE) {
            startLoadingLayout.setVisibility(View.GONE);
        }
    }

    private void reportPlayPath() {
        // -1 stands for no adapter and skips the report.
        int curSeriesPos = -1;
        if (dramaAdapter != null) {
            curSeriesPos = dramaAdapter.getSelectedPosition();
        }
        Boolean hasReported = reportedPlayPaths.get(curSeriesPos);
        if ((hasReported == null || !hasReported) && curSeriesPos != -1) {
            // setValueAt takes an index, not a key. Because resetPlayReports inserts keys 0 to
            // count-1 in order, the index matches the position. Example: entering fullscreen twice
            // on position 2 reports once.
            reportedPlayPaths.setValueAt(curSeriesPos, true);
            ReportPath.report(getContext(), "PATH_TO_PLAY", -1,
                    null, null);
        }
    }

    private void resetPlayReports(int count) {
        // Rebuilds the map with one false entry per drama, replacing all earlier entries.
        if(reportedPlayPaths == null){
            reportedPlayPaths = new SparseArray<>();
        }
        reportedPlayPaths.clear();
        for (int i = 0; i < count; i++) {
            reportedPlayPaths.put(i, false);
        }
    }

    /**
     * 展现“视频加载中”状态
     * @param title 视频标题
     */
    private void showLoadingState(String title) {
        // In small-window or fullscreen mode the loader is shown, sized for the mode and titled.
        // Otherwise the static preview info is shown and the loader hidden.
        if (PlayerStatus.isSmallWindowPlayEnabled(activity) || PlayerStatus.isFullscreen()) {
            startLoadingLayout.setSmallWindow(!PlayerStatus.isFullscreen());
            startLoadingLayout.setName(title);
            if (startLoadingLayout.getVisibility() != View.VISIBLE) {
                startLoadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            previewInfoLayout.setVisibility(View.VISIBLE);
            startLoadingLayout.setVisibility(View.GONE);
        }
    }

    public void stopPlayback() {
        // Releases the player's presenter but keeps the player fragment attached.
        if (playerFragment != null) {
            playerFragment.releasePresenter();
        }
    }
}
