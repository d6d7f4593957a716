/*
 * Builds a focusable poster tile from a Fresco image, an optional second image inflated from a
 * ViewStub, a left badge image, a right text or drawable badge, a lower-right caption and up to
 * three scrolling bottom lines. Construction reads the styled attributes, inflates the layout into
 * this RelativeLayout and applies any sizes and colors that were set. Callers then fill the
 * content through the setters. The bottom-info container is only looked up on the first
 * setBottomInfo call, so marquee start/stop and the bottom-info visibility calls do nothing before
 * then. Focus and unfocus swap the background drawable and decide whether the lower-right caption
 * shows.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelix.component.util.DisplayUtil;
import com.pridelix.wscommontv.ui.view.BackgroundDrawable;
import com.pridelix.wscommontv.ui.view.MarqueeTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.m1905.tv.R;

public class PictureView extends RelativeLayout {
    /**
     * Highest 1-based index that setBottomInfo accepts; the container holds one MarqueeTextView
     * per index.
     */
    private static final int MAX_BOTTOM_INFO_SIZE = 3;
    /**
     * Read by onPictureViewUnFocused to decide whether a caption that has text stays visible after
     * focus leaves; defaults to showing it.
     */
    private boolean mIsShowBottomInfo = true;
    private Context mContext;
    public SimpleDraweeView mSimpleDraweeView;
    public SimpleDraweeView mAssistDraweeView;
    private ImageView mLeftSuperscriptIv;
    private TextView mRightSuperscriptTv;
    private TextView mRightBottomSuperscriptTv;
    private LinearLayout mBottomInfoLinearLayout;
    private int mBottomInfoBgRes;
    /**
     * Holds a color resource id, not a color value; 0 means unset, and setBottomInfo only applies
     * it when it is greater than zero.
     */
    private int mBottomInfoTextColor;
    private int mRightBottomTextColor;
    /**
     * Pixel sizes from attributes; 0 means the attribute was absent and the layout's own value is
     * kept.
     */
    private int mRightBottomTextSize;
    private int mRightSuperscriptWidth;
    private int mRightSuperscriptHeight;
    /**
     * Pixel text sizes for the first, second and third bottom lines; 0.0f leaves that line at its
     * layout size.
     */
    private float mBottomFirstIndexTextSize;
    private float mBottomSecondIndexTextSize;
    private float mBottomThirdIndexTextSize;
    /**
     * Captured from the layout after inflation so setRightSuperscript can restore it after
     * switching long labels to the smaller size.
     */
    private float mRightSuperscriptTextSize;

    public PictureView(Context context) {
        super(context);
        init(context, null);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Every styled value is copied into fields before the TypedArray is recycled, and the child
     * views configured below only exist after the inflate call.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PictureView);
        mBottomInfoBgRes = typedArray.getResourceId(R.styleable.PictureView_bottomInfoBg, 0);
        mBottomInfoTextColor = typedArray.getResourceId(R.styleable.PictureView_bottomInfoTextColor, 0);
        mRightBottomTextSize = typedArray.getDimensionPixelSize(R.styleable.PictureView_rightBottomTextSize, 0);
        // Falls back to the unfocused menu text color when the attribute is not set.
        mRightBottomTextColor = typedArray.getColor(R.styleable.PictureView_rightBottomTextColor, getResources().getColor(R.color.home_menu_item_textcolor_unfocused));
        mRightSuperscriptWidth = typedArray.getDimensionPixelOffset(R.styleable.PictureView_rightSuperscriptWidth, 0);
        mRightSuperscriptHeight = typedArray.getDimensionPixelOffset(R.styleable.PictureView_rightSuperscriptHeight, 0);
        mBottomFirstIndexTextSize = typedArray.getDimension(R.styleable.PictureView_bottomFirstIndexTextSize, 0.0f);
        mBottomSecondIndexTextSize = typedArray.getDimension(R.styleable.PictureView_bottomSecondIndexTextSize, 0.0f);
        mBottomThirdIndexTextSize = typedArray.getDimension(R.styleable.PictureView_bottomThirdIndexTextSize, 0.0f);
        typedArray.recycle();
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root makes the layout's children direct children here, so
        // the findViewById calls below can find them.
        layoutInflater.inflate(R.layout.viewgroup_picture_view, this);
        setBackGround();
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.drawee_view_picture_bg);
        mLeftSuperscriptIv = (ImageView) findViewById(R.id.iv_picture_left_superscript);
        mRightSuperscriptTv = (TextView) findViewById(R.id.tv_picture_right_superscript);
        // Read after inflation, so this is the layout's text size in pixels, the same unit that
        // setTextSize with COMPLEX_UNIT_PX expects later.
        mRightSuperscriptTextSize = mRightSuperscriptTv.getTextSize();
        mRightBottomSuperscriptTv = (TextView) findViewById(R.id.tv_right_bottom_superscript);
        mRightBottomSuperscriptTv.setTextColor(mRightBottomTextColor);
        if (mRightBottomTextSize > 0) {
            mRightBottomSuperscriptTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightBottomTextSize);
        }
        // Layout params are only overridden for positive sizes; otherwise the XML width and height
        // stay.
        if (mRightSuperscriptWidth > 0) {
            mRightSuperscriptTv.getLayoutParams().width = mRightSuperscriptWidth;
        }
        if (mRightSuperscriptHeight > 0) {
            mRightSuperscriptTv.getLayoutParams().height = mRightSuperscriptHeight;
        }
    }

    public void addAlphaLayerView() {
    }

    public void setAlphaLayerVisibility(int visibility) {
    }

    private void setBackGround() {
        setBackground(new BackgroundDrawable(mContext, R.drawable.bg_home_custom_normal));
    }

    public void onPictureViewFocused() {
        onPictureViewFocused(false);
    }

    /**
     * The caption shows only when requested and when it has text; in every other case it is
     * hidden. Any bottom-line marquees then start.
     */
    public void onPictureViewFocused(boolean showBottomSuerscript) {
        setBackground(new BackgroundDrawable(mContext, R.drawable.bg_home_custom_focused));
        if (showBottomSuerscript) {
            if (!TextUtils.isEmpty(mRightBottomSuperscriptTv.getText())) {
                mRightBottomSuperscriptTv.setVisibility(VISIBLE);
            } else {
                mRightBottomSuperscriptTv.setVisibility(GONE);
            }
        } else {
            mRightBottomSuperscriptTv.setVisibility(GONE);
        }
        startOrStopMarquee(true);
    }

    /**
     * Restores the normal background. Caption visibility changes only when the caption has text,
     * following mIsShowBottomInfo; an empty caption keeps whatever visibility it already had.
     */
    public void onPictureViewUnFocused() {
        setBackground(new BackgroundDrawable(mContext, R.drawable.bg_home_custom_normal));
        if (!TextUtils.isEmpty(mRightBottomSuperscriptTv.getText())) {
            if (mIsShowBottomInfo) {
                mRightBottomSuperscriptTv.setVisibility(VISIBLE);
            } else {
                mRightBottomSuperscriptTv.setVisibility(GONE);
            }
        }
        startOrStopMarquee(false);
    }

    /**
     * Each child of the bottom container is cast to MarqueeTextView, so the container must hold
     * only those. Nothing runs until setBottomInfo has looked the container up.
     */
    private void startOrStopMarquee(boolean isStart) {
        if (mBottomInfoLinearLayout != null) {
            for (int i = 0; i < mBottomInfoLinearLayout.getChildCount(); i++) {
                MarqueeTextView marqueeTextView = (MarqueeTextView) mBottomInfoLinearLayout.getChildAt(i);
                if (isStart) {
                    marqueeTextView.startMarquee();
                } else {
                    marqueeTextView.stopMarquee();
                }
            }
        }
    }

    /**
     * Non-null paths go through a Fresco controller that decodes preview frames and autoplays
     * animations. Passing the old controller lets Fresco reuse it instead of building a fresh one.
     */
    public void setImageURI(String imagePath) {
        if (imagePath != null) {
            ImageDecodeOptions options = ImageDecodeOptions.newBuilder()
                    .setDecodePreviewFrame(true)
                    .build();
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imagePath))
                    .setImageDecodeOptions(options)
                    .setResizeOptions(new ResizeOptions(getLayoutParams().width, getLayoutParams().height))
                    .build();
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(mSimpleDraweeView.getController())
                    .setAutoPlayAnimations(true)
                    .build();
            mSimpleDraweeView.setController(draweeController);
        } else {
            mSimpleDraweeView.setImageURI(imagePath);
        }
    }

    /**
     * The first non-empty path inflates the stub. On later calls the stub is no longer found, so
     * it is skipped and the already inflated view is reused. An empty or null path only hides the
     * assist view, and only if it was ever inflated.
     */
    public void setAssistDraweeViewImageURI(String imagePath) {
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub_view_picture_assist);
        if (TextUtils.isEmpty(imagePath)) {
            mAssistDraweeView = (SimpleDraweeView) findViewById(R.id.drawee_view_picture_assist);
            if (mAssistDraweeView != null) {
                mAssistDraweeView.setVisibility(GONE);
            }
        } else {
            if (stub != null) {
                stub.inflate();
            }
            mAssistDraweeView = (SimpleDraweeView) findViewById(R.id.drawee_view_picture_assist);
            mAssistDraweeView.setVisibility(VISIBLE);
            if (imagePath != null) {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(imagePath))
                        .setResizeOptions(new ResizeOptions(getLayoutParams().width, getLayoutParams().height + DisplayUtil.dipToPx(getContext(), 13)))
                        .build();
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(mAssistDraweeView.getController())
                        .setImageRequest(imageRequest)
                        .build();
                mAssistDraweeView.setController(draweeController);
            } else {
                mAssistDraweeView.setImageURI(imagePath);
            }
        }
    }

    public boolean getRightSuperscriptVisibility() {
        return mRightSuperscriptTv != null && mRightSuperscriptTv.getVisibility() == VISIBLE;
    }

    /**
     * Text longer than four characters switches to the 12dp dimension, and shorter text restores
     * the size captured in init. For example, "VIP" keeps the layout size, while a six-character
     * label drops to 12dp.
     */
    public void setRightSuperscript(String rightSuperScriptText) {
        if (TextUtils.isEmpty(rightSuperScriptText)) {
            mRightSuperscriptTv.setVisibility(GONE);
        } else {
            mRightSuperscriptTv.setVisibility(VISIBLE);
            mRightSuperscriptTv.setText(rightSuperScriptText);
            //超过4个字时字号改为12dp
            if (rightSuperScriptText.length() > 4) {
                mRightSuperscriptTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
            } else {
                mRightSuperscriptTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightSuperscriptTextSize);
            }
        }
    }

    /**
     * -1 hides the badge. Any other value is used as a background drawable resource, and the text
     * is cleared so only the drawable shows.
     */
    public void setRightSuperscript(int rightSuperscriptId) {
        if (rightSuperscriptId == -1) {
            mRightSuperscriptTv.setVisibility(GONE);
        } else {
            mRightSuperscriptTv.setVisibility(VISIBLE);
            mRightSuperscriptTv.setBackgroundResource(rightSuperscriptId);
            mRightSuperscriptTv.setText("");
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, unlike the setters above, so the badge keeps its space in
     * the layout.
     */
    public void setRightSuperscriptVisibility(boolean isVisibility) {
        mRightSuperscriptTv.setVisibility(isVisibility ? VISIBLE : INVISIBLE);
    }

    public boolean getLeftSuperscriptVisibility() {
        return mLeftSuperscriptIv != null && mLeftSuperscriptIv.getVisibility() == VISIBLE;
    }

    public void setLeftSuperscriptVisibility(boolean isVisibility) {
        mLeftSuperscriptIv.setVisibility(isVisibility ? VISIBLE : INVISIBLE);
    }

    public void setPlaceHolderImage(Drawable drawable) {
        mSimpleDraweeView.getHierarchy().setPlaceholderImage(drawable);
    }

    /**
     * A null PayType or one with an empty name hides the badge; otherwise its resource id becomes
     * the image.
     */
    public void setLeftSuperscript(VideoEntityUtil.PayType vipRes) {
        if (vipRes == null || vipRes.name.equals("")) {
            mLeftSuperscriptIv.setVisibility(GONE);
        } else {
            mLeftSuperscriptIv.setVisibility(VISIBLE);
            mLeftSuperscriptIv.setImageResource(vipRes.resource);
        }
    }

    /**
     * Empty text is also cleared, so the focus handlers that test the caption's text keep it
     * hidden afterwards.
     */
    public void setRightBottomSuperscript(String rightBottomText) {
        if (TextUtils.isEmpty(rightBottomText)) {
            mRightBottomSuperscriptTv.setText(null);
            mRightBottomSuperscriptTv.setVisibility(GONE);
        } else {
            mRightBottomSuperscriptTv.setText(rightBottomText);
            if (mRightBottomSuperscriptTv.getVisibility() != VISIBLE) {
                mRightBottomSuperscriptTv.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Showing is refused while the caption has no text, which keeps an empty label from appearing.
     */
    public void setRightBottomSuperscriptTvVisibility(boolean isVisibility) {
        if (isVisibility) {
            if (!TextUtils.isEmpty(mRightBottomSuperscriptTv.getText())) {
                mRightBottomSuperscriptTv.setVisibility(VISIBLE);
            } else {
                mRightBottomSuperscriptTv.setVisibility(GONE);
            }
        } else {
            mRightBottomSuperscriptTv.setVisibility(GONE);
        }
    }

    /**
     * index is 1-based, from 1 to 3, and maps to child index-1; index 2, for example, sets child
     * 1. The first call looks up the container and applies its background and per-line text sizes
     * once. Empty content hides only that line, while non-empty content also makes the whole
     * container visible.
     */
    public void setBottomInfo(CharSequence content, int index, boolean isNeedMarquee) {
        if (index > MAX_BOTTOM_INFO_SIZE) {
            return;
        }
        if (mBottomInfoLinearLayout == null) {
            mBottomInfoLinearLayout = (LinearLayout) findViewById(R.id.llyt_picutre_bottom_info_container);
            if (mBottomInfoBgRes != 0) {
                mBottomInfoLinearLayout.setBackgroundResource(mBottomInfoBgRes);
            }
            if (mBottomFirstIndexTextSize != 0.0f) {
                ((MarqueeTextView) mBottomInfoLinearLayout.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mBottomFirstIndexTextSize);
            }
            if (mBottomSecondIndexTextSize != 0.0f) {
                ((MarqueeTextView) mBottomInfoLinearLayout.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mBottomSecondIndexTextSize);
            }
            if (mBottomThirdIndexTextSize != 0.0f) {
                ((MarqueeTextView) mBottomInfoLinearLayout.getChildAt(2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mBottomThirdIndexTextSize);
            }
        }
        MarqueeTextView textView = (MarqueeTextView) mBottomInfoLinearLayout.getChildAt(index - 1);
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(GONE);
        } else {
            mBottomInfoLinearLayout.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
            if (mBottomInfoTextColor > 0) {
                // The resource is loaded as a ColorStateList, so the line's color can follow view
                // states such as focus.
                textView.setTextColor(getResources().getColorStateList(mBottomInfoTextColor));
            }
            textView.setMarqueeEnable(isNeedMarquee);
            textView.setText(content);
        }
    }

    public boolean getBottomInfoVisibility() {
        return mBottomInfoLinearLayout != null && mBottomInfoLinearLayout.getVisibility() == VISIBLE;
    }

    /**
     * Has no effect before the first setBottomInfo call, because the container is still null.
     */
    public void setBottomInfoVisibility(boolean isVisible) {
        if (mBottomInfoLinearLayout != null) {
            mBottomInfoLinearLayout.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setIsShowBottomInfo(boolean isShowBottomInfo) {
        mIsShowBottomInfo = isShowBottomInfo;
    }

    public boolean isShowBottomInfo() {
        return mIsShowBottomInfo;
    }
}
