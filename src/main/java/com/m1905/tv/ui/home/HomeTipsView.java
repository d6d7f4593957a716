/*
 * Rotates a list of VIP tip messages through one text line. setTipContent stores the list, sizes
 * the view to fit the widest tip and shows the first one. A handler message then fires every
 * showDuration ms to play a flip animation, and the animation's progress callback swaps to the
 * next tip halfway through. The flip animation is created in onSizeChanged and stored as the text
 * view's tag, so the cycle starts only after the first layout, and only while the window has focus
 * and there are at least two tips. Countdown tips redraw every second through textUpdater, and
 * flagged tips start a sliding icon animation half a second after they appear.
 */
package com.m1905.tv.ui.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelix.component.log.Logger;
import com.pridelix.component.util.ScreenUtil;
import com.pridelix.wscommontv.model.account.VipActivityHelper;
import com.pridelix.wscommontv.model.database.GoldenVipStore;
import com.pridelix.wscommontv.model.time.TimeUtil;
import com.m1905.tv.AppResources.DimenRes;
import com.m1905.tv.AppResources.DrawableRes;
import com.m1905.tv.AppResources.IdRes;
import com.m1905.tv.AppResources.LayoutRes;
import com.m1905.tv.AppResources.StringRes;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页会员提示
 */
public class HomeTipsView extends RelativeLayout {
    /**
     * Message what-values for the handler: the first drives the tip rotation loop, the second
     * starts the icon animation.
     */
    private static final int ANIM_SCHEDULE_MSG = 10086;
    private static final int ANIM_HEART_ONE_MSG = 10001;

    private TextView tvContent;
    /**
     * Marks that this flip has already swapped to the next tip, because progress reports many
     * frames at or past 0.5 and the swap must happen only once per run.
     */
    private boolean tipSwitched = false;
    /**
     * Tracks window focus; stays true on platforms where no focus listener is registered.
     */
    private boolean windowFocused = true;
    /**
     * The same list object passed to setTipContent, not a copy, so removing its first entry in
     * updateForFocus also changes the caller's list.
     */
    private List<VipTip> tips = null;
    private int tipIndex = 0;
    /**
     * Cached from tvContent's tag; stopAnimation sets it to null and canAnimate reloads it from
     * the tag.
     */
    private TipAnimation tipAnimation;
    /**
     * Pixel size of the text view's left and right margins; adjustWidth adds it twice to every
     * width it computes.
     */
    private int contentMargin;
    private Context context;
    //消息显示时长
    private long showDuration = 5000;
    //切换动画时长
    private long animDuration = 800;
    /**
     * The handler reaches the view only through a weak reference, so queued messages do not keep
     * the view reachable.
     */
    private AnimHandler handler = new AnimHandler(new WeakReference<HomeTipsView>(this));
    /**
     * Redraws a countdown tip once per second while the rendered text still differs from the raw
     * content, that is, while a countdown prefix is shown.
     */
    private Runnable textUpdater = new Runnable() {
        @Override
        public void run() {
            // The list may have been replaced or shortened since this runnable was posted.
            if (tips == null || tipIndex >= tips.size()) {
                return;
            }
            SpannableStringBuilder builder = buildTipText(tips.get(tipIndex));
            tvContent.setText(builder);
            // Text equal to the plain content means the countdown is over or out of range, so the
            // loop stops and the width is recomputed for the shorter text.
            if (builder == null || builder.toString().equals(tips.get(tipIndex).getContent())) {
                adjustWidth();
            } else {
                postDelayed(textUpdater, 1000);
            }
        }
    };

    private ImageView tipIcon;
    private ViewTreeObserver.OnWindowFocusChangeListener focusListener;

    public HomeTipsView(Context context) {
        this(context, null);
    }

