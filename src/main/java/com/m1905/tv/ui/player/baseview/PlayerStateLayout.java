/*
 * Draws the player overlay for the pause, seek and playing states. It shows a title bar, a state
 * icon, and a seek bar with total and current times, a time bubble drawn by TextMoveLayout, and
 * marks at the stored header and trailer times. Each show method makes the views visible, sets the
 * bar's max and passes a position to updateSeekState. updateSeekState clamps that position, then
 * moves the bar, bubble, texts and marks. Visibility changes start and stop the title marquee and
 * the clock. When FeatureFlags.animationEnabled is on at construction, an inner
 * AnimationController slides and fades the title and seek layers in and out.
 */
package com.m1905.tv.ui.player.baseview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelix.component.log.Logger;
import com.pridelix.wscommontv.model.util.TimeUtil;
import com.pridelix.wscommontv.ui.anim.InterpolatorFactory;
import com.pridelix.wscommontv.ui.view.MarqueeTextView;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.config.FeatureFlags;
import com.m1905.tv.ui.view.TimeAndWifiInfoView;

/**
 * 播放器状态布局。
 * 用于暂停播放，快进/快退时显示状态和进度。
 */
public class PlayerStateLayout extends RelativeLayout {

    /** 标题布局 */
    private View titleLayout;

    /** 标题文本 */
    private MarqueeTextView titleView;

    /** 提示播放状态(快进、快退、暂停)的图标 */
    private ImageView stateIcon;

    /** 进度条布局 */
    private View seekBarLayout;

    /** 进度条 */
    private GradualSeekBar seekBar;

    /** 总时间 */
    private TextView totalTimeView;

    /** 拖动框 */
    private TextMoveLayout seekToLayout;

    /** 当前播放时间 */
    private TextView currentTimeView;

    /** 动画控制处理 */
    private AnimationController animations;
    /** 片头位置标记 */
    private View contentStartView;
    /** 片尾位置标记 */
    private View contentEndView;
    /** 片头时间 */
    private int headerStart;
    /** 片尾时间 */
    private int trailerStart;
    /** 是否设置过片头和片尾时间 */
    private boolean hasHeaderTrailer;
    /** 当前时间和wifi信息 */
    private TimeAndWifiInfoView timeInfoView;
    /** 菜单设置提示图标 */
    private ImageView menuSettingTip;
    /** 是否为多集视频 */
    private boolean multiSeries;
    /** 视频标题 */
    private String title;

    public PlayerStateLayout(Context context) {
        super(context);
        initViews();
    }

    public PlayerStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /** 更新片头片尾标记位置 */
    private void updateSeekBarMargins(int mTotal) {
        // Places each mark by its share of the total time. For example, headerStart 90000 of
        // mTotal 5400000 on a 1200 px bar gives leftMargin 20. When hasHeaderTrailer is false the
        // marks are left as they were, neither moved nor hidden.
        if (hasHeaderTrailer) {
            // Width is 0 before the bar is laid out, which puts both marks at margin 0.
            int w = seekBar.getWidth();
            if (headerStart > 0) {
                RelativeLayout.LayoutParams params = (LayoutParams) contentStartView.getLayoutParams();
                params.leftMargin = (int) (headerStart * 1.0f / mTotal * w);
                contentStartView.setLayoutParams(params);
                contentStartView.setVisibility(View.VISIBLE);
            } else {
                contentStartView.setVisibility(View.GONE);
            }

            if (trailerStart > 0) {
                RelativeLayout.LayoutParams params = (LayoutParams) contentEndView.getLayoutParams();
                params.leftMargin = (int) (w * (trailerStart * 1.0f / mTotal));
                contentEndView.setLayoutParams(params);
                contentEndView.setVisibility(View.VISIBLE);
            } else {
                contentEndView.setVisibility(View.GONE);
            }
        }
    }

