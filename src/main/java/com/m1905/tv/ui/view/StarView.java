/*
 * Builds a focusable tile that shows a star's picture with a name caption over its lower part,
 * plus an optional assist picture that is inflated from a ViewStub only when first needed. Every
 * constructor inflates the layout and starts with the unfocused background. The home screen then
 * calls onHomeStarViewFocused and onHomeStarViewUnFocused, which swap the background, start or
 * stop the name marquee and apply the stored mIsShowInfo flag to the caption. setImageURI sizes
 * the padding, picture and caption from the tile's own layout params, so those params must already
 * hold pixel sizes when it runs.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.pridelix.component.util.DisplayUtil;
import com.pridelix.wscommontv.ui.view.MarqueeTextView;
import com.pridelix.wscommontv.ui.view.BackgroundDrawable;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.m1905.tv.R;

/**
 * 首页明星图片与名称视图
 */
public class StarView extends RelativeLayout {
    private static final String TAG = StarView.class.getSimpleName();
    private Context mContext;
    private MarqueeTextView mNameTv;
    private SimpleDraweeView mSimpleDraweeView;
    private RelativeLayout mStarLayout;
    /**
     * Stored by setIsShowInfo, but it only reaches the caption on the next home focus change, or
     * when a caller passes it to setInfoIsShow.
     */
    private boolean mIsShowInfo = false;
    // 辅助描述图片容器
    public SimpleDraweeView mAssistDraweeView;
    /**
     * Number of characters the caption width is sized for in setImageURI; the name is centred
     * inside that width.
     */
    private static final int MAX_TEXT_EMS = 6;

    public StarView(Context context) {
        super(context);
        init(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors; the inflated layout supplies the three views looked up
     * here by id.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.viewgroup_star_view, this);
        mStarLayout = (RelativeLayout) findViewById(R.id.rlyt_star_view);
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.drawee_view_star_bg);
        mNameTv = (MarqueeTextView) findViewById(R.id.tv_star_name);
        // StarView未获焦点显示的背景
        onStarViewUnFocused();
    }

    public boolean isShowInfo() {
        return mIsShowInfo;
    }

    /**
     * Focus path for the home screen: focused background first, then the scrolling name, then
     * caption visibility from the stored flag.
     */
    public void onHomeStarViewFocused() {
        onStarViewFocused();
        setTextIsMarquee(true);
        setInfoIsShow(mIsShowInfo);
    }

    public void onHomeStarViewUnFocused() {
        onStarViewUnFocused();
        setTextIsMarquee(false);
        setInfoIsShow(mIsShowInfo);
    }

    /**
     * StarView 获焦时的背景
     */
    public void onStarViewFocused() {
        setBackground(new BackgroundDrawable(mContext, R.drawable.bg_star_view_focused));
    }

    /**
     * StarView 未获焦时的背景
     */
    public void onStarViewUnFocused() {
        setBackground(new BackgroundDrawable(mContext, R.drawable.bg_star_view_normal));
    }

    /**
     * 设置辅助描述图片
     *
     * @param url 图片地址
     */
    public void setAssistDraweeViewImageURI(String url) {
        // 使用ViewStub来延长加载布局
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub_view_picture_assist);
        // With an empty url, the view is only hidden if the stub was inflated by an earlier call;
        // before that the lookup finds nothing and the method does nothing.
        if (TextUtils.isEmpty(url)) {
            mAssistDraweeView = (SimpleDraweeView) findViewById(R.id.drawee_view_picture_assist);
            if (mAssistDraweeView != null) {
                mAssistDraweeView.setVisibility(View.GONE);
            }
        } else {
            // After the first inflate the stub leaves the hierarchy, so later calls find it null
            // and reuse the already inflated assist view.
            if (stub != null) {
                stub.inflate();
            }
            mAssistDraweeView = (SimpleDraweeView) findViewById(R.id.drawee_view_picture_assist);
            mAssistDraweeView.setVisibility(VISIBLE);
            if (url != null) {
                // Decodes at the tile width and at the tile height plus 13dp, so the requested
                // assist picture can be taller than the tile.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(getLayoutParams().width, getLayoutParams().height + DisplayUtil.dipToPx(getContext(), 13))).build();
                // Passing the current controller as the old one lets Fresco reuse it when the
                // image changes.
                AbstractDraweeController mController = Fresco.newDraweeControllerBuilder().setOldController(mAssistDraweeView.getController()).setImageRequest(request).build();
                mAssistDraweeView.setController(mController);
            } else {
                mAssistDraweeView.setImageURI(url);
            }
        }
    }

    // 设置底图
    public void setImageURI(String url) {
        // Everything scales from a 160-unit design: for a 160x200 tile the padding is 12, the
        // picture 144x180 and the caption starts 80 from the top; a 320-wide tile doubles each
        // value.
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        int padding = width * 12 / 160;
        mStarLayout.setPadding(padding, padding, padding, padding);

        int imageWidth = width * 144 / 160;
        int imageHeight = height * 144 / 160;
        LayoutParams params = new LayoutParams(imageWidth, imageHeight);
        mSimpleDraweeView.setLayoutParams(params);

        LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        infoParams.setMargins(0, imageWidth * 80 / 144, 0, 0);
        // Centres room for MAX_TEXT_EMS characters in the picture width, for example (144 - 6 *
        // 20) / 2 = 12 with a 20px text size.
        int paddingHor = (imageWidth - MAX_TEXT_EMS * getResources().getDimensionPixelOffset(R.dimen.star_name_textSize)) / 2;
        mNameTv.setPadding(paddingHor, 0, paddingHor, DisplayUtil.dipToPx(getContext(), 13));
        mNameTv.setLayoutParams(infoParams);

        // gif 地址置空, 不加载动图
        if (url != null && url.contains(".gif")) {
            // Any url containing .gif anywhere in the string is blanked before the request is
            // built, so no animated image is requested from it.
            url = "";
        }
        if (mSimpleDraweeView != null && url != null) {
            // The decode is resized to the full tile size, not to the smaller picture size
            // computed above.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(width, height)).build();
            AbstractDraweeController mController = Fresco.newDraweeControllerBuilder().setOldController(mSimpleDraweeView.getController()).setImageRequest(request).build();
            mSimpleDraweeView.setController(mController);
        } else {
            mSimpleDraweeView.setImageURI(url);
        }
    }

    /**
     * Applies visibility only; the stored mIsShowInfo flag is left unchanged.
     */
    public void setInfoIsShow(boolean show) {
        if (show) {
            mNameTv.setVisibility(View.VISIBLE);
        } else {
            mNameTv.setVisibility(View.GONE);
        }
    }

    public void setIsShowInfo(boolean show) {
        mIsShowInfo = show;
    }

    /**
     * A null text is ignored, so the previous name stays on screen.
     */
    public void setText(String text) {
        if (mNameTv != null && text != null) {
            mNameTv.setText(text);
        }
    }

    /**
     * Called by the home focus handlers; does nothing if the name view was not found in the
     * layout.
     */
    public void setTextIsMarquee(boolean isMarquee) {
        if (mNameTv != null) {
            if (isMarquee) {
                mNameTv.startMarquee();
            } else {
                mNameTv.stopMarquee();
            }
            mNameTv.setText(mNameTv.getText());
        }
    }

}
