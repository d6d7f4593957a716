/*
 * Builds a topic screen from the entity in the fragment arguments: a poster background, an
 * optional title, a description, a one-row horizontal video list with a highlighted
 * "current/total" index, and an optional order button. onCreateView finds the views and then runs
 * initFromArguments, which creates the TopicPresenter and calls bindTopic to fill them. The order
 * button's selected and unselected images are downloaded and read back from cache, and focus swaps
 * them. Focus goes first to the list's first item unless the button is already wired, and the
 * button then requests focus itself. The presenter reports clicks, creates orders and is destroyed
 * with the view.
 */
package com.m1905.tv.ui.topic;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.component.log.Logger;
import com.pridelix.component.util.ImageUtils;
import com.pridelix.component.util.ScreenUtils;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.image.ImageDownloader;
import com.pridelix.wscommontv.model.topic.TopicResEntity;
import com.pridelix.wscommontv.presenter.topic.TopicPresenter;
import com.pridelix.wscommontv.presenter.topic.TopicView;
import com.pridelix.wscommontv.ui.adapter.BaseRecyclerAdapter;
import com.pridelix.wscommontv.ui.anim.FocusAnimator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.m1905.tv.R;
import com.m1905.tv.ui.account.PackageActivity;
import com.m1905.tv.ui.transition.ActivityTransition;
import com.m1905.tv.ui.video.VideoDetailActivity;

public class TopicVideoFragment extends BaseTopicFragment implements TopicView {

    private TextView titleView;
    private TextView tipView;
    private TextView indexView;
    private SimpleDraweeView backgroundView;
    private HorizontalGridView videoListView;
    private SimpleDraweeView openInfoView;
    private TopicPresenter presenter;

    private String topicName;
    /**
     * Stays true until the order button's first focus change finishes, so the GIF branches in its
     * focus listener are skipped on that first change.
     */
    private boolean isFirstFocus = true;//焦点图第一次获取到焦点
    /**
     * Set once the order button is wired up; the list's posted focus request checks it so it does
     * not take focus from the button.
     */
    private boolean openInfoShown = false;//焦点图是否在操作焦点
    /**
     * Allows exactly one extra download when the cached images are missing after a download.
     */
    private boolean openInfoRetried = false; //下载焦点图动图失败，且重试标志

