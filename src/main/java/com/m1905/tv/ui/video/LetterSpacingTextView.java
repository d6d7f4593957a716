/*
 * Imitates letter spacing by putting a space between every pair of characters and scaling each
 * space horizontally by (letterSpacing + 1) / 10. Both setters store their value and render again.
 * getText returns the stored text without the spaces.
 */
package com.m1905.tv.ui.video;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 说明：字间距。
 */

public class LetterSpacingTextView extends TextView {
    private float letterSpacing;
    private CharSequence text;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With "ABC" and a spacing of 4, the builder makes "A B C", and the spaces at indices 1 and 3
     * get a scale of 0.5. A null text leaves the display unchanged.
     */
    private void applySpacing(){
        if(text != null){
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < text.length(); i++){
                builder.append(text.charAt(i));
                if(i+1 < text.length()){
                    builder.append(" ");
                }
            }
            SpannableString finalText = new SpannableString(builder.toString());
            if(builder.toString().length() > 1){
                for(int i = 1; i < builder.toString().length(); i+=2){
                    finalText.setSpan(new ScaleXSpan((letterSpacing+1)/10), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            super.setText(finalText, BufferType.SPANNABLE);
        }
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        applySpacing();
    }
}
