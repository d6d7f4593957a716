/*
 * Sits on top of the player as an overlay of layouts for start loading, loading, player state,
 * failure and completion, plus a trial-viewing label. Player events and window-mode calls arrive
 * through IMediaController and are passed on to currentState, one of several MediaState objects
 * that all share this controller. Around each call the controller also keeps its own flags:
 * isSmallWindow, errorOccurred, VIP and lookup mode. It uses them to decide when the six-minute
 * trial notice appears, either as a label in the small window or as a toast in the full window.
 * setMediaPlayer and setVideoInfo supply the data the checks read. After controls are shown, a 3.5
 * second delayed runnable switches back to full-screen mode.
 */
package com.m1905.tv.ui.player.state;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridelix.component.log.LogUtil;
import com.pridelix.component.util.ToastUtil;
import com.pridelix.wscommontv.core.IMediaController;
import com.pridelix.wscommontv.core.IMediaPlayer;
import com.pridelix.wscommontv.core.TimeFormatUtil;
import com.pridelix.wscommontv.model.date.FreeTimeUtil;
import com.pridelix.wscommontv.model.series.SeriesResEntity;
import com.pridelix.wscommontv.model.video.VideoDetailResEntity;
import com.pridelix.wscommontv.presenter.play.PlayPresenter;
import com.pridelix.wstv.model.member.MemberSinglePackageInfo;
import com.m1905.tv.R;
import com.m1905.tv.ui.player.PlayerSettings;
import com.m1905.tv.ui.player.baseview.PlayCompletedLayout;
import com.m1905.tv.ui.player.baseview.PlayFailLayout;
import com.m1905.tv.ui.player.baseview.PlayerLoadingLayout;
import com.m1905.tv.ui.player.baseview.PlayerStartLoadingLayout;
import com.m1905.tv.ui.player.baseview.PlayerStateLayout;

/**
 * 播放器控制层，根据播放事件在各状态之间切换。
 */

public class MediaControllerImpl extends FrameLayout implements IMediaController {

    private VideoDetailResEntity videoDetail;
    private PlayPresenter presenter;
    private IMediaPlayer player;
    private SeriesResEntity.SeriesEntity seriesEntity;
    private boolean isLookupMode;
    private boolean isVip;
    private MemberSinglePackageInfo packageInfo;

    /**
     * Starts true and is then rewritten by enterSmallWindow, enterFullWindow and setVideoInfo. It
     * decides whether the trial notice is a label or a toast, and whether the skip tip can show.
     */
    boolean isSmallWindow = true;
    View rootView;
    PlayFailLayout playFailView;
    PlayerLoadingLayout loadingView;
    PlayerStateLayout stateView;
    PlayerStartLoadingLayout startLoadingView;
    PlayCompletedLayout completedView;
    private TextView trySmallWindowView;
    MediaState currentState;
    MediaState normalState;
    MediaState smallWindowState;
    MediaState fullScreenState;
    MediaState loadingState;
    MediaState errorState;
    MediaState startingState;
    MediaState completedState;

    /**
     * Set when an error reaches onError with video data present and cleared on the next onStarted.
     * While it is set, enterSmallWindow will not bring back the trial label.
     */
    boolean errorOccurred;

    public MediaControllerImpl(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MediaControllerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MediaControllerImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Looks up every overlay layout, then builds each state object around this controller.
     * normalState is the starting state and is also the state that setVideoInfo and onCompleted
     * return to.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.viewgroup_media_controller, this);
        rootView = view.findViewById(R.id.flyt_media_controller_root);

        playFailView = view.findViewById(R.id.layout_play_fail);
        loadingView = view.findViewById(R.id.layout_player_loading);
        stateView = view.findViewById(R.id.layout_player_state);
        startLoadingView = view.findViewById(R.id.layout_start_loading);
        trySmallWindowView = view.findViewById(R.id.tv_small_window_try_look);
        completedView = view.findViewById(R.id.layout_play_completed);

        normalState = new NormalState(this);
        smallWindowState = new SmallWindowState(this);
        fullScreenState = new FullScreenState(this);
        completedState = new CompletedState(this);
        errorState = new ErrorState(this);
        loadingState = new LoadingState(this);
        startingState = new StartingState(this);

