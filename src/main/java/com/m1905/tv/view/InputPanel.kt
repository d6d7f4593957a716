/*
 * Builds a remote-friendly on-screen keypad of twelve keys on a 4×3 grid, placed by absolute
 * margins, in either a digits-only layout or a phone-style layout where keys 2–9 carry letter
 * groups. Key taps go to an OnInputListener: digits to onNumberInput, single letters to
 * onTextInput, and the bottom-left and bottom-right keys to onClear and onDelete. Clicking a
 * letter-group key expands it. Overlay keys for its digit and letters are added around the centre
 * cell, the base keys are dimmed and made unfocusable, and D-pad focus stays among the overlay
 * keys. Any overlay tap, or Back/Escape, calls reset, which removes the overlay, restores the grid
 * and refocuses the expanded key.
 */
package com.m1905.tv.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.ui.StyleableIds
import com.m1905.tv.R

/**
 * Sizes, colours and spacing are read from attributes in init before any key exists. Changing the
 * public fields later only affects keys built afterwards, such as overlay keys, and the placement
 * of later children.
 */
class InputPanel @JvmOverloads constructor(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {
    private var mInputListener: OnInputListener? = null
    /**
     * The letter-group key that opened the current overlay, which reset hands focus back to. It
     * stays null until the first expansion, so a reset before then requests no focus.
     */
    private var mFocusedView: View? = null
    /**
     * True only between an expansion and the next reset. It gates the Back/Escape interception in
     * the key handlers below.
     */
    private var mHasExpanded = false
    /**
     * Base keys indexed [row][column], 4 rows by 3 columns. Every cell is filled in init and never
     * replaced.
     */
    private val mKeypad = Array(4) { arrayOfNulls<View>(3) }
    /**
     * Overlay keys in the same [row][column] coordinates. A non-null cell is currently a child of
     * this panel and hides the base key beneath it.
     */
    private var mTwinkleViews = Array(4) { arrayOfNulls<View>(3) }

    fun getOnInputListener(): OnInputListener? {
        return mInputListener
    }

    fun setOnInputListener(listener: OnInputListener?) {
        mInputListener = listener
    }

    /**
     * Places a cell through margins inside this FrameLayout. For example, with buttonWidth 100 and
     * horizontalSpacing 10, column 2 gets leftMargin (100+10)*2 = 220; rows use height and
     * vertical spacing the same way.
     */
    fun createLayoutParams(row: Int, column: Int): LayoutParams {
        val lp = LayoutParams(buttonWidth, buttonHeight)
        lp.leftMargin = (buttonWidth + horizontalSpacing) * column
        lp.topMargin = (buttonHeight + verticalSpacing) * row
        return lp
    }

    /**
     * Undoes an expansion by restoring each base key's opacity, focusability and visibility,
     * detaching and forgetting each overlay key, then clearing the flag. Calling it while nothing
     * is expanded only re-applies the default key state.
     */
    fun reset() {
        for (i in 0..3) {
            for (j in 0..2) {
                mKeypad[i][j]?.alpha = 1.0f
                mKeypad[i][j]?.isFocusable = true
                mKeypad[i][j]?.visibility = View.VISIBLE
                if (mTwinkleViews[i][j] != null) {
                    removeView(mTwinkleViews[i][j])
                    mTwinkleViews[i][j] = null
                }
            }
        }
        mHasExpanded = false
        // This runs after the base keys are focusable again, since a focus request on a
        // non-focusable view does not take focus.
        mFocusedView?.requestFocus()
    }

    /**
     * This is the extra click action of every overlay key. It runs before the key reports its
     * input, so the overlay is already collapsed when the listener is notified.
     */
    private val mCloseListener = OnClickListener { reset() }

    /**
     * Receives the keypad's output. Every call comes from a key's click handler, and onTextInput
     * gets exactly one letter.
     */
    interface OnInputListener {
        fun onTextInput(inputText: String?)
        fun onClear()
        fun onDelete()
        fun onNumberInput(number: Int)
    }

    /**
     * Selects the layout. Only the exact value "Number" gives the digits-only keypad; any other
     * value, including a missing attribute, gives the letter-group layout.
     */
    private var label = "All"
    var buttonTextSize = 0
    var numberTextSize = 0
    var letterTextSize = 0
    var buttonTextColor = 0
    var numberColor = 0
    var letterColor = 0
    var buttonWidth = 0
    var buttonHeight = 0
    var buttonBackground = 0
    var verticalSpacing = 0
    var horizontalSpacing = 0

    init {
        // The integer indices below are positions in the StyleableIds.InputPanel array. Each falls
        // back to 0 when the attribute is absent, meaning zero size, a transparent colour or no
        // background resource.
        val att = context.obtainStyledAttributes(attrs, StyleableIds.InputPanel, defStyleAttr, 0)
        label = att.getString(11) ?: "All"
        buttonTextSize = att.getDimensionPixelSize(8, 0)
        numberTextSize = att.getDimensionPixelSize(10, 0)
        letterTextSize = att.getDimensionPixelSize(9, 0)
        buttonTextColor = att.getColor(5, 0)
        numberColor = att.getColor(7, 0)
        letterColor = att.getColor(6, 0)
        buttonWidth = att.getDimensionPixelSize(2, 0)
        buttonHeight = att.getDimensionPixelSize(1, 0)
        buttonBackground = att.getResourceId(0, 0)
        verticalSpacing = att.getDimensionPixelSize(4, 0)
        horizontalSpacing = att.getDimensionPixelSize(3, 0)
        // This is the last use of the TypedArray, so every read must come before it.
        att.recycle()
        if ("Number" == label) {
            mKeypad[0][0] = createNumberButton(1, null)
            mKeypad[0][1] = createNumberButton(2, null)
            mKeypad[0][2] = createNumberButton(3, null)
            mKeypad[1][0] = createNumberButton(4, null)
            mKeypad[1][1] = createNumberButton(5, null)
            mKeypad[1][2] = createNumberButton(6, null)
            mKeypad[2][0] = createNumberButton(7, null)
            mKeypad[2][1] = createNumberButton(8, null)
            mKeypad[2][2] = createNumberButton(9, null)
            // The bottom row is the same in both layouts: clear, 0, delete.
            mKeypad[3][0] = createClearButton()
            mKeypad[3][1] = createNumberButton(0, null)
            mKeypad[3][2] = createDeleteButton()
        } else {
            // Key 1 has no letter group, so it stays a plain number key even in this layout.
            mKeypad[0][0] = createNumberButton(1, null)
            mKeypad[0][1] = createKeyGroupButton(2, "ABC")
            mKeypad[0][2] = createKeyGroupButton(3, "DEF")
            mKeypad[1][0] = createKeyGroupButton(4, "GHI")
            mKeypad[1][1] = createKeyGroupButton(5, "JKL")
            mKeypad[1][2] = createKeyGroupButton(6, "MNO")
            mKeypad[2][0] = createKeyGroupButton(7, "PQRS")
            mKeypad[2][1] = createKeyGroupButton(8, "TUV")
            mKeypad[2][2] = createKeyGroupButton(9, "WXYZ")
            mKeypad[3][0] = createClearButton()
            mKeypad[3][1] = createNumberButton(0, null)
            mKeypad[3][2] = createDeleteButton()
        }
        // Children are added row by row, so the child order, and thus the hasFocus scan, follows
        // reading order.
        for (i in 0..3) {
            for (j in 0..2) {
                addView(mKeypad[i][j], createLayoutParams(i, j))
            }
        }
    }

    /**
     * Builds an icon-plus-label key laid out horizontally, with the label offset from the icon by
     * a left margin. Its label colour and size are fixed and do not come from the attribute
     * fields.
     */
    fun createActionButton(resId: Int, text: String, listener: OnClickListener): View {
        val icon = ImageView(context)
        icon.setImageResource(resId)
        val title = TextView(context)
        title.setTextColor(Color.WHITE)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp17))
        title.text = text
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = resources.getDimension(R.dimen.dp6).toInt()
        val container = LinearLayout(context)
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER
        container.isFocusable = true
        container.setBackgroundResource(buttonBackground)
        container.addView(icon, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        container.addView(title, lp)
        container.setOnClickListener(listener)
        return container
    }

    fun createClearButton(): View {
        val text = resources.getString(R.string.input_panel_clear)
        // Clear and delete only notify the listener; the panel keeps no text of its own to edit.
        return createActionButton(R.drawable.clear, text, OnClickListener { mInputListener?.onClear() })
    }

    fun createDeleteButton(): View {
        val text = resources.getString(R.string.input_panel_delete)
        return createActionButton(R.drawable.delete, text, OnClickListener { mInputListener?.onDelete() })
    }

    /**
     * Builds a single-letter key. The optional listener runs first, then onTextInput receives the
     * same string shown on the key.
     */
    fun createLetterButton(string: String, listener: OnClickListener?): View {
        val title = TextView(context)
        title.setTextColor(buttonTextColor)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize.toFloat())
        title.text = string
        val container = LinearLayout(context)
        container.gravity = Gravity.CENTER
        container.isFocusable = true
        container.setBackgroundResource(buttonBackground)
        container.addView(title, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        container.setOnClickListener { view ->
            listener?.onClick(view)
            mInputListener?.onTextInput(string)
        }
        return container
    }

    /**
     * Used both for base digit keys, with a null listener, and for the centre overlay key, with
     * mCloseListener. In the overlay case the panel collapses before onNumberInput fires.
     */
    fun createNumberButton(number: Int, listener: OnClickListener?): View {
        val title = TextView(context)
        title.setTextColor(buttonTextColor)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize.toFloat())
        title.text = number.toString()
        val container = LinearLayout(context)
        container.gravity = Gravity.CENTER
        container.isFocusable = true
        container.setBackgroundResource(buttonBackground)
        container.addView(title, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        container.setOnClickListener { v ->
            listener?.onClick(v)
            mInputListener?.onNumberInput(number)
        }
        return container
    }

    /**
     * Reports focus as soon as any direct child holds focus, and otherwise falls back to the
     * default check.
     */
    override fun hasFocus(): Boolean {
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                if (getChildAt(i).hasFocus()) {
                    return true
                }
            }
        }
        return super.hasFocus()
    }

    /**
     * Builds a base key that shows the digit above its letter group, pulling the letters up with a
     * negative top margin.
     */
    fun createKeyGroupButton(number: Int, letters: String): View {
        val digit = TextView(context)
        digit.setTextColor(numberColor)
        digit.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize.toFloat())
        digit.text = number.toString()
        val groupName = TextView(context)
        groupName.setTextColor(letterColor)
        groupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, letterTextSize.toFloat())
        groupName.text = letters
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.topMargin = -resources.getDimension(R.dimen.dp4).toInt()
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER
        container.isFocusable = true
        container.setBackgroundResource(buttonBackground)
        container.addView(digit, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        container.addView(groupName, lp)
        // Expands the key into its digit and letters around it and dims the rest of the keypad
        container.setOnClickListener {
            // Remembered so that reset can return focus here once the overlay closes.
            mFocusedView = container
            mHasExpanded = true
            // A fresh array, so no cell from an earlier expansion carries into this one.
            mTwinkleViews = Array(4) { arrayOfNulls<View>(3) }
            // The digit takes the centre cell [1][1] and the letters go to its neighbours. For
            // "ABC", A goes left [1][0], B right [1][2] and C below [2][1]; "PQRS" also uses the
            // cell above, with P at [0][1], then Q left, R right and S below.
            mTwinkleViews[1][1] = createNumberButton(number, mCloseListener)
            val keychars = letters.toCharArray()
            // Only 3- and 4-letter groups are spread out; any other length gets just the centre
            // digit key.
            if (keychars.size == 3) {
                mTwinkleViews[1][0] = createLetterButton(keychars[0].toString(), mCloseListener)
                mTwinkleViews[1][2] = createLetterButton(keychars[1].toString(), mCloseListener)
                mTwinkleViews[2][1] = createLetterButton(keychars[2].toString(), mCloseListener)
            } else if (keychars.size == 4) {
                mTwinkleViews[0][1] = createLetterButton(keychars[0].toString(), mCloseListener)
                mTwinkleViews[1][0] = createLetterButton(keychars[1].toString(), mCloseListener)
                mTwinkleViews[1][2] = createLetterButton(keychars[2].toString(), mCloseListener)
                mTwinkleViews[2][1] = createLetterButton(keychars[3].toString(), mCloseListener)
            }
            // Each overlay letter key points its outward D-pad directions at itself, so moves that
            // would leave the cross keep focus in place. The inward direction is left to default
            // focus search, which can only land on overlay keys because the base keys are
            // unfocusable by then.
            mTwinkleViews[0][1]?.id = R.id.input_panel_foucs_id_0
            mTwinkleViews[0][1]?.nextFocusRightId = R.id.input_panel_foucs_id_0
            mTwinkleViews[0][1]?.nextFocusLeftId = R.id.input_panel_foucs_id_0
            mTwinkleViews[0][1]?.nextFocusUpId = R.id.input_panel_foucs_id_0
            mTwinkleViews[1][0]?.id = R.id.input_panel_foucs_id_1
            mTwinkleViews[1][0]?.nextFocusLeftId = R.id.input_panel_foucs_id_1
            mTwinkleViews[1][0]?.nextFocusUpId = R.id.input_panel_foucs_id_1
            mTwinkleViews[1][0]?.nextFocusDownId = R.id.input_panel_foucs_id_1
            mTwinkleViews[1][2]?.id = R.id.input_panel_foucs_id_2
            mTwinkleViews[1][2]?.nextFocusRightId = R.id.input_panel_foucs_id_2
            mTwinkleViews[1][2]?.nextFocusUpId = R.id.input_panel_foucs_id_2
            mTwinkleViews[1][2]?.nextFocusDownId = R.id.input_panel_foucs_id_2
            mTwinkleViews[2][1]?.id = R.id.input_panel_foucs_id_3
            mTwinkleViews[2][1]?.nextFocusLeftId = R.id.input_panel_foucs_id_3
            mTwinkleViews[2][1]?.nextFocusRightId = R.id.input_panel_foucs_id_3
            mTwinkleViews[2][1]?.nextFocusDownId = R.id.input_panel_foucs_id_3
            // Every base key is dimmed and made unfocusable, but only those under an overlay key
            // are hidden. The rest stay visible at 20% opacity.
            for (i in 0..3) {
                for (j in 0..2) {
                    mKeypad[i][j]?.alpha = 0.2f
                    mKeypad[i][j]?.isFocusable = false
                    if (mTwinkleViews[i][j] != null) {
                        addView(mTwinkleViews[i][j], createLayoutParams(i, j))
                        mKeypad[i][j]?.visibility = View.INVISIBLE
                    }
                }
            }
            // Focus starts on the centre digit key, inside the cross.
            mTwinkleViews[1][1]?.requestFocus()
        }
        return container
    }

    /**
     * While expanded, Back and Escape are routed to this view's own key handlers, since the
     * focused overlay key would otherwise receive them.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (mHasExpanded && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            // Only the DOWN and UP actions are redirected; other actions fall through to normal
            // dispatch.
            when (event.action) {
                KeyEvent.ACTION_DOWN -> return onKeyDown(event.keyCode, event)
                KeyEvent.ACTION_UP -> return onKeyUp(event.keyCode, event)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Consumes the press while expanded, so the matching release in onKeyUp acts on it instead of
     * the default Back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                if (mHasExpanded) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Back or Escape collapses an expanded panel on release and consumes the key. When the panel
     * is not expanded, both keys get default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                if (mHasExpanded) {
                    reset()
                    return true
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

}
