/*
 * Toolbar image button that shows a VIP or a non-VIP icon, each with a focused and an unfocused
 * image. Remote images replace the built-in drawable resources only when both images of a state
 * have loaded; otherwise setIsVip falls back to a resource. A focus change swaps between the
 * loaded images and, depending on FeatureFlags.enabled, either applies FocusEffect or scales the
 * button.
 */
package com.m1905.tv.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.pridelix.component.util.DrawableUtil;
import com.pridelix.wscommontv.ui.effect.FocusEffect;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.config.FeatureFlags;

/**
 * VIP按钮
 */


public class HomeToolBarVipBtn extends ImageButton {


    private Context context;
    private Drawable nonVipFocusedIcon;
    private Drawable nonVipIcon;

    public HomeToolBarVipBtn(Context context) {
        this(context, null);
    }

    public HomeToolBarVipBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeToolBarVipBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocusListener(context);
    }
    private void initFocusListener(Context context) {
        this.context = context;
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps only when both images of the current state have loaded; otherwise the
                // resource set by setIsVip is left in place.
                if (isVip) {
                    if (vipFocusedIcon != null && vipIcon != null) {
                        if (hasFocus) {
                            setImageDrawable(vipFocusedIcon);
                        } else {
                            setImageDrawable(vipIcon);
                        }
                    }
                } else {
                    if (nonVipFocusedIcon != null && nonVipIcon != null) {
                        if (hasFocus) {
                            setImageDrawable(nonVipFocusedIcon);
                        } else {
                            setImageDrawable(nonVipIcon);
                        }
                    }
                }

                if(FeatureFlags.enabled) {
                    if (hasFocus) {
                        FocusEffect.onFocused(v);
                    } else {
                        FocusEffect.onUnfocused(v);
                    }
                }else{
                    // Without the feature flag, focus enlarges the button by 20 % and losing focus
                    // restores it.
                    if (hasFocus) {
                        v.setScaleX(1.2f);
                        v.setScaleY(1.2f);
                    } else {
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                    }
                }

            }
        });
    }

    /**
     * Each pair is cleared when either URL is empty and otherwise loaded through
     * HomeTabImageHelper; both callbacks rerun setIsVip with the current state so the new images
     * show. The final call shows the current state at once, falling back to the resource until the
     * images load.
     */
    public void setImageUrl(String nonVipFocusedUrl, String nonVipUrl, String vipFocusedUrl, String vipUrl) {
        if (TextUtils.isEmpty(nonVipFocusedUrl) || TextUtils.isEmpty(nonVipUrl)) {
            nonVipFocusedIcon = null;
            nonVipIcon = null;
        } else {
            HomeTabImageHelper.load(context, nonVipFocusedUrl, nonVipUrl, new HomeTabImageHelper.ImageLoadCallback() {
                @Override
                public void onImagesLoaded(String focusedLogo, String logo) {
                    nonVipFocusedIcon = DrawableUtil.loadDrawable(context, focusedLogo);
                    nonVipIcon = DrawableUtil.loadDrawable(context, logo);
                    setIsVip(isVip);
                }
            });
        }

        if (TextUtils.isEmpty(vipFocusedUrl) || TextUtils.isEmpty(vipUrl)) {
            vipFocusedIcon = null;
            vipIcon = null;
        } else {
            HomeTabImageHelper.load(context, vipFocusedUrl, vipUrl, new HomeTabImageHelper.ImageLoadCallback() {
                @Override
                public void onImagesLoaded(String focusedLogo, String logo) {
                    vipFocusedIcon = DrawableUtil.loadDrawable(context, focusedLogo);
                    vipIcon = DrawableUtil.loadDrawable(context, logo);
                    setIsVip(isVip);
                }
            });
        }
        setIsVip(isVip);
    }

    /**
     * Current VIP state, read by the focus listener and by the load callbacks.
     */
    private boolean isVip = false;

    /**
     * When the pair for the state is incomplete, shows the renew resource for VIP or the vip
     * resource otherwise. With a full pair it clears the resource by passing 0 and picks the
     * focused or unfocused image based on the current focus.
     */
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (isVip) {
            if (vipFocusedIcon == null || vipIcon == null) {
                setImageResource(AppResources.DrawableRes.bg_home_toolbar_renew_selector);
            } else {
                setImageResource(0);
                if (isFocused()) {
                    setImageDrawable(vipFocusedIcon);
                } else {
                    setImageDrawable(vipIcon);
                }
            }

        } else {
            if (nonVipFocusedIcon == null || nonVipIcon == null) {
                setImageResource(AppResources.DrawableRes.bg_home_toolbar_vip_selector);
            } else {
                setImageResource(0);
                if (isFocused()) {
                    setImageDrawable(nonVipFocusedIcon);
                } else {
                    setImageDrawable(nonVipIcon);
                }
            }
        }
    }

    /**
     * Loaded VIP images; both must be non-null before they are used.
     */
    private Drawable vipFocusedIcon;
    private Drawable vipIcon;
}
