/*
 * Draws the seek-bar thumb image at a point given by setMyLeft and setMyTop, with a bubble image
 * holding the text above it, all scaled by setScale. The setters only store values, so callers
 * must call invalidate to redraw.
 */
package com.m1905.tv.ui.player.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.pridelix.component.log.Logger;
import com.m1905.tv.R;

public class TextMoveLayout extends View {
	private Paint textPaint;
	private Paint bitmapPaint;
	private String text = "text";

	/**
	 * Bitmap 左边描绘坐标
	 */
	private int left = 0;
	private int top = 0;
	private float textHeight = 0.0f;
	private Bitmap bubbleBitmap = null;
	private Bitmap thumbBitmap = null;
	// 文字相对气泡高度的垂直偏移比例
	private float textOffsetRatio = 1 / 20.0f;
	private float scale = 1.0f;
			
	public TextMoveLayout(Context context) {
		super(context);
		initPaints();
	}
	
	public TextMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public TextMoveLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
		bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_video_player_seekbar_bubble,options);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_video_player_seekbar_thumb);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		textPaint = new Paint();
        textPaint.setAntiAlias(true);
          textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);
		int size=this.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
        Logger.debug("TextMoveLayout"," textSize = " +size);
        textPaint.setTextSize(size);
        textPaint.setColor(Color.BLACK);
        // The pixel text size doubles as the text height when placing the baseline inside the
        // bubble.
        textHeight = size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Returning at scale 0 also keeps the divisions by scale below from dividing by zero.
		if (scale == 0.0f)
			return;
		Logger.debug("TextMoveLayout", " 1 .. mTimeBubbleBitmap.getHeight() = " + bubbleBitmap.getHeight());
		Logger.debug("TextMoveLayout", " mTimeBubbleBitmap.getWidth() = " + bubbleBitmap.getWidth());
		Logger.debug("TextMoveLayout", " mLeft = " + left);
		Logger.debug("TextMoveLayout", " mTextHeight = " + textHeight);
		canvas.save();
		// Coordinates are divided by scale after scaling the canvas so the anchor stays on the
		// same point: scale 0.5 and left 400 draw at 800 scaled units, which is 400 view pixels.
		canvas.scale(scale, scale);
		// Lifts the bubble by its own height plus a quarter of the thumb height, so its bottom
		// sits a quarter thumb height above the anchor.
		canvas.translate(0, -bubbleBitmap.getHeight() - thumbBitmap.getHeight() / 4);
		canvas.drawBitmap(bubbleBitmap, 
				left / scale - bubbleBitmap.getWidth() / 2,
				top / scale,
						bitmapPaint);
		// CENTER alignment centres the text on left; the baseline sits one twentieth of the bubble
		// height plus the text height below the bubble's top.
		canvas.drawText(text, 
				left / scale, 
				top / scale + bubbleBitmap.getHeight() * textOffsetRatio + textHeight ,
				textPaint);
		canvas.restore();
		canvas.save();
		canvas.scale(scale, scale);
		// Drawn after restore, so the bubble's translate does not apply and the thumb is centred
		// on the anchor both ways.
		canvas.drawBitmap(thumbBitmap, 
				left / scale - thumbBitmap.getWidth() / 2, 
				top / scale - thumbBitmap.getHeight() / 2, 
				bitmapPaint);
		canvas.restore();
	}

	/**
	 * 设置绘制Bitmap 左边描绘坐标
	 */
	public void setMyLeft(int left) {
		this.left = left;
	}

	public void setMyTop(int top) {
		this.top = top;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public void setScaleX(float scaleX) {
		// Only forwards to View.setScaleX; the drawing scale set by setScale is unchanged.
		super.setScaleX(scaleX);
	}


	public void setText(String mString) {
		this.text = mString;
	}

}