        currentState = normalState;
    }


    /**
     * 进入全屏模式
     */
    public void enterFullScreenMode() {
        LogUtil.d("MediaControllerImpl", "enterFullScreenMode");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        currentState.enterFullScreenMode();
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
    }

    /**
     * 切换到小窗口
     */
    @Override
    public void enterSmallWindow() {
        LogUtil.d("MediaControllerImpl", "enterSmallWindow");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        isSmallWindow = true;
        currentState.enterSmallWindow();
        // The start-loading layout is only resized while it is on screen; the progress bar of the
        // loading layout is adjusted every time.
        if (startLoadingView.getVisibility() == View.VISIBLE) {
            startLoadingView.setExpanded(isSmallWindow);
        }
        loadingView.setProgressBarLayoutParams(isSmallWindow);
        // The trial label is shown only when every check passes: the video is not FREE, the user
        // is not VIP, the episode's look type is SIX, lookup mode is on, no error has occurred,
        // the player state is above 0, and neither the video nor the episode free window is
        // active. When any check fails the label is left as it was, not hidden.
        if (videoDetail!= null && !videoDetail.getPayType().equals("FREE")
                && !isVip && seriesEntity != null && seriesEntity.getLookType().equals("SIX") && isLookupMode
                && !errorOccurred && player != null && player.getPlayState() > 0
                && !FreeTimeUtil.isInFreeTime(context, videoDetail.getFreeStartTime(), videoDetail.getFreeEndTime())
                && !FreeTimeUtil.isInFreeTime(context, seriesEntity.getFreeStartTime(), seriesEntity.getFreeEndTime())) {
            trySmallWindowView.setVisibility(View.VISIBLE);
        }
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
    }

    /**
     * 小窗口切换到大窗口
     */
    @Override
    public void enterFullWindow(int pidms) {
        LogUtil.d("MediaControllerImpl", "enterFullWindow");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        isSmallWindow = false;
        currentState.enterFullWindow();
        if (startLoadingView.getVisibility() == View.VISIBLE) {
            startLoadingView.setExpanded(isSmallWindow);
        }
        loadingView.setProgressBarLayoutParams(isSmallWindow);
        // In the full window the trial notice is a toast, not the label, so the label is removed
        // here.
        trySmallWindowView.setVisibility(GONE);
        checkSkipTip();
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
        // Only while playing are the controls shown through exitFullScreenMode. That call also
        // starts the timer that later brings back full-screen mode.
        if (player != null && player.isPlaying()) {
            exitFullScreenMode(pidms, (int) player.getCurrentPosition());
        }
    }

    /**
     * 退出全屏控制。
     *
     * @param pidms     播放内容的总时长
     * @param currentPidms 当前的播放进度
     */
    @Override
    public void exitFullScreenMode(int pidms, int currentPidms) {
        LogUtil.d("MediaControllerImpl", "exitFullScreenMode");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState
                + ", duration = " + pidms + ", currentPos = " + currentPidms);
        currentState.exitFullScreenMode(pidms, currentPidms);
        // Removing the pending runnable before posting restarts the countdown. For example, calls
        // at 0 ms and 2000 ms give a single switch at 5500 ms, not one at 3500 ms.
        removeCallbacks(fullScreenRunnable);
        postDelayed(fullScreenRunnable, 3500);
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
    }

    @Override
    public void onSeekTo(int pidms, int currentPidms, int seekPidms) {
        LogUtil.d("MediaControllerImpl", "onSeekTo");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        currentState.onSeekTo(pidms, currentPidms, seekPidms);
        // Seeking restarts the same 3.5 second countdown, so the controls stay up for that long
        // after the last seek.
        removeCallbacks(fullScreenRunnable);
        postDelayed(fullScreenRunnable, 3500);
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
    }

    @Override
    public void onError(int errorCode, String error, Object extra) {
        LogUtil.w("MediaControllerImpl", "onError code = " + errorCode + ", description = " + error);
        LogUtil.w("MediaControllerImpl", "before mCurrentState = " + currentState);
        // Errors that arrive before setVideoInfo has stored a video are ignored entirely: no state
        // change, the label stays and errorOccurred is not set.
        if (videoDetail != null) {
            currentState.onError(errorCode, packageInfo, error);
            trySmallWindowView.setVisibility(View.GONE);
            errorOccurred = true;
            LogUtil.w("MediaControllerImpl", "after mCurrentState = " + currentState);
        }
    }

    @Override
    public void setVideoInfo(VideoDetailResEntity videoDetail, SeriesResEntity.SeriesEntity seriesEntity,boolean isLookupMode) {
        this.videoDetail = videoDetail;
        this.seriesEntity = seriesEntity;
        this.isLookupMode = isLookupMode;
        isSmallWindow = !PlayerSettings.isFullScreenPlay();
        String name = videoDetail.getName();
        String series = seriesEntity.getNumber() + "";
        boolean isExtra = false;
        // How the title is built: for TIDBITS or OTHER entries the episode's own name is used with
        // no suffix, and the entry counts as extra. Otherwise the suffix is kept only for type 1
        // videos. For a SERIES drama index, number 3 and name X, series becomes 第3集 and the state
        // title becomes X 第3集. For a DATE index the suffix is the formatted release time followed
        // by 期.
        if ("TIDBITS".equals(seriesEntity.getType()) || "OTHER".equals(seriesEntity.getType())) {
            name = seriesEntity.getName();
            series = "";
            isExtra = true;
        } else {
            if (videoDetail.getType() != 1) {
                series = "";
            } else {
                if (videoDetail.getDramaIndex().equals("SERIES")) {
                    series = "第" + series + "集";
                } else if (videoDetail.getDramaIndex().equals("DATE")) {
                    String releaseDateShow = TimeFormatUtil.formatReleaseTime(context, seriesEntity.getReleaseTime(), true);
                    series = releaseDateShow + "期";
                }
            }
        }
        // The second argument is true only for type 1 videos that are not extras.
        stateView.setTitleAndSeries(name + " " + series, (videoDetail.getType() == 1 && !isExtra));
        playFailView.setPlayData(videoDetail, presenter, seriesEntity);
        startLoadingView.setSpeed(0);
        // The completed text joins name and series with no space, unlike the state title and the
        // start-loading name.
        completedView.setText(name + series);
        // When the next item auto-plays or full-screen play is set, the completed layout is hidden
        // up front.
        if (PlayerSettings.isAutoPlayNext(context) || PlayerSettings.isFullScreenPlay()) {
            completedView.setVisibility(View.GONE);
        }
        if (series.isEmpty()) {
            startLoadingView.setName(name);
        } else {
            startLoadingView.setName(name + " " + series);
        }
        if (this.isLookupMode) {
            trySmallWindowView.setText(getResources().getString(R.string.six_minutes_lookup_toast_label));
        }
        // A new video always restarts from normalState, whatever the previous state was.
        currentState = normalState;
    }

    public void onVipChanged(boolean isVip) {
        LogUtil.d("MediaControllerImpl", "onVipChanged isVip = " + isVip);
        this.isVip = isVip;
    }

    /**
     * Visibility changes are ignored unless lookup mode is on and full-screen play is off.
     */
    public void setTrySmallWindowVisibility(int visibility) {
        if (isLookupMode && !PlayerSettings.isFullScreenPlay()) {
            trySmallWindowView.setVisibility(visibility);
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void onStarted(int duration, int currentPos) {
        // A successful start clears any earlier error flag, so enterSmallWindow may show the trial
        // label again.
        errorOccurred= false;

        //开始播放时，如果该视频不在免费时间内，那么提示试看6分钟
        if (videoDetail!= null && !videoDetail.getPayType().equals("FREE")
                && !isVip && seriesEntity != null
                && isLookupMode && "SIX".equals(seriesEntity.getLookType())
                && !FreeTimeUtil.isInFreeTime(context,videoDetail.getFreeStartTime(), videoDetail.getFreeEndTime())
                && !FreeTimeUtil.isInFreeTime(context,seriesEntity.getFreeStartTime(),seriesEntity.getFreeEndTime())) {
            // In the small window the label is shown. In the full window a toast is shown instead,
            // but only when the player reports state 1.
            if (isSmallWindow) {
                trySmallWindowView.setVisibility(View.VISIBLE);
            } else if (player != null && (player.getPlayState() == 1)) {
                String tryVipMsg = getResources().getString(R.string.six_minutes_lookup_toast_label);
                ToastUtil.show(context,tryVipMsg, 1);
            }
        }

        // Runs before the state callback, so the one-time skip tip can appear as soon as playback
        // starts in the full window.
        checkSkipTip();

        LogUtil.d("MediaControllerImpl", "onStarted");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        currentState.onStarted();
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
        // When the state layout is hidden, full-screen play is set and the player is in state 1,
        // the controls are shown at the current position. This also starts the 3.5 second return
        // to full screen.
        if (isStateLayoutHidden()) {
            if (player != null && player.getPlayState() == 1 && PlayerSettings.isFullScreenPlay()) {
                exitFullScreenMode(duration, (int) player.getCurrentPosition());
            }
        }
    }

    /**
     * 状态提示层是否未显示
     */
    @Override
    public boolean isStateLayoutHidden() {
        return stateView.getVisibility() != View.VISIBLE;
    }

    /**
     * 全窗口播放时首次提示跳过片头片尾
     */
    private void checkSkipTip() {
        // All four settings checks must pass and the player must be playing. The first-time flag
        // is cleared only after the toast is shown, so a call made while paused leaves the tip
        // pending for a later call.
        if (!isSmallWindow && PlayerSettings.isSkipTipFirstTime(context) && PlayerSettings.isSkipSupported()
                && PlayerSettings.isSkipHeaderTrailer(context)) {
            if (player != null && player.isPlaying()) {
                ToastUtil.showResource(context, R.string.player_skip_header_trailer_first_time_tip);
                PlayerSettings.setSkipTipFirstTime(context, false);
            }
        }
    }

    @Override
    public void onLoading() {
        LogUtil.d("MediaControllerImpl", "onLoading");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        // The trial label is hidden on every load; onStarted decides again whether to show it.
        trySmallWindowView.setVisibility(GONE);
        currentState.onLoading();
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
    }

    @Override
    public void onPaused(int duration, int currentPos) {
        LogUtil.d("MediaControllerImpl", "onPaused");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        currentState.onPaused(duration, currentPos);
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
    }

    @Override
    public void onSeekCompleted() {
        LogUtil.d("MediaControllerImpl", "onSeekCompleted");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        currentState.onSeekCompleted();
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
    }

    @Override
    public void onHeaderTrailerTime(int headerTime, int trailerTime) {
        // Without a player no total duration is available, so the header and trailer times are
        // dropped.
        if (player != null)
            stateView.setHeaderTrailerTime(headerTime, trailerTime, player.getDuration());
    }

    @Override
    public void onBufferStart() {
        LogUtil.d("MediaControllerImpl", "onBufferStart");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        currentState.onBufferStart();
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
    }

    @Override
    public void onBufferEnd() {
        LogUtil.d("MediaControllerImpl", "onBufferEnd");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        currentState.onBufferEnd();
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
    }

    @Override
    public void onCompleted() {
        LogUtil.d("MediaControllerImpl", "onCompleted");
        LogUtil.d("MediaControllerImpl", "before mCurrentState = " + currentState);
        // The overlay is set up directly here and the current state is not called; the state is
        // reset to normalState afterwards.
        completedView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        stateView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        currentState = normalState;
        LogUtil.d("MediaControllerImpl", "after mCurrentState = " + currentState);
    }

    @Override
    public void release() {
    }

    public boolean isAuthFailShowing() {
        return playFailView.getVisibility() == View.VISIBLE;
    }

    public boolean isCompletedShowing() {
        // Uses isShown, which is false when any ancestor is hidden, unlike isAuthFailShowing,
        // which checks only the fail layout's own visibility.
        return completedView.isShown();
    }

    public void hideAuthFailLayout() {
        LogUtil.d("MediaControllerImpl", "hidAuthFailLayout showTyPe = " + playFailView.getShowType());
        // The fail layout is hidden only for show type -1; for other types it stays visible. The
        // trial label is removed in every case.
        if (-1 == playFailView.getShowType()) {
            playFailView.setVisibility(INVISIBLE);
        }
        trySmallWindowView.setVisibility(GONE);
    }

    public void setMediaPlayer(PlayPresenter presenter, IMediaPlayer player) {
        this.presenter = presenter;
        this.player = player;
    }

    public void setSingleInfo(MemberSinglePackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    /**
     * Posted by exitFullScreenMode and onSeekTo with a 3.5 second delay. When it runs, it asks the
     * current state to enter full-screen mode.
     */
    private Runnable fullScreenRunnable = new Runnable() {
        @Override
        public void run() {
            enterFullScreenMode();
        }
    };

    /**
     * The constructors assign it before initViews runs; the inflater and every string lookup read
     * it.
     */
    private Context context;
}
