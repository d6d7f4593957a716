/*
 * Builds a vertical stack of horizontally scrolling card rows from one LayoutMenu. setData clears
 * the stack and rebuilds it. RECOMMEND menus get a single row, using a carousel adapter or a plain
 * card adapter. Other menus are cut into rows of getLineNumber cards each. Every child is a
 * HorizontalGridView, so getSelectedPositions and setSelectedPositions can save and restore each
 * row's selection keyed by child index. One shared focus listener raises the focused flag when any
 * card takes focus, and setAlphaLayerVisible lowers it again while showing every attached card's
 * shade layer.
 */
package com.m1905.tv.ui.home;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pridelix.component.log.Logger;
import com.pridelix.component.utils.DisplayUtils;
import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.commonrecylcerview.CustomGridLayoutManager;
import com.pridelix.component.commonrecylcerview.GridLayoutManager;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.component.commonrecylcerview.VerticalGridView;
import com.pridelix.wscommontv.model.layout.LayoutInfo;
import com.pridelix.wscommontv.model.layout.LayoutMenu;
import com.pridelix.wscommontv.ui.adapter.SelectorItemHolder;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.view.PictureView;

import java.util.ArrayList;
import java.util.List;

public class HomeContentView extends LinearLayout implements BaseGridView.OnBoardListener {
    /**
     * Kept separately from getContext() and used only for the dp-to-pixel conversions in setData.
     */
    private Context context;

    /**
     * Becomes true through focusListener the first time a card gains focus after a reset, and
     * becomes false in setAlphaLayerVisible.
     */
    private boolean focused = false;

    /**
     * Handed to every adapter that setData creates; it is replaced on each setData call.
     */
    private LayoutInfo layoutInfo;

    public HomeContentView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public HomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public HomeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public boolean isContentFocused() {
        return focused;
    }