    /** 更新播放，快进/快退进度 */
    private void updateSeekState(boolean showSeekTo, int mTotal, int mCurProgress){
        // Positions outside 0..mTotal are clamped, so a seek target past the end shows as mTotal
        // in the bar, the bubble and the current-time text.
        if (mCurProgress > mTotal) {
            mCurProgress = mTotal;
        }
        if (mCurProgress < 0) {
            mCurProgress = 0;
        }
        seekToLayout.setVisibility(View.VISIBLE);
        seekToLayout.setMyTop(getSeekBarTop());
        // Must run before getSeekBarLeft, which computes the thumb position from the bar's
        // progress.
        seekBar.setProgress(mCurProgress);
        int seekLeft = getSeekBarLeft();
        if (showSeekTo) {
            seekToLayout.setMyLeft(seekLeft);
            seekToLayout.setText(TimeUtil.formatTime(mCurProgress));
            seekToLayout.invalidate();
        } else {
            seekToLayout.setVisibility(View.GONE);
        }

        totalTimeView.setText(TimeUtil.formatTime(mTotal));
        currentTimeView.setText(TimeUtil.formatTime(mCurProgress));
        // 更新片头片尾标记位置
        updateSeekBarMargins(mTotal);
        // The menu tip image is picked on every update from the multiSeries flag stored by
        // setTitleAndSeries.
        if (multiSeries) {
            menuSettingTip.setImageResource(AppResources.drawable.bg_play_menu_setting_multi_series);
        } else {
            menuSettingTip.setImageResource(AppResources.drawable.bg_play_menu_setting);
        }
    }

