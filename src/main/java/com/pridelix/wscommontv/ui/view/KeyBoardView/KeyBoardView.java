/*
 * Builds a TV-style on-screen search keyboard from several parts: a text line that holds the
 * query, a nine-key grid and a full-key grid stacked in one container, buttons to delete one
 * character or clear all, and two mode buttons. Whichever mode button gains focus decides which
 * grid is visible. Every way of entering text ends in setText on searchInput: full-grid key
 * clicks, the nine-key pop-up picker, delete and clear. InputTextWatcher then passes each new
 * string to OnInputListener. Grid adapters are attached on the first global layout with a nonzero
 * width, after the constructor has created keyBoardStateHelper and popupKeyBoard. D-pad keys go
 * through dispatchKeyEvent, which may swallow an edge move or hand it to OnBoardListener before
 * normal focus search runs.
 */
package com.pridelix.wscommontv.ui.view.KeyBoardView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelix.wscommontv.R;

import java.util.ArrayList;

/**
 * <p>
 * 键盘ViewGroup，可在XML中使用，以代替EditText
 * </p>
 */
public class KeyBoardView extends LinearLayout {
    /**
     * Both grids share one container. The mode buttons' focus listeners keep exactly one of them
     * VISIBLE.
     */
    private KeyBoardGridView allKeyboard, t9Keyboard;
    private LinearLayout clearAllLayout, clearOneLayout;
    private Button t9KeyButton, allKeyButton;
    private BottomSelectedTipView t9TipView, allTipView;//底部的指示栏
    private KeyBoardSwitchBtnBgHelper switchBtnBgHelper;//切换九宫格和全键模式按钮背景选择器帮助
    private OnBoardListener boardListener;// 键盘的方向键事件
    private FrameLayout keyBoardContainer;// 键盘的容器
    private TextView searchInput, keyBoardLine;// 搜索输入框, 用于占位焦点和定位弹窗的行
    private int btnSelectorResource;//按钮的选择器资源
    private SpannableString hintSpannable;
    private OnInputListener inputListener;
    private KeyBoardT9DetailPopView popupKeyBoard;//弹出键盘选字窗口，主要用于九宫模式的选字
    private int popWindowBtnSelectorResource;//弹出菜单的选择器资源
    /**
     * Set by setInputMode before the first layout to pick the starting grid, and afterwards by the
     * mode buttons gaining focus.
     */
    private boolean t9Mode;//是否为九宫格模式，当前的键盘模式
    private int modeChangeBtnTextColor;//模式切换按钮的文字颜色
    /**
     * While true, isRightKeyAllowed never swallows a right-key press.
     */
    private boolean needRetry;//是否需要Retry，
    /**
     * Set by setDataSize. When false, a right press at the keyboard's right edge is swallowed.
     */
    private boolean hasData;//是否有数据
    private boolean initialized = false;//是否已初始化键盘，在第一次获取到view的宽度时初始化
    /**
     * Compared with t9Mode in restoreFocus to choose between refocusing a grid key and a mode
     * button.
     */
    private boolean popupFocused = false;//最近一次输入是否来自九宫格选字窗口
    private OnKeyBoardSwitchedListener keyBoardSwitchedListener;
    /**
     * Created late in initView with the buttons and tip views. It must exist before onGlobalLayout
     * calls init(t9Mode).
     */
    private StringCheckUtil keyBoardStateHelper;
    private int searchIconResource;
    private int deleteIconResource;
    private int clearIconResource;

