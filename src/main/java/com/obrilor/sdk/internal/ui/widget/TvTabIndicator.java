/*
 * A horizontally scrolling strip of tabs for D-pad navigation, filled either from a ViewPager's
 * adapter or from a TabAdapter. Each tab is inflated into the inner TvLinearLayout and tagged with
 * its index and whether it has an icon; onFocusChange reads those tags to switch the selection,
 * drive the pager and hide the icon while focused. selectedTabIndex is the shared state:
 * setCurrentItem, onPageSelected, dispatchKeyEvent, gainFocus and TvLinearLayout all read or write
 * it. populateTabs needs an adapter, so bindAdapter or bindViewPager must run before it. hasFocus
 * reports the focused flag, not real view focus; loseFocus clears it and makes the container stand
 * in as one focus target so re-entry goes to the selected tab.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.sdk.internal.ui.widget.FocusListeners.OnFocusGainListener;
import com.obrilor.sdk.internal.ui.widget.FocusListeners.OnFocusLostListener;
import com.obrilor.sdk.internal.ui.widget.FocusListeners.OnTriggerBoundaryListener;
import com.obrilor.sdk.res.R;
import com.obrilor.sdk.util.TypefaceProvider;

import java.util.ArrayList;

public class TvTabIndicator extends HorizontalScrollView implements
    ViewPager.OnPageChangeListener, View.OnFocusChangeListener {

    private ViewPager viewPager;
    /**
     * Outside listener that receives pager callbacks after this view has handled them, since
     * bindViewPager takes the pager's listener slot for this view.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private LayoutInflater inflater;
    private TvLinearLayout tabContainer;
    /**
     * Logical focus state: set by gainFocus, setFocus and TvLinearLayout, cleared by loseFocus,
     * and it decides whether setCurrentItem moves real focus.
     */
    private boolean focused;
    private TabAdapter adapter;
    private int textSize;
    /**
     * Applied only to tabs built after it is set; existing tabs keep their indicator until
     * populateTabs rebuilds them.
     */
    private Drawable focusDrawable;
    private OnFocusLostListener onFocusLostListener;
    private OnTriggerBoundaryListener onTriggerBoundaryListener;
    private int initialPosition;
    /**
     * -1 means nothing selected yet; populateTabs clamps it to count-1 when too large and to 0
     * when negative.
     */
    private int selectedTabIndex = -1;
    private ItemSelectedListener onItemSelectedListener;
    /**
     * Pending centering scroll, kept so a newer request can cancel one that has not run yet.
     */
    private Runnable scrollRunnable;
    /**
     * Inner paddings and margins in pixels, read from XML and applied to each tab's title, icon
     * and root in addTab; each defaults to 0.
     */
    private int innerLeftPadding;
    private int innerTopPadding;
    private int innerIconTopPadding;
    private int innerRightPadding;
    private int innerBottomPadding;
    private int innerMargin;
    private int innerMarginRightIcon;

    public TvTabIndicator(Context context) {

        this(context, null);
    }

    public TvTabIndicator(Context context, AttributeSet attrs) {

        super(context, attrs);
        inflater = LayoutInflater.from(context);
        if (attrs != null) {
            TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.Indicator);
            textSize = a.getDimensionPixelSize(R.styleable.Indicator_textSize, 0);
            innerLeftPadding = a.getDimensionPixelSize(R.styleable.Indicator_innerLeftPadding, 0);
            innerTopPadding = a.getDimensionPixelSize(R.styleable.Indicator_innerTopPadding, 0);
            innerIconTopPadding = a.getDimensionPixelSize(R.styleable.Indicator_innerIconTopPadding, 0);
            innerRightPadding = a.getDimensionPixelSize(R.styleable.Indicator_innerRightPadding, 0);
            innerBottomPadding = a.getDimensionPixelSize(R.styleable.Indicator_innerBottomPadding, 0);
            innerMargin = a.getDimensionPixelSize(R.styleable.Indicator_innerMargin, 0);
            innerMarginRightIcon = a.getDimensionPixelSize(R.styleable.Indicator_innerMarginRightIcon, 0);
            a.recycle();
        }

        Log.d("TvTabIndicator","TvTabIndicator mLeftPadding:"+innerLeftPadding+
                ",mTopPadding:"+innerTopPadding + ",mRightPadding:"+innerRightPadding+
                ",mBottomPadding:"+innerBottomPadding);
        setHorizontalScrollBarEnabled(false);
        setClipChildren(false);
        setFadingEdgeLength(getResources().getDimensionPixelSize(
                R.dimen.dimen_100px));
        setHorizontalFadingEdgeEnabled(true);

        // A default indicator is built only to read its padding; the container takes that padding
        // on all four sides, leaving room around the outer tabs.
        IndicatorDrawable indicatorDrawable = new IndicatorDrawable(context.getResources(),
                R.drawable.indicator_focus);
        Rect paddingRect = indicatorDrawable.getPadding();

        tabContainer = new TvLinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Focus returning to the marked container forwards to gainFocus so the selected tab takes
        // focus; setOnFocusGainListener later replaces this listener.
        tabContainer.setOnFocusGainListener(new OnFocusGainListener() {

            @Override
            public void onFocusGain(int direction) {

                gainFocus();
            }
        });
        tabContainer.setPadding(paddingRect.left, paddingRect.top, paddingRect.right,
                paddingRect.bottom);
        // HorizontalScrollView allows a single direct child, so every tab goes into tabContainer
        // rather than this view.
        addView(tabContainer, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inflates one tab from tv_tab_view_layout, styles its title and optional icon from the inner
     * paddings, tags its TabLayout root with the index and icon flag that onFocusChange reads
     * back, and appends it to tabContainer. The layout must hold views with ids tab_layout (a
     * TabLayout with margin params), tab_title and tab_icon, or the casts fail.
     */
    private void addTab(int index, String title, String subtitle,
        Drawable icon) {

        // The container is passed only to produce matching layout params; attaching happens in the
        // addView at the end.
        View top = inflater.inflate(R.layout.tv_tab_view_layout, tabContainer,
            false);
        TabLayout tabLayout = (TabLayout) top.findViewById(R.id.tab_layout);
        TextView textView = (TextView) top.findViewById(R.id.tab_title);
        textView.setPadding(innerLeftPadding, innerTopPadding, innerRightPadding, innerBottomPadding);
        ImageView imageView = (ImageView) top.findViewById(R.id.tab_icon);

        MarginLayoutParams params = (MarginLayoutParams) tabLayout.getLayoutParams();
        params.setMargins(0, 0, innerMargin, 0);
        tabLayout.setLayoutParams(params);
        if (focusDrawable != null) {
            tabLayout.setFocusDrawable(focusDrawable);
        }
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // The listener and tags sit on the inner TabLayout, which is also the view the key
        // handling moves focus between.
        tabLayout.setOnFocusChangeListener(this);
        tabLayout.setTag(R.id.tv_tab_index, index);

        // With a subtitle the text is the subtitle followed directly by the title, and only the
        // subtitle characters get the custom typeface; subtitle "2" and title "News" give "2News"
        // with the span covering 0..1.
        if (TextUtils.isEmpty(subtitle)) {
            textView.setText(title);
        } else {
            SpannableString sp = new SpannableString(subtitle + title);
            sp.setSpan(new CustomTypefaceSpan(TypefaceProvider.getTypeface(getContext())),0,subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sp);
        }
        if (icon != null) {
            imageView.setVisibility(VISIBLE);
            MarginLayoutParams imageParams = (MarginLayoutParams) imageView.getLayoutParams();
            imageParams.setMargins(0, innerIconTopPadding, 0, 0);
            imageView.setLayoutParams(imageParams);
            imageView.setImageDrawable(icon);
            tabLayout.setTag(R.id.tv_tab_icon, true);
            // With an icon the title's right padding becomes innerMarginRightIcon instead of
            // innerRightPadding; the other sides are unchanged.
            textView.setPadding(innerLeftPadding, innerTopPadding, innerMarginRightIcon, innerBottomPadding);
        } else {
            tabLayout.setTag(R.id.tv_tab_icon, false);
        }
        // The first tab starts with its icon hidden whatever icon was passed.
        if(index == 0) {
            imageView.setVisibility(GONE);
        }
        tabContainer.addView(top);
    }

    /**
     * Centers the tab at index in the strip. Posting defers reading sizes so tabs just added can
     * be laid out first, and an earlier pending runnable is removed so only the latest request
     * scrolls. Example: strip width 1000, tab left 1200 and width 200 give 1200 - (1000 - 200) / 2
     * = 800. Only called for an index that exists in tabContainer, so child is non-null.
     */
    private void smoothScrollToTab(int index) {
        final View child = tabContainer.getChildAt(index);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {

            @Override
            public void run() {

                int width = getWidth();
                int childWidth = child.getWidth();
                int scrollPos = child.getLeft() - (width - childWidth) / 2;
                smoothScrollTo(scrollPos, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    /**
     * Returns null when index is outside the children, since getChildAt returns null there.
     */
    public TabLayout getTabLayout(int index) {
        View view = tabContainer.getChildAt(index);
        if (view != null) {
            return (TabLayout) view.findViewById(R.id.tab_layout);
        }
        return null;
    }

    /**
     * Rebuilds every tab from the current adapter, then clamps selectedTabIndex and reapplies the
     * selection. Null titles become empty strings; null subtitles and icons are handled in addTab.
     */
    public void populateTabs() {
        tabContainer.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            String title = adapter.getTitle(i);
            title = title != null ? title : "";
            addTab(i, title, adapter.getSubtitle(i), adapter.getIcon(i));
        }
        // With 3 tabs, 5 becomes 2 and -1 becomes 0; with no tabs the index ends at -1 or 0 and
        // setCurrentItem selects nothing.
        if (selectedTabIndex >= count) {
            selectedTabIndex = count - 1;
        } else if (selectedTabIndex < 0) {
            selectedTabIndex = 0;
        }
        setCurrentItem(selectedTabIndex);
        requestLayout();
    }

    /**
     * Makes the pager the source of tabs: page titles become tab titles with no subtitles or
     * icons, and this view becomes the pager's page change listener so page changes move the
     * selection. A null pager is ignored; a pager without an adapter throws.
     */
    public void bindViewPager(ViewPager viewPager, int initialPosition) {
        if (viewPager != null) {
            // The old listener is cleared before the initial jump so that jump is not reported to
            // it; this view registers only afterwards, and outside listeners go through
            // setOnPageChangeListener.
            viewPager.setOnPageChangeListener(null);
            final PagerAdapter pagerAdapter = viewPager.getAdapter();
            if (pagerAdapter == null) {
                throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
            }
            this.viewPager = viewPager;
            adapter = new TabAdapter() {

                @Override
                public int getCount() {

                    return pagerAdapter.getCount();
                }

                @Override
                public String getTitle(int index) {

                    CharSequence title = pagerAdapter
                        .getPageTitle(index);
                    return title != null ? title.toString() : null;
                }

                @Override
                public String getSubtitle(int index) {

                    return null;
                }

                @Override
                public Drawable getIcon(int index) {

                    return null;
                }
            };
            this.initialPosition = initialPosition;
            // Set directly because this view is not yet listening when the pager jumps;
            // populateTabs then clamps it and marks the tab.
            selectedTabIndex = initialPosition;
            this.viewPager.setCurrentItem(initialPosition);
            viewPager.setOnPageChangeListener(this);
            populateTabs();
        }
    }

    /**
     * A null or empty adapter is ignored and the previous tabs stay; an out-of-range
     * initialPosition keeps the previous selectedTabIndex, which populateTabs then clamps.
     */
    public void bindAdapter(TabAdapter adapter, int initialPosition) {
        if (adapter != null) {
            if (adapter.getCount() > 0) {
                if (initialPosition >= 0
                    && initialPosition < adapter.getCount()) {
                    selectedTabIndex = initialPosition;
                    this.initialPosition = initialPosition;
                }
                this.adapter = adapter;
                populateTabs();
            }
        }
    }

    /**
     * When the selected index has no child (-1 or past the end), only the flag changes.
     */
    public void gainFocus() {
        Log.d("TvTabIndicator","gainFocus mSelectedTabIndex="+selectedTabIndex);
        focused = true;
        View view = tabContainer.getChildAt(selectedTabIndex);
        if(view != null) {
            view.requestFocus();
        }
    }

    /**
     * The mark makes focus search see the container as one target and routes its next focus
     * request back to the selected tab.
     */
    public void loseFocus() {
        focused = false;
        tabContainer.markChildFocus();
    }

    /**
     * Left and right step focus between neighbouring tabs relative to selectedTabIndex; moving
     * focus runs onFocusChange, which updates the selection. At either end
     * onTriggerBoundaryListener decides whether to swallow the key, and the key is swallowed when
     * no listener is set. Other directions, or a missing neighbour, go through a focus search: no
     * target counts as a boundary, and a target that is not a tab means focus is leaving, so
     * loseFocus runs and onFocusLostListener gets the direction. Key-up events and other keys go
     * straight to normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            boolean ignoreCurrentFocusEvent = false;
            Log.d("TvTabIndicator","dispatchKeyEvent keycode="+event.getKeyCode());
            // -1 marks a key that is not a D-pad direction; the View.FOCUS_* values are positive,
            // which the direction > 0 check relies on.
            int direction = -1;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            default:
            }
            if (direction == View.FOCUS_LEFT) {
                if (selectedTabIndex <= 0) {
                    if (onTriggerBoundaryListener != null) {
                        ignoreCurrentFocusEvent = onTriggerBoundaryListener
                            .onTriggerBoundary(direction);
                    } else {
                        ignoreCurrentFocusEvent = true;
                    }
                    // When the listener returns false at the edge, the key falls through to the
                    // focus search below.
                    if (ignoreCurrentFocusEvent) {
                        return true;
                    }
                } else {
                    TabLayout tabLayout = getTabLayout(selectedTabIndex - 1);
                    if (tabLayout != null) {
                        tabLayout.requestFocus();
                        return true;
                    }
                }
            } else if (direction == View.FOCUS_RIGHT) {
                if (selectedTabIndex >= tabContainer.getChildCount() - 1) {
                    if (onTriggerBoundaryListener != null) {
                        ignoreCurrentFocusEvent = onTriggerBoundaryListener
                            .onTriggerBoundary(direction);
                    } else {
                        ignoreCurrentFocusEvent = true;
                    }
                    if (ignoreCurrentFocusEvent) {
                        return true;
                    }
                } else {
                    TabLayout tabLayout = getTabLayout(selectedTabIndex + 1);
                    if (tabLayout != null) {
                        tabLayout.requestFocus();
                        return true;
                    }
                }
            }

            View focus = findFocus();
            Log.d("TvTabIndicator", "dispatchKeyEvent findFocus:"+focus);
            if (direction > 0 && focus != null) {
                focus = focus.focusSearch(direction);
                Log.d("TvTabIndicator", "dispatchKeyEvent focusSearch="+focus);
                if (focus == null) {
                    if (onTriggerBoundaryListener != null) {
                        ignoreCurrentFocusEvent = onTriggerBoundaryListener
                            .onTriggerBoundary(direction);
                    } else {
                        ignoreCurrentFocusEvent = true;
                    }
                    if (ignoreCurrentFocusEvent) {
                        return true;
                    }
                } else if (focus != null) {
                    // Only a tab root carries the index tag, so a target inside the strip is left
                    // to normal dispatch.
                    if ((focus instanceof TabLayout)
                        && focus.getTag(R.id.tv_tab_index) != null) {
                        // nothing
                    } else {
                        loseFocus();
                        if (onFocusLostListener != null) {
                            onFocusLostListener.onFocusLost(direction);
                        }
                    }
                }
            }
        }
        // Keys not consumed above still reach HorizontalScrollView's own handling.
        return super.dispatchKeyEvent(event);
    }

    public int getSeletedTabIndex() {
        return selectedTabIndex;
    }

    /**
     * Stays true after a tab loses real focus until loseFocus or setFocus(false) runs.
     */
    @Override
    public boolean hasFocus() {
        return focused;
    }

    /**
     * On gain, a new index selects that tab, either directly or through the pager, whose
     * onPageSelected then calls setCurrentItem, and onItemSelectedListener gets the old and new
     * positions. A tab with an icon hides it while focused and shows it again when focus leaves.
     * Both tags come from addTab, so this listener fits only tab roots.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int index = (Integer) v.getTag(R.id.tv_tab_index);
        boolean showIcon = (Boolean)v.getTag(R.id.tv_tab_icon);
        Log.d("TvTabIndicator","onFocusChange index="+index+",showIcon:"+showIcon+", hasFocus="+hasFocus);
        if (hasFocus) {
            int oldPosition = selectedTabIndex;
            int newPosition = (Integer) v.getTag(R.id.tv_tab_index);
            if (newPosition != oldPosition) {
                if (viewPager == null) {
                    setCurrentItem(newPosition);
                } else {
                    viewPager.setCurrentItem(newPosition);
                }
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(v, oldPosition,
                        newPosition);
                }
            }

            if(showIcon) {
                ImageView imageView = (ImageView) v
                        .findViewById(R.id.tab_icon);
                if(imageView != null) {
                    imageView.setVisibility(GONE);
                }
            }
        } else {
            if(showIcon) {
                ImageView imageView = (ImageView) v
                        .findViewById(R.id.tab_icon);
                if(imageView != null) {
                    imageView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Pager scroll callbacks are passed on unchanged to the outside listener.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset,
                positionOffsetPixels);
        }
    }

    /**
     * Page changes from swipes or code move the tab selection first, then reach the outside
     * listener.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    public void setAdapter(TabAdapter adapter) {
        bindAdapter(adapter, 0);
    }

    /**
     * Marks only the tab at index as selected and centers it; while the focused flag is set it
     * also moves real focus there. The index is stored first so the onFocusChange this triggers
     * sees no change and does not select again. An index with no child clears every tab's
     * selection but is still stored.
     */
    public void setCurrentItem(int index) {
        Log.d("TvTabIndicator","setCurrentItem idx="+index);
        selectedTabIndex = index;
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabContainer.getChildAt(i);
            if (i == index) {
                child.setSelected(true);
                if (focused) {
                    child.requestFocus();
                }
                smoothScrollToTab(index);
            } else {
                child.setSelected(false);
            }
        }
    }

    /**
     * Sets only the flag; no view gains or loses focus.
     */
    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public void setFocusDrawable(Drawable focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    /**
     * Replaces the listener installed by the constructor, so container re-entry no longer calls
     * gainFocus unless the new listener does.
     */
    public void setOnFocusGainListener(OnFocusGainListener listener) {
        tabContainer.setOnFocusGainListener(listener);
    }

    public void setOnFocusLostListener(OnFocusLostListener listener) {
        onFocusLostListener = listener;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void setOnTriggerBoundaryListener(
        OnTriggerBoundaryListener listener) {
        onTriggerBoundaryListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        bindViewPager(viewPager, 0);
    }

    /**
     * Tab row that, once marked by loseFocus, acts as one focus target: focus search from outside
     * finds the container itself, and the next focus request on it goes to the parent's selected
     * tab and clears the mark. It must be a direct child of TvTabIndicator, since requestFocus
     * casts its parent.
     */
    public static class TvLinearLayout extends LinearLayout {

        private boolean markedChildFocus = false;
        private OnFocusGainListener onFocusGainListener;

        public TvLinearLayout(Context context) {

            this(context, null);
        }

        public TvLinearLayout(Context context, AttributeSet attrs) {

            super(context, attrs);

            // Children and padding are not clipped, so tabs can draw into the padding taken from
            // the indicator.
            setClipChildren(false);
            setClipToPadding(false);
        }

        public void markChildFocus() {
            markedChildFocus = true;
        }

        /**
         * While marked, only the container is offered, hiding individual tabs from focus search.
         */
        @Override
        public void addFocusables(ArrayList<View> views, int direction,
            int focusableMode) {
            Log.d("TvTabIndicator","TvLinearLayout addFocusables mMarkChildFocus="+markedChildFocus);
            if (markedChildFocus) {
                if(views != null) {
                    views.add(this);
                }
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        }

        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            Log.d("TvTabIndicator","TvLinearLayout requestFocus");
            boolean handled = false;
            if (markedChildFocus) {
                TvTabIndicator parent = (TvTabIndicator) getParent();
                parent.setFocus(true);
                View child = getChildAt(parent.getSeletedTabIndex());
                if(child != null) {
                    child.requestFocus();
                }
                if (onFocusGainListener != null) {
                    onFocusGainListener.onFocusGain(direction);
                }
                markedChildFocus = false;
                handled = true;
            } else {
                handled = super.requestFocus(direction, previouslyFocusedRect);
            }
            return handled;
        }

        public void setOnFocusGainListener(OnFocusGainListener listener) {
            onFocusGainListener = listener;
        }
    }

    /**
     * Told when focus moves to a tab with a different index, with that tab's TabLayout and the old
     * and new indexes.
     */
    public interface ItemSelectedListener {

        void onItemSelected(View view, int oldPos, int newPos);
    }
}