    /** 初始化View */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(AppResources.layout.viewgroup_player_state, this);
        titleLayout = view.findViewById(AppResources.id.layout_title);
        titleView = (MarqueeTextView) view.findViewById(AppResources.id.tv_title);
        stateIcon = (ImageView) view.findViewById(AppResources.id.iv_player_state);
        seekBarLayout = view.findViewById(AppResources.id.layout_seek_bar);
        seekBar = (GradualSeekBar) view.findViewById(AppResources.id.seek_bar);
        totalTimeView = (TextView) view.findViewById(AppResources.id.tv_play_total_time);
        currentTimeView = (TextView) view.findViewById(AppResources.id.tv_play_current_time);
        seekToLayout = (TextMoveLayout) view.findViewById(AppResources.id.layout_play_seek_to);
        contentStartView = view.findViewById(AppResources.id.view_video_content_start);
        contentEndView = view.findViewById(AppResources.id.view_video_content_end);
        timeInfoView = (TimeAndWifiInfoView) view.findViewById(AppResources.id.tv_current_time);
        menuSettingTip = (ImageView) view.findViewById(AppResources.id.iv_menu_setting_tip);
        // animations is created only if the flag is on at this point; later flag changes neither
        // create nor drop it, which is why the other uses check it for null.
        if (FeatureFlags.animationEnabled) {
            animations = new AnimationController();
            stateIcon.setVisibility(View.INVISIBLE);
            seekToLayout.setVisibility(View.INVISIBLE);
        }
    }

    /** 获取拖动条中心Y坐标 */
    private int getSeekBarTop() {
        int[] location = new int[2];
        seekBar.getLocationOnScreen(location);
        // Screen Y of the bar's vertical center, e.g. a bar at screen y 900 with height 20 gives
        // 910.
        return location[1] + seekBar.getHeight() / 2;
    }

    /** 获取拖动条中thumb位置 */
    private int getSeekBarLeft() {
        // Maps progress to x in the parent's coordinates, shifted by one step. For example,
        // progress 49 of max 99 on a 500 px bar at left 100 gives 50/100 * 500 + 100 = 350. With
        // max 0 the ratio is 1, which places the point at the bar's right edge.
        return (int) ((seekBar.getProgress() + 1.0) / (seekBar.getMax() + 1.0) * seekBar.getWidth() + seekBar.getLeft());
    }

    /** 隐藏暂停，快进/快退 图标 */
    public void hideControls() {
        stateIcon.setVisibility(View.INVISIBLE);
        seekToLayout.setVisibility(View.INVISIBLE);
    }

    /** 显示暂停状态 */
    public void showPaused(int mTotal, int mCurProgress) {
        titleLayout.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        seekBarLayout.setVisibility(View.VISIBLE);
        seekToLayout.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(AppResources.drawable.ic_video_pause);

        seekBar.setMax(mTotal);
        // Keeps the larger of the bar's progress and mCurProgress, so pausing never moves the bar
        // back: bar at 60000 and player at 58000 shows 60000.
        int currentPosition = seekBar.getProgress();
        int progress = currentPosition >= mCurProgress ? currentPosition : mCurProgress;
        updateSeekState(false, mTotal, progress);
    }

    /** 显示快进/快退 */
    public void showSeekMove(int mTotal, int mCurProgress, int mSeekTo) {
        titleLayout.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        seekBarLayout.setVisibility(View.VISIBLE);
        seekToLayout.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);

        // A zero step leaves whichever icon was set before.
        int moveStep = mSeekTo - mCurProgress;
        if (moveStep > 0) {
            stateIcon.setImageResource(AppResources.drawable.ic_video_play_move_right);
        } else if (moveStep < 0) {
            stateIcon.setImageResource(AppResources.drawable.ic_video_play_move_left);
        }

        seekBar.setMax(mTotal);
        // The bar and bubble show the seek target, not the playing position; mCurProgress only
        // decides the arrow direction.
        updateSeekState(true, mTotal, mSeekTo);
    }

    /** 设置Visibility，并根据visibility做动画处理 */
    public void setVisibilityAnimated(int visibility, boolean animated, int animationMode) {
        // Animates only when the flag is on and the visibility actually changes; every other call
        // cancels running animations and applies the visibility at once.
        if (animated && FeatureFlags.animationEnabled && visibility != getVisibility()) {
            if (visibility == View.VISIBLE) {
                // Calls the base class directly, so the override's marquee start is skipped and
                // the timer is started explicitly below.
                super.setVisibility(visibility);
                timeInfoView.startTimerAndRegisterListener();
                if (animations != null) {
                    animations.playEnterAnimation(animationMode);
                }
            } else {
                // The view keeps its current visibility until the exit set ends and applies the
                // requested value; only the clock stops now.
                timeInfoView.cancelTimerAndUnregisterListener();
                if (animations != null) {
                    animations.playExitAnimation(visibility);
                }
            }
        } else {
            // Read before cancelAnimations, which would stop exitSet and make isRunning return
            // false.
            boolean exiting = animations != null && animations.exitSet != null && animations.exitSet.isRunning();
            if (animations != null) {
                animations.cancelAnimations();
            }
            // Goes through the override, which acts only when the value differs from the current
            // one.
            setVisibility(visibility);
            // An interrupted exit already stopped the timer while the view stayed visible.
            if (exiting && visibility == View.VISIBLE) {
                timeInfoView.startTimerAndRegisterListener();
            }
        }
    }

    public void setTitleAndSeries(String title, boolean multiSeries) {
        this.title = title;
        titleView.setText(title);
        this.multiSeries = multiSeries;

        // Resetting to 0 lets showPaused, which keeps the larger of bar and player progress, start
        // from the new title's position.
        seekBar.setProgress(0);
    }

    /** 显示播放状态 */
    public void showForDuration(int durationMs, int currentMs) {
        titleLayout.setVisibility(View.VISIBLE);
        // The icon is hidden in this state, and updateSeekState hides the bubble because
        // showSeekTo is false.
        stateIcon.setVisibility(View.INVISIBLE);
        seekBarLayout.setVisibility(View.VISIBLE);
        seekToLayout.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);

        Logger.debug("PlayerStateLayout", "mIMediaPlayer.getDuration() = " + durationMs);
        seekBar.setMax(durationMs);

        updateSeekState(false, durationMs, currentMs);
    }

    public int getSeekBarProgress() {
        return seekBar.getProgress();
    }

    /** 设置片头和片尾的位置时间 */
    public void setHeaderTrailerTime(int header, int trailer, boolean hasHeaderTrailer) {
        // Only stored here; the marks move on the next updateSeekState call. The times use the
        // same units as the total passed to the show methods.
        this.headerStart = header;
        this.trailerStart = trailer;
        this.hasHeaderTrailer = hasHeaderTrailer;
    }

    @Override
    public void setVisibility(int visibility) {
        // 可见性变化时启停标题滚动和时间信息计时
        if (visibility != getVisibility()) {
            // Repeated calls with the same value skip this block, so the marquee and timer are not
            // started twice.
            super.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                titleView.startMarquee(); // 开始标题滚动
                timeInfoView.startTimerAndRegisterListener();
            } else {
                // 停止标题滚动
                titleView.stopMarquee();
                timeInfoView.cancelTimerAndUnregisterListener();
            }
        }
    }

    /** 动画控制器 */
    class AnimationController {

        /** 显示动画 */
        private AnimatorSet enterSet;
        /** 隐藏动画 */
        private AnimatorSet exitSet;
        /** 动画类型 */
        private int animationMode;
        /** 动画结束后，控制视图的Visibility */
        private int exitVisibility;

        /**
         * Both sets are built once and reused; every start replays the same animators, and their
         * listeners read animationMode and exitVisibility when they run.
         */
        public AnimationController() {
            enterSet = createEnterAnimator();
            exitSet = createExitAnimator();
        }

        private AnimatorSet createEnterAnimator() {
            // On enter the title slides down from one title-layer height above and the seek layer
            // slides up from one seek-layer height below, both fading in over 400 ms.
            ObjectAnimator titleTrans = ObjectAnimator.ofFloat(titleLayout, "translationY",
                    -getContext().getResources().getDimension(AppResources.dimen.video_player_state_title_layer_height), 0.0f);
            ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleLayout, "alpha", 0.0f, 1.0f);

            ObjectAnimator seekTrans = ObjectAnimator.ofFloat(seekBarLayout, "translationY",
                    getContext().getResources().getDimension(AppResources.dimen.video_player_state_seekbar_layer_height), 0.0f);
            ObjectAnimator seekAlpha = ObjectAnimator.ofFloat(seekBarLayout, "alpha", 0.0f, 1.0f);
            // Scale effects ride on seekAlpha's updates so they follow its 0 to 1 value: mode 2
            // scales and moves the bubble and the icon, mode 1 only the icon, other modes neither.
            seekAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // 模式2时拖动框一起缩放
                    if (animationMode == 2) {
                        // Recomputed each frame because the seek layer is still moving, so the
                        // bubble follows the bar's live position.
                        seekToLayout.setMyTop(getSeekBarTop());
                        seekToLayout.setMyLeft(getSeekBarLeft());
                        seekToLayout.setScale(value);
                        seekToLayout.invalidate();
                    }
                    if (animationMode == 1 ||
                            animationMode == 2) {
                        stateIcon.setScaleX(value);
                        stateIcon.setScaleY(value);
                    }
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(InterpolatorFactory.getInstance().getInterpolator(8));
            set.setDuration(400);
            set.playTogether(titleTrans, titleAlpha, seekTrans, seekAlpha);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Starting the icon at scale 0 keeps it from showing at full size before the
                    // first update frame.
                    if (animationMode == 1 ||
                            animationMode == 2) {
                        stateIcon.setScaleX(0);
                        stateIcon.setScaleY(0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel both restore all views to fully shown, so an interrupted
                    // enter never leaves them half faded.
                    resetViewState();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetViewState();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            return set;
        }

        /**
         * Puts every animated property back to its shown value; after an exit this runs once the
         * visibility is applied, so the hidden views are ready for the next enter.
         */
        private void resetViewState() {
            titleLayout.setTranslationY(0);
            titleLayout.setAlpha(1);
            seekBarLayout.setTranslationY(0);
            seekBarLayout.setAlpha(1);
            stateIcon.setScaleX(1);
            stateIcon.setScaleY(1);
            seekToLayout.setScale(1);
        }

        private AnimatorSet createExitAnimator() {
            ObjectAnimator titleTrans = ObjectAnimator.ofFloat(titleLayout, "translationY",
                    0.0f, -getContext().getResources().getDimension(AppResources.dimen.video_player_state_title_layer_height));
            ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleLayout, "alpha", 1.0f, 0.0f);

            ObjectAnimator seekTrans = ObjectAnimator.ofFloat(seekBarLayout, "translationY",
                    0.0f, getContext().getResources().getDimension(AppResources.dimen.video_player_state_seekbar_layer_height));
            ObjectAnimator seekAlpha = ObjectAnimator.ofFloat(seekBarLayout, "alpha", 1.0f, 0.0f);
            // Unlike the enter set, the exit set scales the bubble and icon whenever they are
            // visible, whatever animationMode is.
            seekAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    if (seekToLayout.getVisibility() == View.VISIBLE) {
                        seekToLayout.setMyTop(getSeekBarTop());
                        seekToLayout.setMyLeft(getSeekBarLeft());
                        seekToLayout.setScale(value);
                        seekToLayout.invalidate();
                    }
                    if (stateIcon.getVisibility() == View.VISIBLE) {
                        stateIcon.setScaleX(value);
                        stateIcon.setScaleY(value);
                    }
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(InterpolatorFactory.getInstance().getInterpolator(8));
            set.setDuration(400);
            set.playTogether(titleTrans, titleAlpha, seekTrans, seekAlpha);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Uses the base class so the override's marquee and timer code is not run; the
                    // timer was already cancelled when the exit began.
                    PlayerStateLayout.super.setVisibility(exitVisibility);
                    resetViewState();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetViewState();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            return set;
        }

        /** 取消所有动画 */
        public void cancelAnimations() {
            // Each cancel fires that set's listeners, which reset the animated properties.
            if (enterSet != null && enterSet.isRunning()) {
                enterSet.cancel();
            }
            if (exitSet != null && exitSet.isRunning()) {
                exitSet.cancel();
            }
        }

        public void playEnterAnimation(int animationMode) {
            Logger.info("PlayerStateLayout", "====do ENTER animation");
            Logger.info("PlayerStateLayout", "mEnterAnimatorSet isRunning = " + (enterSet == null ? null : enterSet.isRunning())
                                     + ", mExitAnimatorSet.isRunning = " + (exitSet == null ? null : exitSet.isRunning()));
            // A running exit is stopped first so the two sets never drive the same properties at
            // once.
            if (exitSet != null && exitSet.isRunning()) {
                exitSet.cancel();
            }
            // If an enter is already running it keeps going and the new animationMode is ignored.
            if (enterSet == null || !enterSet.isRunning()) {
                this.animationMode = animationMode;
                enterSet.start();
            }
        }

        public void playExitAnimation(int visibility) {
            Logger.info("PlayerStateLayout", "====do exit animation");
            Logger.info("PlayerStateLayout", "mEnterAnimatorSet isRunning = " + (enterSet == null ? null : enterSet.isRunning())
                                     + ", mExitAnimatorSet.isRunning = " + (exitSet == null ? null : exitSet.isRunning()));
            if (enterSet != null && enterSet.isRunning()) {
                enterSet.cancel();
            }
            // Likewise, a running exit keeps its first exitVisibility, so a later GONE or
            // INVISIBLE request is dropped.
            if (exitSet == null || !exitSet.isRunning()) {
                this.exitVisibility = visibility;
                exitSet.start();
            }
        }
    }
}