    /**
     * Maps each row's child index to that row's selected card, e.g. with two rows where the second
     * sits on card 3 the result holds {0: first row's selection, 1: 3}. The cast holds because
     * setData only ever adds HorizontalGridView children.
     */
    public ArrayMap<Integer, Integer> getSelectedPositions() {
        ArrayMap<Integer, Integer> selectedPositions = new ArrayMap<>();
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            HorizontalGridView gridView = (HorizontalGridView) getChildAt(i);
            selectedPositions.put(i, gridView.getSelectedPosition());
        }
        return selectedPositions;
    }

    /**
     * Edge callbacks from each row grid, which registers this view as its board listener: top and
     * bottom report false, left and right report true.
     */
    @Override
    public boolean onBottom() {
        return false;
    }

    @Override
    public boolean onLeft() {
        return true;
    }

    @Override
    public boolean onRight() {
        return true;
    }

    @Override
    public boolean onTop() {
        return false;
    }


    /**
     * 设置所有卡片阴影层显示
     */
    public void setAlphaLayerVisible() {
        // For each row, the adapter is first told it has no focus, and then the shade layer is
        // shown on every card view currently attached to that row.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            HorizontalGridView gridView = (HorizontalGridView) getChildAt(i);
            CardAdapter adapter = (CardAdapter) gridView.getAdapter();
            adapter.setHasFocus(false);

            int totalCardCount = gridView.getChildCount();
            for (int index = 0; index < totalCardCount; index++) {
                View card = gridView.getChildAt(index);
                if (card != null) {
                    // The result is used without a null check, so every attached card layout must
                    // contain this PictureView id.
                    PictureView pictureView = (PictureView) card.findViewById(AppResources.IdRes.pv_home_menu_item_card);
                    pictureView.setAlphaLayerVisibility(View.VISIBLE);
                }
            }
        }
        // Clearing the flag lets the next card focus event set it again through focusListener.
        setFocus(false);
    }

    /**
     * Rebuilds the content from scratch. needBindBitmaps is passed to every adapter, and the index
     * argument is not read here.
     */
    public void setData(LayoutInfo layoutInfo, LayoutMenu menu, int index, boolean needBindBitmaps) {
        this.layoutInfo = layoutInfo;

        // Removing the old rows first keeps repeated calls from stacking rows, and it leaves the
        // view empty if the element list turns out to be empty.
        removeAllViews();
        if ("RECOMMEND".equals(menu.getMenuType())) {

            HorizontalGridView gridView = new HorizontalGridView(getContext());
            gridView.setOnBoardListener(this);
            gridView.setBackgroundResource(AppResources.ColorRes.transparent);
            ((CustomGridLayoutManager) gridView.getLayoutManager()).setSmoothScrollEnabled(false);
            gridView.setClipChildren(false);
            CardAdapter gridAdapter;
            // Carousel rows turn off child pruning on the layout manager. Other styles instead get
            // side padding, drawing into that padding, and key-repeat skipping set to 100.
            if ("CAROUSEL".equals(menu.getCardStyle())) {
                gridAdapter = new CarouselAdapter(getContext(), this.layoutInfo, menu.getElements(), menu, gridView);
                ((GridLayoutManager) gridView.getLayoutManager()).setPruneChild(false);
            } else {
                gridAdapter = new CardAdapter(getContext(), this.layoutInfo, menu.getElements(), menu, gridView);
                int sidePadding = getResources().getDimensionPixelOffset(AppResources.DimenRes.margin_home_common);
                gridView.setPadding(sidePadding, 0, sidePadding, 0);
                gridView.setClipToPadding(false);
                gridView.setClipChildren(false);
                gridView.setSkipKeyDownWhenTooFrequent(true, 100);
            }
            // Only this single-row branch marks its adapter as recommend.
            gridAdapter.setRecommend(true);
            gridAdapter.setNeedBindBitmaps(needBindBitmaps);
            gridAdapter.setOnItemFocusListener(focusListener);
            gridView.setAdapter(gridAdapter);

            // The height comes from HomeInitializer for row 0, and the row fills the width.
            int rowHeight = HomeInitializer.getRowHeight(menu, 0);
            Logger.debug("xskkj", "name = " + menu.getName() + ", row = 0" + ", rowHeight = " + rowHeight);
            addView(gridView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            gridView.setHorizontalMargin(DisplayUtils.dpToPx(context, 13));

            // The carousel adapter receives a back-reference to this view once its row has been
            // added.
            if ("CAROUSEL".equals(menu.getCardStyle())) {
                ((CarouselAdapter) gridAdapter).setHomeContentView(this);
            }
        } else {
            // A line number of 0 is treated as "all elements on one row".
            int columns = menu.getLineNumber();
            List<LayoutMenu.Element> elements = menu.getElements();
            int count = elements.size();
            if (count == 0) {
                return;
            }

            if (columns == 0) {
                columns = elements.size();
            }

            // 按每行卡片数计算总行数
            int totalRow = count % columns == 0 ? count / columns : count / columns + 1;

            for (int row = 0; row < totalRow; ++row) {
                int rowHeight = HomeInitializer.getRowHeight(menu, row);
                Logger.debug("xskkj", "name = " + menu.getName() + ", row = " + row + ", rowHeight = " + rowHeight);

                HorizontalGridView gridView = new HorizontalGridView(getContext());
                gridView.setOnBoardListener(this);
                ((CustomGridLayoutManager) gridView.getLayoutManager()).setSmoothScrollEnabled(false);
                gridView.setClipChildren(false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);

                List<LayoutMenu.Element> rowElements = new ArrayList<>();
                // Slices this row's elements into its own list; in the 7-by-3 example, row 2 takes
                // indices 6 up to min(9, 7) = 7, which is one card.
                rowElements.addAll(elements.subList(row * columns, Math.min((row + 1) * columns, count)));

                CardAdapter gridAdapter = new CardAdapter(getContext(), this.layoutInfo, rowElements, menu, gridView);
                gridAdapter.setOnItemFocusListener(focusListener);
                gridAdapter.setNeedBindBitmaps(needBindBitmaps);
                gridView.setAdapter(gridAdapter);
                int sidePadding = getResources().getDimensionPixelOffset(AppResources.DimenRes.margin_home_common);
                // Unlike the constant-first checks above, equals is called on the style here, so
                // getCardStyle must not be null in this branch. CIRCLE rows use 16dp spacing and
                // side padding reduced by 8dp; other styles use 27dp spacing.
                if (menu.getCardStyle().equals("CIRCLE")) {
                    gridView.setHorizontalMargin(DisplayUtils.dpToPx(context, 16));
                    sidePadding += DisplayUtils.dpToPx(context, -8);
                } else {
                    gridView.setHorizontalMargin(DisplayUtils.dpToPx(context, 27));
                }
                gridView.setPadding(sidePadding, 0, sidePadding, 0);
                gridView.setClipToPadding(false);
                gridView.setClipChildren(false);

                addView(gridView, params);
            }
        }
    }

    public void setFocus(boolean focus) {
        this.focused = focus;
    }

    /**
     * The restore is posted with a 100 delay through getHandler(), which is null until the view is
     * attached. It reads the child count when it runs, so it applies to whatever rows exist at
     * that moment. Rows absent from the map keep their selection, and any saved position at or
     * past the row's item count is skipped, e.g. a saved 5 for a row of 4 cards is ignored.
     */
    public void setSelectedPositions(final ArrayMap<Integer, Integer> selectedPositions) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = getChildCount();
                for (int i = 0; i < count; ++i) {
                    HorizontalGridView gridView = (HorizontalGridView) getChildAt(i);
                    if (selectedPositions.containsKey(i)) {
                        int position = selectedPositions.get(i);
                        if (position < gridView.getAdapter().getItemCount()) {
                            gridView.setSelectedPosition(position);
                        }
                    }
                }
            }
        }, 100);
    }

    /**
     * A single listener is shared by every card adapter in this view; only gaining focus has an
     * effect.
     */
    private CardAdapter.OnItemFocusListener focusListener = new CardAdapter.OnItemFocusListener() {
        @Override
        public void onItemFocused(SelectorItemHolder holder) {
            if (!isContentFocused()) {
                setFocus(true);
            }
        }

        @Override
        public void onFocusLost() {
        }
    };
}
