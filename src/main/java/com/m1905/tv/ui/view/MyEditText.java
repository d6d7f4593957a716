/*
 * EditText that takes the Back key before the input method sees it and passes it to an optional
 * listener.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pridelix.component.log.Logger;

public class MyEditText extends EditText{

    private OnBackPressListener mOnBackPressListener;

    public MyEditText(Context context) {
        this(context,null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackPressListener(OnBackPressListener onBackPressListener){
        mOnBackPressListener = onBackPressListener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean res = false;
        // Only the Back down event is consumed here, even with no listener set, so the input
        // method never handles that press; the matching up event and every other key go through
        // the normal pre-IME path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN) {
            Logger.info("ActivateCodeActivity", "event.getKeyCode() = " + event.getKeyCode());
            if(mOnBackPressListener != null){
                mOnBackPressListener.onBackPress();
            }
            res = true;
        }else{
            res = super.dispatchKeyEventPreIme(event);
        }

        return res;
    }

    public interface OnBackPressListener{
        void onBackPress();
    }

}
