/*
 * Inflates one focusable choice row for the player settings menu, with a single text label and a
 * selector background, and hands focus changes to FocusAnimator; callers only set its text.
 */
package com.m1905.tv.ui.player.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1905.tv.R;
import com.pridelix.wscommontv.ui.anim.FocusAnimator;

/**
 * 播放设置菜单中的选项视图——Item
 */
public class MenuChoiceItemView extends RelativeLayout {

    /**
     * Label looked up inside the inflated layout; both setText overloads write to it, so initView
     * must have run before either is called.
     */
    private TextView nameText;

    public MenuChoiceItemView(Context context) {
        super(context);
        initView(context);
    }

    public MenuChoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this. Inflating with this view as the root attaches the layout
     * directly to this RelativeLayout, so the returned view is this view and the label is found
     * inside it.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_video_setting_menu_choice, this);
        nameText = view.findViewById(R.id.tv_choice_name);
        setFocusable(true);
        setBackgroundResource(R.drawable.play_menu_choice_btn_bg_selector);
        // Focus gain and loss go through FocusAnimator, so every choice item reacts to focus
        // the same way.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    FocusAnimator.animateFocus(MenuChoiceItemView.this);
                } else {
                    FocusAnimator.animateUnfocus(MenuChoiceItemView.this);
                }
            }
        });
    }

    /**
     * 设置内容文字
     *
     * @param resId 资源id
     */
    public void setText(int resId) {
        nameText.setText(resId);
    }

    /**
     * 设置内容文字
     *
     * @param text 文字内容
     */
    public void setText(String text) {
        nameText.setText(text);
    }
}
