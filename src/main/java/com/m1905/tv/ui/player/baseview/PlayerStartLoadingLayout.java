/*
 * Shows the start-of-playback loading screen: a title, a KB/S speed line and a
 * PlayerLoadingProgressBar, all taken from one inflated layout. setExpanded switches between two
 * looks by changing the bar's height, top margin and background, the title's text size, and
 * whether the speed line shows. setName and setSpeed update the text afterwards.
 */
package com.m1905.tv.ui.player.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m1905.tv.R;

public class PlayerStartLoadingLayout extends FrameLayout{
	
	private Context context;
	private TextView nameView;
	private TextView speedView; 
	private PlayerLoadingProgressBar loadingBar;
	private int speed = 0;
	/**
	 * Starts true, so the expanding branch of setExpanded runs only after a collapse.
	 */
	private boolean expanded = true;

	public PlayerStartLoadingLayout(Context context) {
		super(context);
		initView(context);
		
	}
	
	public PlayerStartLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PlayerStartLoadingLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {	
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View view = inflater.inflate(R.layout.viewgroup_player_start_loading, null,false);
		
		nameView = (TextView) view.findViewById(R.id.tv_play_start_loading_name);
		speedView = (TextView) view.findViewById(R.id.tv_play_start_loading_speed);
		speedView.setText("0KB/S");
		
		loadingBar = (PlayerLoadingProgressBar) view.findViewById(R.id.play_start_loading_wheel);
		addView(view);
		// With expanded already true, neither branch of setExpanded runs here, so the sizes from
		// the layout file stay in effect.
		setExpanded(true);
	}
	
	public void setExpanded(boolean expanded) {
		// Collapsing runs on every call and gives a dimen_6dp bar with a dimen_30dp top margin,
		// dimen_25dp title text and a hidden speed line; expanding runs only from the collapsed
		// state and gives dimen_4dp, dimen_18dp, dimen_20dp and a visible speed line.
		if (!expanded) {
			// Passes false, so the collapsed look gets the _big background and the expanded look
			// the small one; both calls also restart the bar's slide.
			loadingBar.setSmallBg(expanded);
			int height = getResources().getDimensionPixelOffset(R.dimen.dimen_6dp);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
			params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_30dp);
			params.gravity = Gravity.CENTER;
			loadingBar.setLayoutParams(params);
			// Pixel units are used because getDimension already converts the resource to pixels.
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_25dp));
			
			speedView.setVisibility(View.GONE);
			this.expanded = false;
		} else if ( !this.expanded) {
			int height = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
			params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_18dp);
			params.gravity = Gravity.CENTER;
			loadingBar.setLayoutParams(params);
			
			loadingBar.setSmallBg(expanded);
			
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_20dp));
			
			speedView.setVisibility(View.VISIBLE);
			this.expanded = true;
		}
	} 
	
	@Override  
    protected void onAttachedToWindow(){  
        super.onAttachedToWindow();  
	}
	
	public void setName(String name){
		if(nameView != null)
			nameView.setText(name);
	}
	
	public void setSpeed(int speed){
		// For example, setSpeed(256) shows 256KB/S; the number is not scaled or rounded.
		this.speed = speed;	
		if(speedView != null)
			speedView.setText(this.speed + "KB/S");
	}

}
