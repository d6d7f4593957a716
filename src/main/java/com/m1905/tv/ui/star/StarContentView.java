/*
 * Holds a single horizontal row of a star's video cards, built again by setData on each call. It
 * acts as the board listener for both the row and its adapter: left and right return true, top and
 * bottom return false. alphaResetListener hides the alpha layer on the attached cards when a card
 * is first selected, and sets focusFlag so this runs only once until setFocus(false).
 * getSelectedPositions and setSelectedPositions save the selected index of each row and restore it
 * 100 ms later.
 */
package com.m1905.tv.ui.star;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.component.util.DisplayUtils;
import com.pridelix.wscommontv.model.topic.TopicResEntity;
import com.pridelix.wscommontv.ui.common.SelectorItemHolder;
import com.pridelix.wscommontv.ui.common.SelectorListeners;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.util.ActivityTransition;
import com.m1905.tv.ui.video.VideoDetailActivity;
import com.m1905.tv.ui.view.PictureView;

import java.util.List;

public class StarContentView extends FrameLayout implements BaseGridView.OnBoardListener{
    /**
     * Starts false and is changed only through setFocus, which alphaResetListener calls with true.
     */
    private boolean focusFlag = false;

    StarRowAdapter.StarRowListener alphaResetListener = new StarRowAdapter.StarRowListener() {
        @Override
        public void onItemSelected(SelectorItemHolder holder) {
            if (!getFocusFlag()) {
                setFocus(true);
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // The cast holds because setData adds only HorizontalGridView children.
                    HorizontalGridView rows = (HorizontalGridView) getChildAt(i);
                    int columnCount = rows.getChildCount();
                    for (int j = 0; j < columnCount; j++) {
                        // Only card views attached at that moment are visited, so cards bound
                        // later are not changed here.
                        View columns = rows.getChildAt(j);
                        if (columns != null) {
                            ((PictureView) columns.findViewById(AppResources.IdRes.pv_star_menu_item_card)).setAlphaLayerVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    };

    public StarContentView(@NonNull Context context) {
        super(context);
    }

    public StarContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StarContentView(@NonNull Context context, @Nullable AttributeSet attrs,@AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getFocusFlag() {
        return focusFlag;
    }

    /**
     * Keys are row indexes and values are selected positions. With the third card of the single
     * row selected, the map is {0: 2}.
     */
    public ArrayMap<Integer, Integer> getSelectedPositions() {
        ArrayMap<Integer, Integer> map = new ArrayMap<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            HorizontalGridView getChildAt = (HorizontalGridView) getChildAt(i);
            int selectPositon = getChildAt.getSelectedPosition();
            map.put(i, selectPositon);
        }
        return map;
    }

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

    public void setData(List<TopicResEntity.VideoEntity> items, boolean pic9_13) {
        // Old rows are removed, so the view always holds exactly one row and any selection is lost
        // unless it is restored through setSelectedPositions.
        removeAllViews();
        List<TopicResEntity.VideoEntity> videoEntity = items;
        HorizontalGridView Row = new HorizontalGridView(getContext());
        Row.setOnBoardListener(this);
        Row.setClipChildren(false);
        Row.setNumRows(1);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the row takes the height of its cards.
        Row.setRowHeight(-2);
        // The 60 dp side padding, with clipChildren and clipToPadding turned off, lets cards draw
        // into the padding and past the row's bounds.
        Row.setPadding(DisplayUtils.dpToPx(getContext(), 60), 0, DisplayUtils.dpToPx(getContext(), 60), 0);
        Row.setHorizontalMargin(DisplayUtils.dpToPx(getContext(), 10));
        Row.setClipToPadding(false);
        StarRowAdapter starRowAdapter = new StarRowAdapter(getContext(), videoEntity);
        starRowAdapter.setOnItemClickListener(new SelectorListeners.OnItemClickListener<TopicResEntity.VideoEntity>() {
            @Override
            public void onItemClick(android.view.View itemView, TopicResEntity.VideoEntity entity, int position) {
                Intent intent = new Intent(itemView.getContext(), VideoDetailActivity.class);
                // The detail screen gets the entity id under the "videoId" key, and the transition
                // starts from the clicked card.
                intent.putExtra("videoId", entity.getId());
                ActivityTransition.start(itemView.getContext(), intent, itemView);
            }
        });
        starRowAdapter.setSelectorEnabled(true);
        starRowAdapter.setOnBoardListener(this);
        starRowAdapter.setPic9_13(pic9_13);
        starRowAdapter.setStarRowListener(alphaResetListener);
        Row.setAdapter(starRowAdapter);
        addView(Row);
    }

    public void setFocus(boolean focusFlag) {
        this.focusFlag = focusFlag;
    }

    public void setSelectedPositions(final ArrayMap<Integer, Integer> selectedPositions) {
        // new Handler() uses the calling thread's looper, so this must be called on a looper
        // thread. After 100 ms it acts on the rows present then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    HorizontalGridView getChildAt = (HorizontalGridView) getChildAt(i);
                    if (selectedPositions.containsKey(i)) {
                        int selectedPos = selectedPositions.get(i);
                        // Stale positions are skipped. A saved {0: 5} against a new row of 4 items
                        // leaves the selection unchanged.
                        if (selectedPos < getChildAt.getAdapter().getItemCount()) {
                            getChildAt.setSelectedPosition(selectedPos);
                        }
                    }
                }
            }
        }, 100);
    }
}
