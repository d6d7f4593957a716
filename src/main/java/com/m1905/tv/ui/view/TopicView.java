/*
 * A custom RelativeLayout tile that inflates a layout holding a background image and a marquee
 * name label. It switches between a focused look (name shown and scrolling, focused background)
 * and an unfocused look (name hidden, marquee stopped, normal background). Callers supply an image
 * URL and a name. Nothing in the class calls the two focus methods itself, so whoever hosts the
 * view must call them on focus changes.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.pridelix.wscommontv.ui.view.BackgroundDrawable;
import com.pridelix.wscommontv.ui.view.MarqueeTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.m1905.tv.R;

public class TopicView extends RelativeLayout {
    private static final String TAG = "TopicView";
    private Context mContext;
    private SimpleDraweeView mSimpleDraweeView;
    private MarqueeTextView mNameTv;

    public TopicView(Context context) {
        super(context);
        init(context);
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors route here, so the child views exist before any setter is used. The
     * context is kept for building backgrounds later.
     */
    private void init(Context context) {
        mContext = context;
        // 1)加载视图
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.viewgroup_topic_view, this);   //初始化
        // 2)视图控件初始化
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.drawee_view_topic_bg);
        mNameTv = (MarqueeTextView) findViewById(R.id.tv_topic_name);
    }

    public void onTopicViewFocused() {
        mNameTv.setVisibility(VISIBLE);
        mNameTv.startMarquee();
        mNameTv.setText(mNameTv.getText());
        // A new BackgroundDrawable is created on every focus change rather than reused.
        this.setBackground(new BackgroundDrawable(mContext, R.drawable.bg_home_custom_focused));
    }

    public void onTopicViewUnFocused() {
        mNameTv.setVisibility(GONE);
        mNameTv.stopMarquee();
        this.setBackground(new BackgroundDrawable(mContext, R.drawable.bg_home_custom_normal));
    }

    public void setImageURI(String url) {
        // The image is decoded at the view's layout-params width and height, so layout params must
        // be set before this is called. A null URL is ignored and leaves the current image in
        // place.
        if (mSimpleDraweeView != null && url != null) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(getLayoutParams().width, getLayoutParams().height))
                    .build();
            PipelineDraweeControllerBuilder dip = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest);
            AbstractDraweeController dc =  dip.build();
            mSimpleDraweeView.setController(dc);
        }
    }

    public void setText(String text) {
        // Null text is ignored, so the label keeps its previous value.
        if (mNameTv != null && text != null) {
            mNameTv.setText(text);
        }
    }
}
