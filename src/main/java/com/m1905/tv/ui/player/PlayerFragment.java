/*
 * Runs a video player inside a fragment and serves as the view for a PlayerPresenter, which is
 * built in onCreateView from the series passed in the arguments. Most player callbacks are
 * forwarded to the media controller view once it exists. A global layout listener compares the
 * root view's size with the screen size to switch between full-screen and small-window modes. On
 * each switch it moves focus, notifies the presenter, and starts or changes the series when
 * entering full screen. Lifecycle methods pause, resume and release the presenter. A
 * weak-reference handler sends posted auth messages back to the controller and presenter.
 */
package com.m1905.tv.ui.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.pridelix.component.log.LogUtils;
import com.pridelix.component.utils.ScreenUtils;
import com.pridelix.component.utils.ToastUtils;
import com.pridelix.wscommontv.model.series.SeriesResEntity;
import com.pridelix.wscommontv.model.utils.PackageUtil;
import com.pridelix.wscommontv.model.utils.TimeUtil;
import com.pridelix.wscommontv.model.video.VideoDetailResEntity;
import com.pridelix.wscommontv.player.IMediaController;
import com.pridelix.wscommontv.player.IMediaPlayer;
import com.pridelix.wscommontv.presenter.player.IPlayerView;
import com.pridelix.wscommontv.presenter.player.PlayerPresenter;
import com.pridelix.wstv.model.member.MemberSinglePackageInfo;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.player.menu.PlayerMenuDialog;
import com.m1905.tv.ui.player.state.MediaControllerImpl;

import java.lang.ref.WeakReference;

public class PlayerFragment extends Fragment implements IPlayerView {
  /**
   * Bundle key that newInstance writes the series under and onCreate reads it back from.
   */
  private static final String VIDEO_MEDIA = "video_media";
  private Context context;
  private ViewGroup playerRoot;
  private ViewGroup videoContainer;
  private IMediaController mediaController;
  private MemberSinglePackageInfo memberPackageInfo;
  private IMediaPlayer mediaPlayer;
  private VideoDetailResEntity videoDetail;
  private PlayerPresenter presenter;
  private PlayerMenuDialog menuDialog;
  private SeriesResEntity.SeriesEntity seriesEntity;
  /**
   * Set when onSeriesLoaded receives null. It is cleared on the next entry into full screen, where
   * it chooses between startPlay and changeSeries.
   */
  private boolean seriesPending = false;
  /**
   * True between onPause and onResume. The auth handler and pausePlayer check it so they do not
   * restart or touch playback while the fragment is paused.
   */
  private boolean paused = false;

  /**
   * With a null entity no arguments are attached, so onCreate leaves seriesEntity unset.
   */
  public static PlayerFragment newInstance(SeriesResEntity.SeriesEntity seriesEntity) {
    PlayerFragment fragment = new PlayerFragment();
    if (seriesEntity != null) {
      Bundle args = new Bundle();
      args.putSerializable(VIDEO_MEDIA, seriesEntity);
      fragment.setArguments(args);
    }
    return fragment;
  }

  /**
   * True for 3.5 s after the start-position toast appears. During that window interceptKeyEvent
   * consumes D-pad left, and onCompletion and onPlayerCreated cancel the toast.
   */
  private boolean startTipShowing = false;

