/*
 * An image view that shows one picture while unfocused and another while focused, sizing itself to
 * whichever picture is showing, capped by the view's max width and height. setImages downloads
 * both URLs through ImageDownloader and turns them into drawables. It then sizes the view to the
 * unselected image, loads it, and installs a focus listener that swaps images and layout size. A
 * listener, passed in or set beforehand, hears when either drawable could not be obtained or when
 * setup finished.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pridelix.component.log.Logger;
import com.pridelix.component.util.ImageLoadUtil;
import com.pridelix.wscommontv.model.util.ImageDownloader;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class TwoStateSimpleDraweeView extends SimpleDraweeView {
    private static final String TAG = "TwoStateSimpleDraweeView";
    /**
     * Fallback listener, used only when setImages is called with a null listener. It is read
     * inside the download callback, not when setImages is called.
     */
    private OnImagesStateListener mImagesStateListener;

    public interface OnImagesStateListener {
        void onLoadImagesFinish();
        void onLoadImagesFail();
    }

    public TwoStateSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each dimension is clamped on its own, so aspect ratio is not kept: a 400x200 drawable with a
     * max of 300x300 ends up 300x200.
     */
    private int getFinalHeight(int plannedHeight) {
        return (plannedHeight > getMaxHeight() ? getMaxHeight() : plannedHeight);
    }

    private int getFinalWidth(int plannedWidth) {
        return (plannedWidth > getMaxWidth() ? getMaxWidth() : plannedWidth);
    }

    public void setImages(String selectImg, String unselectImg, final OnImagesStateListener listener) {
        Logger.log(TAG, "selectImg=" + selectImg + ", unselectImg=" + unselectImg);

        // Both URLs are required. If either is empty, the view is hidden and no listener is
        // notified.
        if (TextUtils.isEmpty(unselectImg) || TextUtils.isEmpty(selectImg)) {
            setVisibility(View.GONE);
            return;
        }

        ImageDownloader.download(getContext(), selectImg, unselectImg, new ImageDownloader.DownloadCallback() {
            @Override
            public void downloadSuccess(final String selectImg, final String unselectImg) {
                Logger.log(TAG, "downloadSuccess...");
                // Index 0 holds the focused (selected) drawable and index 1 the unfocused one. The
                // focus listener below captures this array and the same layout params object.
                final Drawable[] drawables = new Drawable[2];
                drawables[0] = ImageLoadUtil.getDrawable(getContext(), selectImg);
                drawables[1] = ImageLoadUtil.getDrawable(getContext(), unselectImg);
                // A listener passed to setImages takes precedence over the one set with
                // setImagesStateListener.
                final OnImagesStateListener stateListener = listener != null ? listener : mImagesStateListener;
                // If either drawable is missing, the view's visibility and size are left untouched
                // and only the fail callback runs.
                if (drawables[0] == null || drawables[1] == null) {
                    if (stateListener != null) {
                        stateListener.onLoadImagesFail();
                    }
                    return;
                }
                Logger.log(TAG, "have cache");
                setVisibility(View.VISIBLE);
                final ViewGroup.LayoutParams params = getLayoutParams();

                // 未获取焦点，非选中状态
                int finalWidth = getFinalWidth(drawables[1].getIntrinsicWidth());
                int finalHeight = getFinalHeight(drawables[1].getIntrinsicHeight());

                params.width = finalWidth;
                params.height = finalHeight;
                setLayoutParams(params);

                ImageLoadUtil.loadImage(TwoStateSimpleDraweeView.this, unselectImg);
                // Installing this listener replaces any focus listener set earlier, including one
                // from a previous setImages call.
                setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            int finalWidth = getFinalWidth(drawables[0].getIntrinsicWidth());
                            int finalHeight = getFinalHeight(drawables[0].getIntrinsicHeight());
                            Logger.log(TAG, "hasFocus, finalW=" + finalWidth + ", maxW=" + getMaxWidth() + ", " +
                                    "finalH=" + finalHeight + ", maxH=" + getMaxHeight());
                            // When the outgoing unfocused image is a GIF, it stays as a fit-center
                            // placeholder while the focused image loads at the clamped size. The
                            // view is resized only once that image is set, so size and picture
                            // change together. For other images the size changes at once and the
                            // image loads afterwards.
                            if (unselectImg.endsWith(".gif")) {
                                getHierarchy().setPlaceholderImage(drawables[1], ScalingUtils.ScaleType.FIT_CENTER);
                                ImageLoadUtil.loadResizedImage(TwoStateSimpleDraweeView.this, selectImg, finalWidth, finalHeight,
                                        new BaseControllerListener() {
                                            @Override
                                            public void onFinalImageSet(String id, Object imageInfo,
                                                                        Animatable anim) {
                                                params.width = finalWidth;
                                                params.height = finalHeight;
                                                setLayoutParams(params);
                                            }
                                        });
                            } else {
                                params.width = finalWidth;
                                params.height = finalHeight;
                                setLayoutParams(params);

                                ImageLoadUtil.loadImage(TwoStateSimpleDraweeView.this, selectImg);
                            }
                        } else {
                            int finalWidth = getFinalWidth(drawables[1].getIntrinsicWidth());
                            int finalHeight = getFinalHeight(drawables[1].getIntrinsicHeight());
                            Logger.log(TAG, "lostFocus, finalW=" + finalWidth + ", maxW=" + getMaxWidth() + ", " +
                                    "finalH=" + finalHeight + ", maxH=" + getMaxHeight());
                            // This mirrors the focused case: the check is on the outgoing focused
                            // image, which becomes the placeholder while the unfocused image
                            // loads.
                            if (selectImg.endsWith(".gif")) {
                                getHierarchy().setPlaceholderImage(drawables[0], ScalingUtils.ScaleType.FIT_CENTER);
                                ImageLoadUtil.loadResizedImage(TwoStateSimpleDraweeView.this, unselectImg, finalWidth, finalHeight,
                                        new BaseControllerListener() {
                                            @Override
                                            public void onFinalImageSet(String id, Object imageInfo,
                                                                        Animatable anim) {
                                                params.width = finalWidth;
                                                params.height = finalHeight;
                                                setLayoutParams(params);
                                            }
                                        });
                            } else {
                                params.width = finalWidth;
                                params.height = finalHeight;
                                setLayoutParams(params);

                                ImageLoadUtil.loadImage(TwoStateSimpleDraweeView.this, unselectImg);
                            }
                        }
                    }
                });
                if (stateListener != null) {
                    // Posting defers the finish callback to the view's message queue, so it runs
                    // later on the UI thread after this download callback has returned.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stateListener.onLoadImagesFinish();
                        }
                    });
                }
            }
        });
    }

    /**
     * This listener is used when setImages receives null; the choice is made in downloadSuccess.
     */
    public void setImagesStateListener(OnImagesStateListener listener) {
        this.mImagesStateListener = listener;
    }
}