    public HomeTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Picks the display form by tip type: 1 is a countdown, 2 is remaining stock with the number
     * colored, 3 adds a sold-out prefix, and any other type shows the content as is.
     */
    private SpannableStringBuilder buildTipText(VipTip tip) {
        SpannableStringBuilder builder;
        switch (tip.getType()) {
            //倒记时
            case 1: {
                builder = buildCountdownText(tip);
                break;
            }
            //已抢光
            case 3: {
                builder = new SpannableStringBuilder("已抢光," + tip.getContent());
                break;
            }
            //剩余多少份
            case 2: {
                // For example, a remaining number of 5 gives "仅剩5份，" followed by the content, and
                // the span covers index 2 to 3, just the digit.
                String restNumber = String.valueOf(tip.getActivityInfo().getRemainNumber());
                String content = "仅剩" + restNumber + "份，" + tip.getContent();
                builder = new SpannableStringBuilder(content);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(255, 65, 14));
                int leftEnd = "仅剩".length();
                int rightStart = "仅剩".length() + restNumber.length();
                builder.setSpan(span, leftEnd, rightStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            //普通文字
            default:
                builder = new SpannableStringBuilder(tip.getContent());
                break;
        }
        return builder;
    }

    /**
     * Adds a live countdown prefix only when the deadline is between 0 and 10 minutes away by
     * server time (10 * 60 * 1000 = 600000 ms); outside that window it falls back to
     * buildTipString.
     */
    private SpannableStringBuilder buildCountdownText(VipTip tip) {
        SpannableStringBuilder builder;
        long serverTime = TimeUtil.getServerTime(getContext());
        long remainTime = tip.getActivityInfo().getDeadlineTime() - serverTime;
        if (remainTime < 0 || remainTime > 10 * 60 * 1000) {
            builder = new SpannableStringBuilder(buildTipString(tip));
        } else {
            String content = "距结束" + TimeUtil.formatDuration(remainTime) + "，" + tip.getContent();
            builder = new SpannableStringBuilder(content);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(255, 65, 14));
            int leftEnd = "距结束".length();
            // Colors the eight characters right after the three-character prefix, indices 3 to 11,
            // which is where the formatted duration sits.
            int rightStart = leftEnd + 8;
            builder.setSpan(span, leftEnd, rightStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * progress is the flip animation's interpolated time, from 0 to 1, reported on every frame.
     */
    private TipScrollListener createScrollListener() {
        return new TipScrollListener() {
            @Override
            public void onProgress(float progress) {
                //前半段淡出，过半后切换到下一条并淡入
                if (progress > 0.1f && progress < 0.5f) {
                    // Up to 0.1 nothing changes. Between 0.1 and 0.5 the alpha falls, so 0.4 gives
                    // an alpha of 0.6, and the swap flag is cleared for this run.
                    tipSwitched = false;
                    tvContent.setAlpha(1 - progress);
                } else if (progress >= 0.5f) {
                    // From 0.5 on, the alpha rises with progress and reaches 1 at the end.
                    tvContent.setAlpha(progress);
                    if (!tipSwitched) {
                        tipSwitched = true;
                        // Advances and wraps around: with three tips, index 2 becomes 3, which is
                        // not below the size, so it goes back to 0.
                        tipIndex = (++tipIndex) < tips.size() ? tipIndex : 0;
                        setTipText(tips.get(tipIndex));
                    }
                }
            }
        };
    }

    /**
     * Inflates the layout into this view and applies the shared margin to both sides of the text
     * view. The view starts hidden. The window focus listener API exists only from API 18, so on
     * older versions focusListener stays null and windowFocused stays true.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutRes.viewgroup_home_tips_view, this, true);
        setBackgroundResource(DrawableRes.bg_home_vip_tip);
        tvContent = (TextView) findViewById(IdRes.tv_home_tips_content);
        contentMargin = this.context.getResources().getDimensionPixelSize(DimenRes.dimen_20dp);
        LayoutParams layoutParams = (LayoutParams) tvContent.getLayoutParams();
        layoutParams.leftMargin = contentMargin;
        layoutParams.rightMargin = contentMargin;
        tvContent.setLayoutParams(layoutParams);
        tipIcon = (ImageView) findViewById(IdRes.iv_home_tips);
        setVisibility(GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            focusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    windowFocused = hasFocus;
                    updateForFocus(hasFocus);
                }
            };
        }
    }

    /**
     * Regaining focus restarts the rotation from the first tip; losing focus stops the loop.
     */
    private void updateForFocus(boolean hasFocus) {
        if (hasFocus) {
            if (tips == null || tips.size() == 0) {
                return;
            }                                                                               //黄金vip引导二维码逻辑判断
            // Drops the golden VIP QR code tip when it comes first and the store reports it
            // disabled. If none of the remaining tips has an icon animation, the plain background
            // is restored.
            if (getResources().getText(StringRes.golden_vip_qrcode_home_tip).toString().equals(tips.get(0).getContent()) && !GoldenVipStore.isQrcodeTipEnabled(context)) {
                tips.remove(0);
                boolean anim = false;
                for (VipTip tip : tips) {                                                           //剩余提示都无图标动画时恢复背景
                    if (tip.isShowAnim()) {
                        anim = true;
                        break;
                    }
                }
                if (!anim) {
                    setBackgroundResource(DrawableRes.bg_home_vip_tip);
                }
            }

            // Always restarts at index 0; if the removal left the list empty, the view is hidden
            // instead.
            tipIndex = 0;
            if (tips.size() > 0) {
                setTipText(tips.get(0));
                scheduleAnimation();
            } else {
                setVisibility(GONE);
            }
        } else {
            stopAnimation();
        }
    }

    //创建普通字符串
    private String buildTipString(VipTip tip) {
        // Plain-string form used when the deadline is outside the ten-minute window; the prefix
        // here depends on VipActivityHelper.isInCountdown rather than on that window.
        String content;
        if (VipActivityHelper.isInCountdown(getContext(), tip.getActivityInfo())) {
            long serverTime = TimeUtil.getServerTime(getContext());
            content = "距结束" + TimeUtil.formatDuration(tip.getActivityInfo().getDeadlineTime() - serverTime) + "，" + tip.getContent();
        } else {
            content = tip.getContent();
        }
        return content;
    }

    /**
     * Keeps at most one pending rotation message: any earlier one is removed before a new one is
     * posted showDuration ms ahead.
     */
    private void scheduleAnimation() {
        if (!canAnimate()) {
            stopAnimation();
        } else {
            if (handler.hasMessages(ANIM_SCHEDULE_MSG)) {
                handler.removeMessages(ANIM_SCHEDULE_MSG);
            }
            Logger.d("HomeTipsView", "startAnimaDelay...");
            handler.sendEmptyMessageDelayed(ANIM_SCHEDULE_MSG, showDuration);
        }
    }

    //开始动画
    private boolean startAnimation() {
        // Returns whether the flip started; AnimHandler reschedules only on true, so false ends
        // the loop until scheduleAnimation is called again.
        if (!canAnimate()) {
            stopAnimation();
            return false;
        } else {
            if (tvContent.getAnimation() != null) {
                tvContent.clearAnimation();
            }
            // Cancels and resets the shared animation instance so it replays from time zero.
            resetAnimation();
            tvContent.startAnimation(tipAnimation);
            Logger.d("HomeTipsView", "startAnima...");
        }
        return true;
    }

    /**
     * Acts only while a rotation message is pending and the animation is cached; it then clears
     * both and stops the flip and the countdown updater.
     */
    private void stopAnimation() {
        if (tvContent != null && handler.hasMessages(ANIM_SCHEDULE_MSG) && tipAnimation != null) {
            handler.removeMessages(ANIM_SCHEDULE_MSG);
            tvContent.clearAnimation();
            tipAnimation = null;
            Logger.d("HomeTipsView", "stopAnima...");
            removeCallbacks(textUpdater);
        }
    }

    /**
     * All four must hold: window focus, at least two tips, the text view, and an animation, which
     * exists only after onSizeChanged has stored it as the tag.
     */
    private boolean canAnimate() {
        if (!windowFocused) {
            return false;
        }
        if (tips == null || tips.size() < 2) {
            return false;
        }
        if (tvContent == null) {
            return false;
        }
        if (tipAnimation == null) {
            tipAnimation = (TipAnimation) tvContent.getTag();
            if (tipAnimation == null) {
                return false;
            }
        }
        return true;
    }

    private void resetAnimation() {
        if (tipAnimation != null) {
            tipAnimation.cancel();
            tipAnimation.reset();
        }
    }

    //调整控件长度
    private void adjustWidth() {
        // Sets the width to the widest rendered tip plus both margins, kept between 135dp and
        // 225dp plus margins. Example with 30 px margins, 135dp as 202 px and 225dp as 337 px:
        // tips measuring 150 and 300 px give a width of 360 px, and a 400 px tip would be capped
        // at 397 px. Requires tips to be non-null.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        //最小控件宽度
        int minWidth = contentMargin * 2 + context.getResources().getDimensionPixelSize(DimenRes.dimen_135dp);
        for (VipTip tip : tips) {
            //文字长度
            float tipWidth = contentMargin * 2 + tvContent.getPaint().measureText(buildTipText(tip).toString());
            minWidth = minWidth >= (int) tipWidth ? minWidth : (int) tipWidth;
        }
        //最大控件宽度
        int maxWidth = contentMargin * 2 + context.getResources().getDimensionPixelSize(DimenRes.dimen_225dp);
        minWidth = minWidth > maxWidth ? maxWidth : minWidth;
        layoutParams.width = minWidth;
        setLayoutParams(layoutParams);
    }

    /**
     * 启动图标动画
     */
    private void startIconAnimation() {
        // Shows the icon and, over 900 ms, slides it from the left edge to 55dp short of the
        // measured width while fading it from opaque to invisible; the end listener hides it
        // again.
        tipIcon.setVisibility(VISIBLE);

        TranslateAnimation transAnim = new TranslateAnimation(ScreenUtil.dip2px(context, 0), getMeasuredWidth() - ScreenUtil.dip2px(context, 55), 0, 0);
        transAnim.setDuration(900);
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipIcon.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(900);
        alphaAnim.setInterpolator(PathInterpolatorCompat.create(1.0f, 0.0f, 0.55f, 0.0f));

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(transAnim);
        set.addAnimation(alphaAnim);

        tipIcon.startAnimation(set);
    }

    private void setTipText(VipTip tip) {
        // Updates only while the text view is visible. It first removes any pending countdown
        // tick, so a tick left over from the previous tip cannot overwrite this one.
        if (tvContent != null && tvContent.getVisibility() == VISIBLE) {
            removeCallbacks(textUpdater);
            tvContent.setText(buildTipText(tip));
            if (tip.getType() == 1) {
                postDelayed(textUpdater, 1000);
            }
            //黄金vip引导二维码或者图标动画
            boolean isShowAnim = getResources().getText(StringRes.golden_vip_qrcode_home_tip).toString().equals(tip.getContent()) && tips.indexOf(tip) == 0 || tip.isShowAnim();
            if (isShowAnim && windowFocused) {
                Logger.i("HomeTipsView", "isShowAnim = TRUE");
            }
            // Queues the icon animation 500 ms after the tip appears; otherwise it cancels any
            // icon animation still pending from the previous tip.
            if (tip.isShowAnim() && windowFocused) {
                Logger.w("HomeTipsView", "isShowAnim = TRUE");
                handler.removeMessages(ANIM_HEART_ONE_MSG);
                handler.sendEmptyMessageDelayed(ANIM_HEART_ONE_MSG, 500);

            } else {
                handler.removeMessages(ANIM_HEART_ONE_MSG);
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null below API 18, where no listener is registered.
        if (focusListener != null) {
            getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onDetachedFromWindow() {
        // Removes the same listener so the view tree stops calling a detached view.
        if (focusListener != null) {
            getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reuses the animation stored on the text view's tag, so later size changes do not create
        // a second instance.
        tipAnimation = (TipAnimation) tvContent.getTag();
        if (tipAnimation == null) {
            // The pivot at x 0 and half the text height makes the flip turn about the line's
            // horizontal middle.
            tipAnimation = new TipAnimation(0, tvContent.getMeasuredHeight() / 2f);
            tipAnimation.setDuration(animDuration);
            tipAnimation.setScrollListener(createScrollListener());
            tvContent.setTag(tipAnimation);
        }
        // The first point where canAnimate can succeed, so the rotation loop starts here if tips
        // were set earlier.
        scheduleAnimation();
    }

    /**
     * Null or empty input stores the list as given and hides the view. Otherwise it stops any
     * running cycle and restarts from the first tip, computing the width before the view becomes
     * visible.
     */
    public void setTipContent(List<VipTip> tips) {
        if (tips != null && tips.size() != 0) {
            for (int i = 0; i < tips.size(); i++) {
                Logger.d("HomeTipsView", "xxxxds setTipContent tip" + i + " = " + tips.get(i).getContent());
            }
            stopAnimation();
            this.tips = tips;
            adjustWidth();
            tipIndex = 0;
            setTipText(this.tips.get(0));
            scheduleAnimation();
            setVisibility(VISIBLE);
        } else {
            this.tips = tips;
            setVisibility(GONE);
        }
    }

    private static class AnimHandler extends Handler {
        private WeakReference<HomeTipsView> owner;

        public AnimHandler(WeakReference<HomeTipsView> owner) {
            this.owner = owner;
        }

        /**
         * Calls super first, then acts on what. A started flip immediately queues the next one, so
         * flips repeat every showDuration ms (5000 by default), each lasting animDuration ms
         * (800).
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case ANIM_SCHEDULE_MSG:
                    if (owner.get() != null) {
                        boolean animed = owner.get().startAnimation();
                        if (animed) {
                            owner.get().scheduleAnimation();
                        }
                    }
                    break;
                case ANIM_HEART_ONE_MSG:
                    if (owner.get() != null) {
                        owner.get().startIconAnimation();
                    }
                    break;
            }
        }
    }

    /**
     * Flips the text about the X axis through the pivot, reporting each frame's progress to the
     * listener before applying the transform.
     */
    class TipAnimation extends Animation {
        private Camera camera;
        private final float pivotX;
        private final float pivotY;
        private TipScrollListener listener;

        public TipAnimation(float pivotX, float pivotY) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
        }

        public void setScrollListener(TipScrollListener listener) {
            this.listener = listener;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (listener != null) {
                listener.onProgress(interpolatedTime);
            }

            final Camera camera = this.camera;
            final Matrix matrix = t.getMatrix();

            final float fromDegrees = 0.0f;
            final float toDegrees = 180.0f;
            final float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

            // The second half subtracts 180, so the angle runs from 0 to 90 and then from -90 to
            // 0. At 0.75 it is 135 - 180 = -45, so the text never appears mirrored.
            final float rotY = interpolatedTime > 0.5f ? degrees - 180.0f : degrees;

            camera.save();
            camera.translate(0, 0, interpolatedTime);
            camera.rotateX(rotY);
            camera.getMatrix(matrix);
            camera.restore();

            final float centerX = pivotX;
            final float centerY = pivotY;

            // Translating by the pivot before and after makes the camera rotation turn about the
            // pivot instead of the origin.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // applyTransformation uses this camera, so initialize must run first, which the
            // framework does before the animation draws.
            camera = new Camera();
        }
    }

    interface TipScrollListener {
        void onProgress(float progress);
    }
}