    public KeyBoardView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public KeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Each resource attribute has a default. The three icon attributes default to 0, which
        // means the icons from the inflated layout are kept.
        TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, R.styleable.KeyBoardView, defStyle, 0);
        this.btnSelectorResource = attributeArray.getResourceId(R.styleable.KeyBoardView_btnSelectorResource, R.drawable.search_keyboard_selector_def);//键盘
        this.popWindowBtnSelectorResource = attributeArray.getResourceId(R.styleable.KeyBoardView_popWindowBtnSelectorResource, R.drawable.search_keyboard_btn_selector_def);//选字窗口
        this.modeChangeBtnTextColor = attributeArray.getColor(R.styleable.KeyBoardView_modeChangeBtnTextColor, getResources().getColor(R.color.search_btn_selected_def));
        this.searchIconResource = attributeArray.getResourceId(R.styleable.KeyBoardView_searchIconResource, 0);
        this.deleteIconResource = attributeArray.getResourceId(R.styleable.KeyBoardView_deleteIconResource, 0);
        this.clearIconResource = attributeArray.getResourceId(R.styleable.KeyBoardView_clearIconResource, 0);
        attributeArray.recycle();
        // With attachToRoot true, inflate adds the layout to this view and returns this view, so
        // rootView lookups search this keyboard.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.viewgroup_search_keyboard, this, true);

        searchInput = (TextView) rootView.findViewById(R.id.tv_search_input);
        // Every setText below, including clearing to "", passes through this watcher to
        // OnInputListener.
        searchInput.addTextChangedListener(new InputTextWatcher());

        keyBoardLine = (TextView) rootView.findViewById(R.id.tv_search_key_board_line);
        // 防止初始化时，键盘按钮会获取焦点
        keyBoardLine.setFocusable(true);
        keyBoardLine.requestFocus();

        keyBoardContainer = (FrameLayout) rootView.findViewById(R.id.flyt_search_keyboard_container);
        allKeyboard = (KeyBoardGridView) rootView.findViewById(R.id.gv_search_all_keyboard);
        t9Keyboard = (KeyBoardGridView) rootView.findViewById(R.id.gv_search_t9_keyboard);
        // The listener stays registered and fires on every layout. The initialized flag makes the
        // body run once, and only after a width has been measured.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getMeasuredWidth() != 0 && !initialized) {
                    // Pressing a nine-key key reports key rectangles and candidate letters. The
                    // picker is then shown below keyBoardLine, with its top padding taken from
                    // that line's on-screen top.
                    t9Keyboard.setAdapter(new KeyBoardT9Adapter(
                            getContext(), btnSelectorResource,
                            keyBoardContainer, new KeyBoardT9Adapter.OnLocationListener() {
                        @Override
                        public void onLocation(ArrayList<Rect> rects, ArrayList<String> candidates) {
                            // Marks the picker as the latest input source, which restoreFocus uses
                            // later.
                            popupFocused = true;
                            Rect rect = new Rect();
                            keyBoardLine.getGlobalVisibleRect(rect);
                            popupKeyBoard.setTopPadding(rect.top);
                            popupKeyBoard.showAsDropDown(keyBoardLine);
                            popupKeyBoard.setLocationsAndKeys(rects, candidates);
                        }
                    }));

                    allKeyboard.setAdapter(new AllKeyboardAdapter(getContext(), btnSelectorResource, new AllKeyboardAdapter.OnKeyClickListener() {
                        @Override
                        public void onKeyClick(String keyStr) {
                            // Full-grid keys append straight to the query, and restoreFocus will
                            // treat the full grid as the latest input source.
                            popupFocused = false;
                            searchInput.setText(new StringBuilder(searchInput.getText().toString()).append(keyStr));
                        }
                    }));

                    initialized = true;
                    // Passes the mode chosen through setInputMode before this first layout, or
                    // false if it was never called.
                    keyBoardStateHelper.init(t9Mode);

                    if (t9Mode) {
                        allKeyboard.setVisibility(INVISIBLE);
                        t9Keyboard.setVisibility(VISIBLE);
                        // Posted so the grid children exist after the adapter's layout. The
                        // nine-key grid focuses child 1 and the full grid child 0, and the null
                        // check skips this if no child is there yet.
                        t9Keyboard.post(new Runnable() {
                            @Override
                            public void run() {
                                // Undoes the FOCUS_BLOCK_DESCENDANTS that takeSelectedPosition may
                                // have set, so keys can take focus again.
                                allKeyboard.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                                t9Keyboard.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                                View view = t9Keyboard.getChildAt(1);
                                if (view != null) {
                                    view.requestFocus();
                                }
                            }
                        });
                    } else {
                        t9Keyboard.setVisibility(INVISIBLE);
                        allKeyboard.setVisibility(VISIBLE);
                        allKeyboard.post(new Runnable() {
                            @Override
                            public void run() {
                                allKeyboard.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                                t9Keyboard.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                                View view = allKeyboard.getChildAt(0);
                                if (view != null) {
                                    view.requestFocus();
                                }
                            }
                        });
                    }

                    // 延迟取消占位行的焦点
                    keyBoardLine.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyBoardLine.setFocusable(false);
                        }
                    }, 100L);
                }
            }
        });

        clearAllLayout = (LinearLayout) rootView.findViewById(R.id.llyt_search_key_board_clear_all);
        clearAllLayout.setBackgroundResource(btnSelectorResource);
        clearAllLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips setText when the query is already empty, so the listener is not told about
                // an unchanged empty string.
                if (searchInput.getText().toString().length() > 0) {
                    searchInput.setText("");
                }
            }
        });

        ImageView clearAll = (ImageView) rootView.findViewById(R.id.iv_clear_all);
        ImageView delete = (ImageView) rootView.findViewById(R.id.iv_delete);
        ImageView search = (ImageView) rootView.findViewById(R.id.iv_search);

        // A nonzero attribute replaces the layout's icon. Zero keeps it.
        if (this.clearIconResource != 0) {
            clearAll.setImageResource(this.clearIconResource);
        }

        if (this.deleteIconResource != 0) {
            delete.setImageResource(this.deleteIconResource);
        }

        if (this.searchIconResource != 0) {
            search.setImageResource(this.searchIconResource);
        }


        clearOneLayout = (LinearLayout) rootView.findViewById(R.id.llyt_search_key_board_clear_one);
        clearOneLayout.setBackgroundResource(btnSelectorResource);
        clearOneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder builder = new StringBuilder(searchInput.getText().toString());
                // Removes the last character, so "abc" becomes "ab". On an empty query it does
                // nothing.
                if (builder.length() >= 1) {
                    searchInput.setText(builder.deleteCharAt(builder.length() - 1));
                }
            }
        });

        t9KeyButton = (Button) rootView.findViewById(R.id.btn_search_t9_key);
        t9KeyButton.setBackgroundResource(btnSelectorResource);
        t9KeyButton.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus alone switches to the nine-key grid, with no click needed. The
                // switched listener fires only when the mode really changes from full to nine-key.
                if (hasFocus) {
                    allKeyboard.setVisibility(KeyBoardView.INVISIBLE);
                    t9Keyboard.setVisibility(KeyBoardView.VISIBLE);
                    // The mode code is 0 for nine-key here and 1 for full-key in the other
                    // button's listener.
                    keyBoardStateHelper.updateMode(0);
                    if (!t9Mode && keyBoardSwitchedListener != null) {
                        keyBoardSwitchedListener.onKeyBoardSwitched(true);
                    }
                    t9Mode = true;
                }
                // The background helper is told about both gaining and losing focus.
                if (switchBtnBgHelper != null) {
                    switchBtnBgHelper.onT9FocusChanged(hasFocus);
                }
            }
        });

        allKeyButton = (Button) rootView.findViewById(R.id.btn_search_all_key);
        allKeyButton.setBackgroundResource(btnSelectorResource);
        allKeyButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the nine-key button: showing the full grid and notifying only on an
                // actual change from nine-key.
                if (hasFocus) {
                    allKeyboard.setVisibility(KeyBoardView.VISIBLE);
                    t9Keyboard.setVisibility(KeyBoardView.INVISIBLE);
                    keyBoardStateHelper.updateMode(1);
                    if (t9Mode && keyBoardSwitchedListener != null) {
                        keyBoardSwitchedListener.onKeyBoardSwitched(false);
                    }
                    t9Mode = false;
                }
                if (switchBtnBgHelper != null) {
                    switchBtnBgHelper.onAllFocusChanged(hasFocus);
                }
            }
        });
        t9TipView = (BottomSelectedTipView) rootView.findViewById(R.id.tip_search_t9_key);
        t9TipView.setPaintColor(modeChangeBtnTextColor);
        allTipView = (BottomSelectedTipView) rootView.findViewById(R.id.tip_search_all_key);
        allTipView.setPaintColor(modeChangeBtnTextColor);

        // The state helper gets the text colour, both mode buttons and both tip views to manage.
        keyBoardStateHelper = new StringCheckUtil(this);
        keyBoardStateHelper.init(modeChangeBtnTextColor, t9KeyButton, allKeyButton, t9TipView, allTipView);
        //选字窗口的初始化
        popupKeyBoard = new KeyBoardT9DetailPopView(getContext(), popWindowBtnSelectorResource, this);
        popupKeyBoard.setAnimationStyle(R.style.PopupAnimation);
        popupKeyBoard.setInputLetter(new KeyBoardT9DetailPopView.InputLetter() {
            @Override
            public void onLetterInput(String character) {
                // Letters from the picker are appended to the query, and a null letter is ignored.
                if (character != null) {
                    searchInput.setText(searchInput.getText().toString() + character);
                }
            }
        });

        String hintText = getContext().getString(R.string.search_tip);
        hintSpannable = new SpannableString(hintText);
        // If the hint contains the three-character marker, the text before it is styled small and
        // gray and the marker large and white. For example, index 5 styles 0 to 5 gray and 5 to 8
        // large.
        int splitFlagIndex = hintText.indexOf("首字母");
        if (splitFlagIndex >= 0) {
            // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so this is the
            // resource's pixel size cut to an int.
            int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.keyboard_input_hint_textSize), getResources().getDisplayMetrics());
            int bigTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.keyboard_input_hint_textSize_large), getResources().getDisplayMetrics());
            hintSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_color_gray)), 0, splitFlagIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintSpannable.setSpan(new AbsoluteSizeSpan(textSize), 0, splitFlagIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintSpannable.setSpan(new AbsoluteSizeSpan(bigTextSize), splitFlagIndex, splitFlagIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.white)), splitFlagIndex, splitFlagIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchInput.setHint(hintSpannable);
        } else {
            // Without the marker, the whole hint is plain with a gray hint colour.
            searchInput.setHint(hintText);
            searchInput.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_color_gray));
        }
    }

    /**
     * 焦点在最右侧且无数据时，拦截向右的按键事件
     */
    private boolean isRightKeyAllowed(KeyEvent event) {
        // True means the press is consumed and focus stays put. This needs no retry pending, no
        // data, a right key, and focus already at the right edge or on the full-key or delete-one
        // button. It does not check the action, so both down and up events match.
        return !needRetry && (canMoveRight() || allKeyButton.hasFocus() || clearOneLayout.hasFocus())
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && !hasData;
    }

    /**
     * 处理键盘的操作事件
     */
    private boolean handleNavigationKey(KeyEvent event) {
        // Only key-down events are routed, and only when a listener is set. Each direction needs
        // focus at the matching edge and the listener to return true before the event counts as
        // handled.
        boolean handled = false;
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && boardListener != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                handled = hasClearFocus() && boardListener.onUp();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                handled = canMoveLeft() && boardListener.onLeft();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                handled = canMoveRight() && boardListener.onRight();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                handled = hasSwitchFocus() && boardListener.onDown();
            }
        }
        return handled;
    }

    private boolean hasClearFocus() {
        return clearOneLayout.hasFocus() || clearAllLayout.hasFocus();
    }

    /**
     * The clear-all and nine-key buttons count as the left edge. Otherwise the visible mode's
     * adapter decides whether focus is in the first column.
     */
    private boolean canMoveLeft() {
        return !(clearAllLayout.hasFocus() || t9KeyButton.hasFocus()) ? t9Mode ? ((KeyBoardT9Adapter)
                t9Keyboard.getAdapter()).isFocusOnFirstColumn() : ((AllKeyboardAdapter) allKeyboard.getAdapter()).canMoveLeft() : true;
    }

    /**
     * The delete-one and full-key buttons count as the right edge. Otherwise the visible mode's
     * adapter decides whether focus is in the last column.
     */
    private boolean canMoveRight() {
        return !(clearOneLayout.hasFocus() || allKeyButton.hasFocus()) ? t9Mode ? ((KeyBoardT9Adapter)
                t9Keyboard.getAdapter()).isFocusOnLastColumn() : ((AllKeyboardAdapter) allKeyboard.getAdapter()).canMoveRight() : true;
    }

    private boolean hasSwitchFocus() {
        return t9KeyButton.hasFocus() || allKeyButton.hasFocus();
    }

    /**
     * Moves focus onto the nine-key grid as a whole and returns the position the grid has stored.
     * Children cannot take focus again until focusGridItem or the layout setup restores
     * FOCUS_AFTER_DESCENDANTS.
     */
    public int takeSelectedPosition() {
        t9Keyboard.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        t9Keyboard.requestFocus();
        int i = t9Keyboard.getSelectPosition();
        t9Keyboard.getChildAt(i).clearFocus();
        return i;
    }

    /**
     * Reverses takeSelectedPosition by letting children take focus and focusing the child at the
     * given position.
     */
    public void focusGridItem(int position) {
        t9Keyboard.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        t9Keyboard.getChildAt(position).requestFocus();
    }

    public void restoreFocus() {
        // If the latest input came from the current mode's keys, the grid's stored child gets
        // focus. Otherwise focus goes to the mode button for the current mode: full-key when the
        // picker was used but the full grid shows, and nine-key in the reverse case.
        if (popupFocused == t9Mode) {
            if (t9Mode) {
                View focusedView = t9Keyboard.getChildAt(t9Keyboard.getSelectPosition());
                focusedView.requestFocus();
            } else {
                View focusedView = allKeyboard.getChildAt(allKeyboard.getSelectPosition());
                focusedView.requestFocus();
            }
        } else {
            if (popupFocused) {
                allKeyButton.requestFocus();
            } else {
                t9KeyButton.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // The right-edge swallow is checked first, then edge handoff to OnBoardListener. Anything
        // not handled falls through to normal dispatch and focus search.
        if (isRightKeyAllowed(event)) {
            handled = true;
        }
        if (!handled) {
            handled = handleNavigationKey(event);
        }
        return handled ? true : super.dispatchKeyEvent(event);
    } // dispatchKeyEvent()

    public boolean getIsNeedRetry() {
        return needRetry;
    }

    public boolean getIsT9Mode() {
        return t9Mode;
    }

    public String getSearchKeys() {
        return searchInput.getText().toString();
    }

    public void setDataSize(int childCount) {
        // Any nonzero count, including a negative one, counts as having data.
        this.hasData = (childCount == 0) ? false : true;
    }

    public void setHintContent(CharSequence hintTxt) {
        searchInput.setHint(hintTxt);
    }


    public void setIKeyBoardSwitchBtnBgHelper(KeyBoardSwitchBtnBgHelper keyboardSwitchBtnBgHelper) {
        this.switchBtnBgHelper = keyboardSwitchBtnBgHelper;
    }

    /**
     * Call this before the first layout so initialization shows the chosen grid. Setting
     * popupFocused to the same value makes restoreFocus take the grid branch until another input
     * source is used.
     */
    public void setInputMode(boolean t9Mode) {
        this.t9Mode = t9Mode;
        this.popupFocused = t9Mode;
    }

    public void setIsNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public void setOnBoardListener(OnBoardListener boardListener) {
        this.boardListener = boardListener;
    }

    public void setOnInputListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    public interface KeyBoardSwitchBtnBgHelper {
        /**
         * 处理九宫格模式按钮选择状态的变化
         *
         * @param hasFocus 九宫格按钮是否获得了焦点
         */
        void onT9FocusChanged(boolean hasFocus);

        /**
         * 处理全键模式按钮选择状态的变化
         *
         * @param hasFocus 全键按钮是否获得了焦点
         */
        void onAllFocusChanged(boolean hasFocus);
    }

    public interface OnBoardListener {
        /**
         * 监听KeyBoardView的上按钮事件
         *
         * @return 是否消耗了KeyEvent
         */
        boolean onUp();

        /**
         * 监听KeyBoardView的左按钮事件
         *
         * @return 是否消耗了KeyEvent
         */
        boolean onLeft();

        /**
         * 监听KeyBoardView的下按钮事件
         *
         * @return 是否消耗了KeyEvent
         */
        boolean onDown();

        /**
         * 监听KeyBoardView的右按钮事件
         *
         * @return 是否消耗了KeyEvent
         */
        boolean onRight();
    }

    public interface OnInputListener {
        /**
         * 监听输入的变化
         *
         * @param keys 当前的搜索词
         */
        void onInput(String keys);
    }

    /**
     * Called with the new mode only when a mode button's focus actually changes the mode.
     */
    public interface OnKeyBoardSwitchedListener {
        void onKeyBoardSwitched(boolean isT9Mode);
    }

    public void setOnKeyBoardSwitchedListener(OnKeyBoardSwitchedListener listener) {
        this.keyBoardSwitchedListener = listener;
    }

    /**
     * 输入框的监听<br>
     * 输入框的内容变化后通知 OnInputListener
     */
    private class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passes the whole current query, not just the change, and does so on every text
            // change, including clears.
            if (KeyBoardView.this.inputListener != null) {
                KeyBoardView.this.inputListener.onInput(s.toString());
            }
        }
    }

}
