/*
 * Toolbar button made of an icon and a text label, configured from XML attributes with default
 * resources. Focus turns the label white and back to the toolbar text color. With
 * FeatureFlags.enabled, FocusAnimHelper applies a background focus animation; otherwise the button
 * scales to 1.2.
 */
package com.m1905.tv.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelix.component.util.ScreenUtil;
import com.m1905.tv.AppResources.ColorRes;
import com.m1905.tv.AppResources.DrawableRes;
import com.m1905.tv.AppResources.IdRes;
import com.m1905.tv.AppResources.LayoutRes;
import com.m1905.tv.AppResources.PictureViewStyleable;
import com.m1905.tv.ui.config.FeatureFlags;

public class HomeToolbarBtn extends LinearLayout {
    private ImageView icon;
    private TextView label;

    private Context context;
    /**
     * Created in initView only when the feature flag is on at construction.
     */
    private com.pridelix.wscommontv.ui.anim.BackgroundFocusAnim focusAnimator;
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(FeatureFlags.enabled) {
                if (hasFocus) {
                    setFocusedColor();
                } else {
                    setUnfocusedColor();
                }

                FocusAnimHelper.applyFocusAnim(hasFocus, v, focusAnimator);
            }else{
                if (hasFocus) {
                    setFocusedColor();
                    v.setScaleX(1.2f);
                    v.setScaleY(1.2f);
                } else {
                    setUnfocusedColor();
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
            }
        }
    };

    public HomeToolbarBtn(Context context) {
        this(context, null);
    }

    public HomeToolbarBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeToolbarBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void setFocusedColor() {
        label.setTextColor(getResources().getColor(ColorRes.white));
    }
    /**
     * Attributes are read only when attrs is non-null: the icon image is set as the icon's
     * background, defaulting to the unfocused search image, and the button background defaults to
     * the toolbar selector. Buttons built in code without attrs skip all of this, including the
     * initial unfocused label color.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.viewgroup_home_toolbar_btn, this);
        icon = (ImageView) findViewById(IdRes.iv_home_toolbar_btn);
        label = (TextView) findViewById(IdRes.tv_home_toolbar_btn);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, PictureViewStyleable.HomeToolbarBtn);
            String text = array.getString(PictureViewStyleable.HomeToolbarBtn_text);
            if (text != null) {
                label.setText(text);
            }
            int src = array.getResourceId(PictureViewStyleable.HomeToolbarBtn_src, DrawableRes.btn_home_toolbar_search_unfocused);
            icon.setBackgroundResource(src);
            setBackgroundResource(array.getResourceId(PictureViewStyleable.HomeToolbarBtn_background, DrawableRes.bg_home_toolbar_selector));
            setUnfocusedColor();
            // TypedArray must be recycled once its values have been read.
            array.recycle();
        }
        setClickable(true);
        setFocusable(true);
        // Fixed 64dp height with a wrap-content width.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtil.dip2px(this.context, 64)));
        setOnFocusChangeListener(focusListener);

        if(FeatureFlags.enabled) {
            focusAnimator = new com.pridelix.wscommontv.ui.anim.BackgroundFocusAnim(
                    DrawableRes.bg_home_toolbar_item_focused,
                    DrawableRes.bg_home_toolbar_item_unfocused,
                    0,
                    500
            );
        }
    }

    private void setUnfocusedColor() {
        label.setTextColor(getResources().getColor(ColorRes.home_toolbar_textcolor));
    }

    /**
     * Replaces any label text set from XML.
     */
    public void setText(String labelText) {
        label.setText(labelText);
    }
}