  /**
   * Formats the duration with TimeUtil.formatTime into the tip string resource and shows it as a
   * long toast. The no-argument Handler binds to the calling thread's looper, so this must run on
   * a looper thread.
   */
  private void showStartPositionTip(int duration) {
    startTipShowing = true;

    String format = context.getResources().getString(AppResources.StringRes.player_play_start_position_tip);
    ToastUtils.show(context, String.format(format, TimeUtil.formatTime(duration, false)), Toast.LENGTH_LONG);

    // 3500 ms matches the length of Toast.LENGTH_LONG, so the flag clears about when the toast
    // disappears.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        startTipShowing = false;
      }
    }, 3500L);
  }

  @Override
  public int interceptKeyEvent(int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
        if (startTipShowing) {
          return 1;
        }
      }
    }
    return 0;
  }

  @Override
  public void onCompletion() {
    // Cancels the start tip so it does not stay on screen after playback has ended.
    if (startTipShowing) {
      ToastUtils.cancel();
    }

    if (mediaController != null) {
      mediaController.onCompletion();
    }
  }

  @Override
  public void onBufferingUpdate(int value) {
    if (mediaController != null) {
      mediaController.onBufferingUpdate(value);
    }
  }

  @Override
  public void onProgressUpdate(int value, int total) {
    if (mediaController != null) {
      mediaController.onProgressUpdate(value, total);
    }
  }

  @Override
  public void onVideoSizeChanged(int width, int height, int pixelWidthHeightRatio) {
    if (mediaController != null) {
      mediaController.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
    }
  }

  @Override
  public void onError(int errorCode, String errorMessage, Object errorArg) {
    LogUtils.e("PlayerFragment", "onError mMemberSinglePackageInfo = " + memberPackageInfo + ", code = " + errorCode);
    if (mediaController != null) {
      if (videoDetail != null && "SINGLE_CHIP".equalsIgnoreCase(videoDetail.getPayType())) {
        if (errorCode != 0 || memberPackageInfo != null) {
          mediaController.onError(errorCode, errorMessage, errorArg);
        }
      } else {
        mediaController.onError(errorCode, errorMessage, errorArg);
      }
    }
  }

  @Override
  public void onVipAuthChanged(long packageId, boolean isVip, SeriesResEntity.SeriesEntity pSeriesEntity) {
    // Acts only when packageId is the video's order package according to PackageUtil, or equals
    // the given series' order package id. When isVip is true, the auth-fail layout is hidden
    // before onVipChanged runs.
    if (mediaController != null && videoDetail != null && (PackageUtil.isOrderPackage(packageId, videoDetail) || (pSeriesEntity != null && pSeriesEntity.getOrderPackageId() != null && packageId == pSeriesEntity.getOrderPackageId()))) {
      LogUtils.i("PlayerFragment", "onVipAuthChanged isVip = " + isVip + ", id = " + packageId + ", orderPackageId = " + videoDetail.getOrderPackageId());
      if (isVip) {
        ((MediaControllerImpl) mediaController).hideAuthFailLayout();
      }
      ((MediaControllerImpl) mediaController).onVipChanged(isVip);
    }
  }

  @Override
  public void onSeriesLoaded(SeriesResEntity.SeriesEntity seriesEntity) {
    LogUtils.d("PlayerFragment", "mSeriesEntity = " + seriesEntity);
    if (seriesEntity == null) {
      seriesPending = true;
      if (videoContainer != null) {
        videoContainer.setVisibility(View.INVISIBLE);
      }
    } else {
      this.seriesEntity = seriesEntity;
      if (videoContainer != null) {
        videoContainer.setVisibility(View.VISIBLE);
      }

      if (StringCheckUtil.isTv()) {
        playerRoot.requestFocus();
      }
    }
    if (menuDialog != null) {
      menuDialog.hide();
    }
  }

  @Override
  public void onVideoDetailLoaded(VideoDetailResEntity videoDetail) {
    this.videoDetail = videoDetail;
  }

  @Override
  public void updateVideoInfo(VideoDetailResEntity info, SeriesResEntity.SeriesEntity seriesId, boolean isPlaying) {
    if (mediaController != null) {
      mediaController.updateVideoInfo(info, seriesId, isPlaying);
    }
  }

  @Override
  public void onSinglePackageInfo(boolean isVip, MemberSinglePackageInfo memberSinglePackageInfo) {
    memberPackageInfo = memberSinglePackageInfo;
    ((MediaControllerImpl) mediaController).setSingleInfo(memberSinglePackageInfo);
    // When the user is not VIP, package info and a series are present, the auth state is 0, and
    // neither the auth-fail nor the completed layout is showing, the package description is shown
    // as a code-0 error and playback is paused. This call goes straight to the controller, so it
    // skips the SINGLE_CHIP filter in onError.
    if (!isVip && memberSinglePackageInfo != null && seriesEntity != null) {
      if (presenter != null && presenter.getAuthState() == 0 && !isControllerPlaying() && !((MediaControllerImpl) mediaController).isCompletedShowing()) {
        mediaController.onError(0, memberPackageInfo.getDescription(), null);
        if (presenter != null) {
          presenter.pausePlay();
        }
      }
    }
  }

  @Override
  public void showTrySmallWindow(int errorCode) {
    ((MediaControllerImpl)mediaController).setTrySmallWindowVisibility(View.VISIBLE);
  }

  @Override
  public void onStarted(int newState, int duration) {
    if (mediaController != null) {
      mediaController.onStarted(newState, duration);
      // 检测当前页面是否有焦点，如果没有直接暂停
      if (getActivity() != null && !getActivity().hasWindowFocus() && mediaPlayer != null &&
              mediaPlayer.isPlaying()) {
        if (menuDialog == null || !menuDialog.isMenuShowing()) {
          LogUtils.e("PlayerFragment", "onStarted, but need to pause");
          mediaPlayer.pause();
        }
      }
    }
    if (StringCheckUtil.isTv() && duration > 1000 && mediaPlayer.getPlayType() == 1) {
      showStartPositionTip(duration);
    }
  }

  @Override
  public boolean isControllerShowing() {
    return mediaController != null ? mediaController.isControllerShowing() : false;
  }

  @Override
  public void onPlayerCreated() {
    if (startTipShowing) {
      ToastUtils.cancel();
    }
    mediaPlayer = PlayerManager.getInstance(getContext()).getPlayer();
    ((MediaControllerImpl) mediaController).setMediaPlayer(presenter, mediaPlayer);
    if (mediaController != null) {
      mediaController.onPlayerCreated();
    }
  }

  @Override
  public void onStateChanged(int oldState, int newState) {
    if (mediaController != null) {
      mediaController.onStateChanged(oldState, newState);
    }
  }

  @Override
  public void onPaused() {
    if (mediaController != null) {
      mediaController.onPaused();
    }
  }

  @Override
  public void onInfo(int errorCode, int extra) {
    if (mediaController != null) {
      mediaController.onInfo(errorCode, extra);
    }
  }

  @Override
  public void onBufferingStart() {
    if (mediaController != null) {
      mediaController.onBufferingStart();
    }
  }

  @Override
  public void onBufferingEnd() {
    if (mediaController != null) {
      mediaController.onBufferingEnd();
    }
  }

  @Override
  public void onSeekComplete() {
    if (mediaController != null) {
      mediaController.onSeekComplete();
    }
  }

  @Override
  public void hideMenu() {
    if (menuDialog != null) {
      menuDialog.hide();
    }
  }

  @Override
  public void showMenu() {
    if (getActivity() != null && !getActivity().isFinishing()) {
      if (menuDialog == null) {
        menuDialog = new PlayerMenuDialog(getActivity());
      }
      boolean isTryEnabled = "POSITIVE".equals(seriesEntity.getType()) || "TRAILER".equals(seriesEntity.getType());
      menuDialog.showMenu(isTryEnabled);
    }
  }

  @Override
  public boolean isPaused() {
    return paused;
  }

  /**
   * Reports the controller's auth-fail-showing state, or false when there is no controller.
   */
  public boolean isControllerPlaying() {
    return mediaController != null ? ((MediaControllerImpl) mediaController).isAuthFailShowing() : false;
  }

  /**
   * Starts at -1 so the first layout pass always applies one mode. After that, each branch runs
   * only on a real transition, not on every layout pass.
   */
  private int layoutState = -1; // 0，全屏状态； 1，小视频状态
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      LogUtils.i("PlayerFragment", "onVideoSizeChanged width= " + videoContainer.getWidth() + "; height = " + videoContainer.getHeight());
      LogUtils.i("PlayerFragment", "onVideoSizeChanged ScreenUtils.getScreenWidth(mContext)= " + ScreenUtils.getScreenWidth(context) + "; ScreenUtils.getScreenHeight(mContext) = " + ScreenUtils.getScreenHeight(context));

      // Full screen means the root width equals the screen width and its height is at least the
      // screen height. For example, on a 1920x1080 screen a root of 1920x1080 gives state 0, and
      // 960x540 gives state 1.
      if (playerRoot.getWidth() == ScreenUtils.getScreenWidth(context) && playerRoot.getHeight() >= ScreenUtils.getScreenHeight(context)) {
        if (layoutState != 0) {
          layoutState = 0;
          if (playerRoot != null) {
            LogUtils.i("PlayerFragment", "mVideoContainer.requestFocus()");
            playerRoot.setFocusable(true);
            playerRoot.setFocusableInTouchMode(true);
            playerRoot.requestFocus();
            // Allows children to take focus again after small mode blocked them.
            playerRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
          }
          if (presenter != null) {
            presenter.onFullScreen();
          }
          // A pending series is started only if nothing is playing and a series is known, and the
          // flag is cleared either way. Otherwise, when online, the current series is passed to
          // changeSeries. This branch needs mediaPlayer to be set.
          if (seriesPending) {
            if (!mediaPlayer.isPlaying() && seriesEntity != null) {
              LogUtils.i("PlayerFragment", "MediaPlayerMgr 1");
              if (presenter != null) {
                presenter.startPlay(seriesEntity);
              }
            }
            seriesPending = false;
          } else if (!StringCheckUtil.isOffline(context) && presenter != null) {
            changeSeries(seriesEntity);
          }
        }
      } else {
        if (layoutState != 1) {
          // In small mode the root drops focus and blocks its children, so D-pad focus moves to
          // the surrounding views.
          layoutState = 1;
          if (presenter != null) {
            presenter.onSmallScreen();
          }
          playerRoot.setFocusable(false);
          playerRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    LogUtils.d("PlayerFragment", "onCreate");
    super.onCreate(savedInstanceState);
    Bundle argument = getArguments();
    if (argument != null && argument.containsKey(VIDEO_MEDIA)) {
      seriesEntity = (SeriesResEntity.SeriesEntity) argument.getSerializable(VIDEO_MEDIA);
    }
    context = getActivity();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View layout = inflater.inflate(AppResources.LayoutRes.fragment_player, container, false);
    playerRoot = (ViewGroup) layout.findViewById(AppResources.IdRes.rlyt_player_root);
    playerRoot.setFocusable(true);
    playerRoot.setKeepScreenOn(true);
    playerRoot.setOnKeyListener(keyListener);
    playerRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    videoContainer = (ViewGroup) layout.findViewById(AppResources.IdRes.video_container);
    mediaController = (IMediaController) layout.findViewById(AppResources.IdRes.media_controller);
    presenter = new PlayerPresenter(context, this, seriesEntity);
    presenter.init(videoContainer, AppUtils.getRecommendAfterPlay(getContext()));
    ((MediaControllerImpl) mediaController).setMediaPlayer(presenter, null);
    return layout;
  }

  @Override
  public void onDestroy() {
    LogUtils.d("PlayerFragment", "onDestroy");
    super.onDestroy();
    if (presenter != null) {
      presenter.release();
      presenter = null;
    }
    if (menuDialog != null) {
      menuDialog.dismiss();
      menuDialog = null;
    }
  }

  @Override
  public void onPause() {
    LogUtils.d("PlayerFragment", "PlayFragment onPause");
    super.onPause();
    paused = true;
    if (videoDetail != null) {
      if (presenter != null) {
        presenter.pausePlay();
      }
    }
  }

  @Override
  public void onResume() {
    LogUtils.i("PlayerFragment", "PlayFragment onResume getCurrentFocus = " + getActivity().getCurrentFocus());
    super.onResume();
    paused = false;
    if (videoDetail != null) {
      if ((!((MediaControllerImpl) mediaController).isAuthFailShowing()) && presenter != null) {
        presenter.resumePlay();
      }
    }
  }

  /**
   * The message is handled on this fragment's handler thread. what 0 takes the auth-success path,
   * and any other value goes to presenter.handleAuthMessage.
   */
  public void postMessage(Message msg) {
    handler.sendMessage(msg);
  }

  /**
   * Works only in small-window mode, and only when the player is playing and the fragment is not
   * paused.
   */
  public void pausePlayer() {
    if (layoutState != 1) {
      return;
    }
    if (mediaPlayer != null && mediaPlayer.isPlaying() && !paused) {
      mediaPlayer.pause();
    }
  }

  /**
   * Does what onDestroy does, but only after video detail has loaded. Once the presenter is null,
   * resumePresenter, changeSeries and startPlayback do nothing.
   */
  public void releasePresenter() {
    if (videoDetail != null) {
      if (presenter != null) {
        presenter.release();
        presenter = null;
      }
      if (menuDialog != null) {
        menuDialog.dismiss();
        menuDialog = null;
      }
    }
  }

  /**
   * Restores play only in small-window mode.
   */
  public void resumePresenter() {
    if (layoutState != 1) {
      return;
    }
    if (presenter != null) {
      presenter.restorePlay();
    }
  }

  public void requestSurfaceLayout() {
    if (mediaPlayer != null && mediaPlayer.getVideoView() != null) {
      mediaPlayer.getVideoView().requestLayout();
    }
  }

  public void changeSeries(final SeriesResEntity.SeriesEntity pSeriesEntity) {
    // Proceeds when the auth-fail layout is hidden, or when a different series object is passed,
    // compared by reference. For example, passing the same object while auth-fail is showing does
    // nothing. A created player is also required.
    if (!((MediaControllerImpl) mediaController).isAuthFailShowing() || (pSeriesEntity != null && seriesEntity != null && pSeriesEntity != seriesEntity)) {
      if (mediaPlayer != null && presenter != null) {
        presenter.changeSeries(pSeriesEntity);
      }
    }
  }

  public void startPlayback() {
    // Blocked while auth-fail is showing, or before onPlayerCreated has supplied the player.
    if (!((MediaControllerImpl) mediaController).isAuthFailShowing()) {
      if (mediaPlayer != null && presenter != null) {
        presenter.play();
      }
    }
  }

  /**
   * Sends every root key event to the presenter. It returns false once the presenter is released,
   * so the system handles the key instead.
   */
  private View.OnKeyListener keyListener = new View.OnKeyListener() {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      LogUtils.d("PlayerFragment", "PlayFragment dispatchKeyEvent event.getKeyCode() = " + event.getKeyCode());
      LogUtils.d("PlayerFragment", "PlayFragment dispatchKeyEvent event.getAction() = " + event.getAction());
      return presenter != null ? presenter.onKey(v, keyCode, event) : false;
    }
  };

  private Handler handler = new PlayerHandler(this);

  /**
   * Static with a weak reference so queued messages do not keep a destroyed fragment alive.
   * Messages are dropped once the fragment is collected or its controller is null.
   */
  private static class PlayerHandler extends Handler {

    private WeakReference<PlayerFragment> fragmentRef;

    public PlayerHandler(PlayerFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      if (fragmentRef.get() != null && fragmentRef.get().mediaController != null) {
        LogUtils.e("PlayerFragment", "PlayerFragment auth handleMessage what = " + msg.what + ", arg1 = " + msg.arg1);
        if (msg.what == 0) {
          // A nonzero auth state hides the auth-fail layout and resumes play unless the fragment
          // is paused. arg1 0 additionally marks the user as VIP.
          if (fragmentRef.get().presenter != null && fragmentRef.get().presenter.getAuthState() != 0) {
            ((MediaControllerImpl) fragmentRef.get().mediaController).hideAuthFailLayout();
            if (!fragmentRef.get().paused) {
              if (fragmentRef.get().presenter != null) {
                fragmentRef.get().presenter.resumePlay();
              }
            }
          }
          if (msg.arg1 == 0) {
            ((MediaControllerImpl) fragmentRef.get().mediaController).onVipChanged(true);
          }
        } else if (fragmentRef.get().presenter != null) {
          fragmentRef.get().presenter.handleAuthMessage(msg);
        }
      }
    }
  }
}
