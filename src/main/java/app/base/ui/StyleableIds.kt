package app.base.ui

import com.m1905.tv.R

/**
 * Attribute arrays for obtainStyledAttributes, taken from the declare-styleable entries in
 * res/values. A view reads each attribute by its index in the array.
 */
object StyleableIds {
    /**
     * 0 buttonBackground, 1 buttonHeight, 2 buttonWidth, 3 horizontalSpacing, 4 verticalSpacing,
     * 5 buttonTextColor, 6 letterColor, 7 numberColor, 8 buttonTextSize, 9 letterTextSize,
     * 10 numberTextSize, 11 label.
     */
    @JvmField
    val InputPanel: IntArray = R.styleable.InputPanel
}
