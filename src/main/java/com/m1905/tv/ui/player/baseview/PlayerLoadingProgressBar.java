/*
 * Shows a looping loading bar: a point image slides from the left edge across the view's measured
 * width in 800 ms cycles, speeding up as it goes. Each constructor inflates the inner layout and
 * adds it. After XML inflation, a global-layout listener restarts the slide on each layout pass,
 * so the travel distance follows the current width. The listener is removed on detach and
 * registered again on attach, and setSmallBg swaps the container background and restarts the
 * slide.
 */
package com.m1905.tv.ui.player.baseview;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m1905.tv.R;

public class PlayerLoadingProgressBar extends RelativeLayout {  
    /** 进度条容器 **/  
    private RelativeLayout	progressContainer;  
    /**
     * Set only in onFinishInflate, which Android calls for XML-inflated views; for a view built in
     * code it stays null and the attach and detach hooks do nothing.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
      
    public PlayerLoadingProgressBar(Context context)  
    {  
        super(context);  
        initView();  
    }  
  
    public PlayerLoadingProgressBar(Context context, AttributeSet attrs)  
    {  
        super(context, attrs);  
        initView();  
    }  
  
    public PlayerLoadingProgressBar(Context context, AttributeSet attrs, int defStyle)  
    {  
        super(context, attrs, defStyle);  
        initView();  
    }  
  
    /** 加载布局 **/  
    private void initView()  
    {  
        LayoutInflater inflater = LayoutInflater.from(getContext());  
        // With a null parent the layout_ attributes of the inflated root are dropped, and addView
        // gives it RelativeLayout's default wrap-content params.
        View view = inflater.inflate(R.layout.viewgroup_player_loading_progress, null);        
        progressContainer = (RelativeLayout) view.findViewById(R.id.rllt_bar_container);  
        this.addView(view);  
    }  
  
    /** 开启平移动画 **/  
    private void startLoopAnimation()  
    {  
        this.clearAnimation();  
        ImageView progressImageView = (ImageView) findViewById(R.id.iv_play_loading_point);  
        // Reads the measured width, so before the first measure pass the target is 0 and the point
        // does not move; the layout listener, when registered, restarts the slide with the real
        // width.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, this.getMeasuredWidth(), 0, 0);  
        
        translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);  
        // 1 is Animation.RESTART: each cycle jumps back to x = 0 instead of sliding back.
        translateAnimation.setRepeatMode(1);  
        translateAnimation.setDuration(800);  
        translateAnimation.setInterpolator(new AccelerateInterpolator());  
        progressImageView.startAnimation(translateAnimation);  
    }  
  
    @Override  
    protected void onAttachedToWindow()  
    {  
        super.onAttachedToWindow();  
        if (layoutListener != null) {
            // Removing first keeps a re-attach from registering the same listener twice, which
            // would restart the slide twice per layout pass.
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }  

    @Override
    protected void onDetachedFromWindow()
    {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDetachedFromWindow();
    }
      
    @Override  
    protected void onFinishInflate()  
    {  
        super.onFinishInflate();  
        // While attached, the listener stays registered, so every layout pass restarts the slide
        // from 0 with the current width.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener =  
                new ViewTreeObserver.OnGlobalLayoutListener()  
                {  
                    public void onGlobalLayout()  
                    {  
                    	clearAnimation();  
                        ImageView progressImageView = (ImageView) findViewById(R.id.iv_play_loading_point);  
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, getMeasuredWidth(), 0, 0);  
                      
                        translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);  
                        translateAnimation.setRepeatMode(1);  
                        translateAnimation.setDuration(800);  
                        translateAnimation.setInterpolator(new AccelerateInterpolator());  
                        progressImageView.startAnimation(translateAnimation); 
                    }  
                });  
    }  
    
    public void setSmallBg(boolean small) {
    	if (small) {
    		progressContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_player_loading_progress_bar_bg));
    	} else {
    		progressContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_player_loading_progress_bar_bg_big));
    	}
    	// Restarts at once with the width measured so far, without waiting for the next layout
    	// pass.
    	startLoopAnimation();
    }
}