    /**
     * Formats the topic_index string with currentIndex first and count second, then styles it in
     * two ranges. The spans assume the formatted text begins with the current index digits. For
     * currentIndex 12 and count 30, startLength is 2, so "12" gets the highlight color at 30dip
     * and the rest gets the normal color at 24dip.
     */
    private void showIndex(int count, int currentIndex){
        String value = String.format(getString(R.string.topic_index),
                currentIndex, count);
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        int startLength = String.valueOf(currentIndex).length();
        builder.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.topic_highlight)), 0, startLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(30, true), 0, startLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.topic_normal)), startLength, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(24, true), startLength, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        indexView.setText(builder);
    }

    /**
     * Only informs the presenter; the item click handler in bindTopic opens the detail screen
     * itself.
     */
    private void requestVideo(long id) {
        presenter.onVideoClick(getActivity(), id);
    }

    /**
     * A null bundle still yields a presenter, built with the null bundle, and bindTopic then
     * leaves every view untouched.
     */
    private void initFromArguments(Bundle bundle) {
        TopicResEntity topicResEntity = null;
        if (bundle != null) {
            topicName = bundle.getString("topicName");
            topicResEntity = (TopicResEntity) bundle.getSerializable("topicResEntity");
        }
        presenter = new TopicPresenter(this, bundle);
        bindTopic(topicResEntity);
    }

    /**
     * After both images download, each is read back as a cached drawable. The button is shown only
     * when both are present.
     */
    private void loadOpenInfoImages(final TopicResEntity.OpenInfoEntity openInfo){
        ImageDownloader.downloadImages(getContext(), openInfo.getSelect(), openInfo.getUnselect(), new ImageDownloader.Callback() {
            @Override
            public void downloadSuccess(final String select, final String unselect) {
                Logger.log("downloadOpenInfoImage","downloadSuccess...");
                Drawable[] drawables = new Drawable[] {ImageUtils.getCachedDrawable(getContext(), select),
                        ImageUtils.getCachedDrawable(getContext(), unselect)};
                if (drawables[0] != null && drawables[1] != null){
                    Logger.log("downloadOpenInfoImage","have cache");
                    // These params are shared by the focus listener below, which rewrites the
                    // width and applies them again on every focus change.
                    final ViewGroup.LayoutParams params = openInfoView.getLayoutParams();
                    // The button starts out sized to the selected image's intrinsic width and
                    // shows the selected image.
                    params.width = drawables[0].getIntrinsicWidth();
                    openInfoView.setLayoutParams(params);
                    openInfoView.setFocusable(true);
                    ImageUtils.loadImage(openInfoView, select);
                    openInfoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus){
                                FocusAnimator.zoomIn(v, 1.05f);
                                final int width = drawables[0].getIntrinsicWidth();
                                // Gaining focus after the first focus change, with a GIF
                                // unselected image, loads the selected image at an explicit width
                                // and height. The width change waits for onFinalImageSet. In every
                                // other case the width is applied at once and the image loads at
                                // its default size.
                                if (unselect.endsWith(".gif") && !isFirstFocus){
                                    openInfoView.getHierarchy().a(drawables[1], ScalingUtils.ScaleType.e_3);
                                    ImageUtils.loadImage(openInfoView, select, width, params.height, new BaseControllerListener(){
                                        @Override
                                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                            params.width = width;
                                            openInfoView.setLayoutParams(params);
                                        }
                                    });
                                } else {
                                    params.width = width;
                                    openInfoView.setLayoutParams(params);
                                    ImageUtils.loadImage(openInfoView, select);
                                }
                            } else {
                                FocusAnimator.zoomOut(v);
                                // Losing focus mirrors the branch above, using the unselected
                                // image's width and checking whether the selected image is a GIF.
                                final int width = drawables[1].getIntrinsicWidth();
                                if (select.endsWith(".gif") && !isFirstFocus){
                                    openInfoView.getHierarchy().a(drawables[0], ScalingUtils.ScaleType.e_3);
                                    ImageUtils.loadImage(openInfoView, unselect, width, params.height, new BaseControllerListener(){
                                        @Override
                                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                            params.width = width;
                                            openInfoView.setLayoutParams(params);
                                        }
                                    });
                                } else {
                                    params.width = width;
                                    openInfoView.setLayoutParams(params);
                                    ImageUtils.loadImage(openInfoView, unselect);
                                }
                            }
                            // Cleared after every change, so from the second focus change onward
                            // the GIF paths can run.
                            isFirstFocus = false;
                        }
                    });
                    openInfoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click is reported and logged before the branch.
                            presenter.reportClick(getContext(), "button");
                            Analytics.onEvent(getContext(), "topic_video_order_click");
                            // Only the exact action type "CREATE_ORDER" goes through the
                            // presenter. Any other value, including null, opens the package screen
                            // with the package and charge ids passed as strings.
                            if ("CREATE_ORDER".equals(openInfo.getActionType())){
                                if (presenter != null){
                                    presenter.createOrder(getActivity(), openInfo);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), PackageActivity.class);
                                intent.putExtra("packageId", String.valueOf(openInfo.getOrderPackageId()));
                                intent.putExtra("chargeId", String.valueOf(openInfo.getOrderChargeId()));
                                ActivityTransition.startActivity(getContext(), intent, v);
                            }
                        }
                    });
                    // Set before the focus request is posted. If the list's posted focus request
                    // runs after this, it leaves focus with the button.
                    openInfoShown = true;
                    // Posting queues the focus request until after this callback and the layout
                    // change above have been handled.
                    openInfoView.post(new Runnable() {
                        @Override
                        public void run() {
                            openInfoView.requestFocus();
                        }
                    });
                } else if (!openInfoRetried){
                    // A cache miss triggers one more download. After openInfoRetried is set,
                    // further misses are ignored and the button stays unconfigured.
                    loadOpenInfoImages(openInfo);
                    openInfoRetried = true;
                }
            }
        });
    }

    /**
     * Does nothing for a null entity. The order button is loaded only when both the selected and
     * unselected image URLs are non-empty.
     */
    public void bindTopic(TopicResEntity topicResEntity) {
        if (topicResEntity != null) {
            //订购
            if (!TextUtils.isEmpty(topicResEntity.getOpenInfo().getSelect()) &&
                    !TextUtils.isEmpty(topicResEntity.getOpenInfo().getUnselect())){
                loadOpenInfoImages(topicResEntity.getOpenInfo());
            }
            //背景
            if (!TextUtils.isEmpty(topicResEntity.getPosterUrl())) {
                // The poster request is resized to the screen's width and height, so the decoded
                // bitmap is no larger than the screen.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(topicResEntity.getPosterUrl()))
                        .setResizeOptions(new ResizeOptions(ScreenUtils.getScreenWidth(getActivity()),
                                ScreenUtils.getScreenHeight(getActivity())))
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().b(request).build();
                backgroundView.setController(controller);
            }
            //标题
            if (topicResEntity.getNameVisible() == 1) {
                if (TextUtils.isEmpty(topicName)) {
                    titleView.setText(topicResEntity.getName());
                } else {
                    titleView.setText(topicName);
                }
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }
            //说明
            tipView.setText(topicResEntity.getDescription() + " ");
            //视频列表
            videoListView.setNumRows(1);
            // Focusing an item shows its 1-based position against the adapter's item count;
            // focusing position 4 of 10 items shows 5 of 10.
            final TopicVideoAdapter adapter = new TopicVideoAdapter(topicResEntity.getVideos());
            adapter.setOnItemFocusChangeListener(new BaseRecyclerAdapter.OnItemFocusChangeListener<TopicResEntity.VideoEntity>() {
                @Override
                public void onItemFocusChange(View view, RecyclerView.ViewHolder viewHolder, TopicResEntity.VideoEntity item, int position, boolean hasFocus) {
                    if (hasFocus) {
                        showIndex(adapter.getItemCount(), position + 1);
                    }
                }
            });
            // A click notifies the presenter and then opens the video detail screen, passing the
            // id as a long "videoId" extra.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TopicResEntity.VideoEntity>() {
                @Override
                public void onItemClick(View view, TopicResEntity.VideoEntity item, int position) {
                    requestVideo(item.getId());
                    Intent intent = new Intent(view.getContext(), VideoDetailActivity.class);
                    intent.putExtra("videoId", item.getId());
                    ActivityTransition.startActivity(getActivity(), intent, view);
                }
            });
            videoListView.setAdapter(adapter);
            // Posted because the first child exists only after the adapter's first layout. It is
            // skipped if the list has no child yet or the order button has been shown.
            videoListView.post(new Runnable() {
                @Override
                public void run() {
                    if (videoListView != null && videoListView.getChildAt(0) != null && !openInfoShown){
                        videoListView.getChildAt(0).requestFocus();
                    }
                }
            });
            // The first index shown uses the entity's totalCount, while later focus changes use
            // the adapter's item count.
            showIndex(topicResEntity.getTotalCount(), 1);
        }
    }

    /**
     * Loading state is not shown on this screen.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }

    @Override
    public void showList() {
        videoListView.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view fields must be assigned before initFromArguments, because bindTopic writes to
        // them at once.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_topic_video, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_topic_title);
        tipView = (TextView) view.findViewById(R.id.tv_topic_tip);
        indexView = (TextView) view.findViewById(R.id.tv_topic_index);
        backgroundView = (SimpleDraweeView) view.findViewById(R.id.sdv_topic_background);
        videoListView = (HorizontalGridView) view.findViewById(R.id.hgv_topic_list);
        openInfoView = (SimpleDraweeView) view.findViewById(R.id.sdv_topic_video_openinfo);
        initFromArguments(getArguments());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view rather than with the fragment.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
