/*
 * Builds a channel recommendation block of two or three horizontal grid rows, chosen by the data's
 * style string. initView must run first. It inflates the row layout for that style, fills each row
 * with placeholder adapters over null entries (the prepare state), then sets edge callbacks that
 * move D-pad focus between rows and pass downward moves off the last row to a page-scroll
 * listener. notifyData later puts real elements into those same adapters and ends the prepare
 * state.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelix.component.util.DisplayUtil;
import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.wscommontv.model.channel.ChannelResEntity;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.m1905.tv.R;
import com.m1905.tv.ui.videolist.RecommendGridAdapterFactory;
import com.m1905.tv.ui.videolist.RecommendTailAdapter;
import com.m1905.tv.ui.videolist.RecommendElementAdapter;
import com.m1905.tv.ui.videolist.RecommendSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendView extends LinearLayout {

    private static final String TAG = "RecommendView";

    private static final String STYLE_SEVEN = "SEVEN";
    private static final String STYLE_ELEVEN = "ELEVEN";

    /**
     * Called when focus would leave the last row downward; its return value becomes that edge
     * callback's result.
     */
    public interface OnScroll2NextPageListener {
        /**
         * 向下滚动下一页
         */
        boolean scroll2NextPage();
    }

    private OnScroll2NextPageListener mOnScroll2NextPageListener;
    private HorizontalGridView mFirstLineGridView;
    private HorizontalGridView mSecondLineGridView;
    private HorizontalGridView mThirdLineGridView;

    private TextView         mMoreTv;
    private Context          mContext;
    private String           mStyle;
    /**
     * True from prepare until notifyData, while the rows still hold placeholder adapters built
     * from null elements.
     */
    private boolean          mIsPrepareState = false;

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        // Rows are only added later by setStyle, so the view starts empty.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Must run after setStyle has assigned the grids. Callbacks that move focus return true, and
     * the ones that return false take no action.
     */
    private void initBoardListener() {
        mFirstLineGridView.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onBottom() {
                // 寻找第二行焦点视图对应的位置
                int position = Math.max(0, Math.min(mSecondLineGridView.getSelectedPosition(), mSecondLineGridView.getAdapter().getItemCount() - 1));
                // The clamp keeps the index inside the second row's item count. For example,
                // selection 6 with 5 items gives position 4.
                View childAt = mSecondLineGridView.getLayoutManager().findViewByPosition(position);
                // Falls back to focusing the whole second row when the target item is not laid
                // out.
                if (childAt != null) { childAt.requestFocus(); } else { mSecondLineGridView.requestFocus(); }
                return true;
            }

            @Override
            public boolean onTop() {
                return false;
            }

            @Override
            public boolean onLeft() {
                return false;
            }

            @Override
            public boolean onRight() {
                // Moving right past the first row's end jumps to the second row's first item.
                View first = mSecondLineGridView.getLayoutManager().findViewByPosition(0);
                if (first != null) { first.requestFocus(); } else { mSecondLineGridView.requestFocus(); }
                return true;
            }
        });
        mSecondLineGridView.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onBottom() {
                //第二排下
                if (mOnScroll2NextPageListener != null && mThirdLineGridView == null) {
                    return mOnScroll2NextPageListener.scroll2NextPage();
                }
                return false;
            }

            @Override
            public boolean onTop() {
                //第二排上
                return mFirstLineGridView.requestFocus();
            }

            @Override
            public boolean onLeft() {
                return false;
            }

            @Override
            public boolean onRight() {
                // At the end of the second row, focus moves to the third row's first item if that
                // row exists; true is returned either way.
                if (mThirdLineGridView != null) {
                    View first = mThirdLineGridView.getLayoutManager().findViewByPosition(0);
                    if (first != null) { first.requestFocus(); } else { mThirdLineGridView.requestFocus(); }
                }
                return true;
            }
        });
        //SEVEN样式没有第三排，无需添加其边界监听
        if (mThirdLineGridView != null) {
            mThirdLineGridView.setOnBoardListener(new BaseGridView.OnBoardListener() {
                @Override
                public boolean onTop() {
                    return false;
                }

                @Override
                public boolean onLeft() {
                    return false;
                }

                @Override
                public boolean onRight() {
                    // Returns true at the right edge without moving focus.
                    return true;
                }

                @Override
                public boolean onBottom() {
                    //第三排下
                    return mOnScroll2NextPageListener.scroll2NextPage();
                }
            });

        }
    }

    public void setOnScroll2NextPageListener(OnScroll2NextPageListener onScroll2NextPageListener) {
        this.mOnScroll2NextPageListener = onScroll2NextPageListener;
    }

    private void prepare() {
        mIsPrepareState = true;
        // 11 null placeholders are sliced by style. SEVEN uses 0-2 and 2-7 (2 and 5 items) and
        // leaves the last four unused. ELEVEN uses 0-2, 2-5 and 5-11 (2, 3 and 6 items). Each row
        // passes a distinct type number to the factory.
        int size = 11;
        List<ChannelResEntity.Element> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(null);
        }
        if (STYLE_SEVEN.equals(mStyle)) {
            mFirstLineGridView.setAdapter(RecommendGridAdapterFactory.create(mContext, 0, list.subList(0, 2)));
            mSecondLineGridView.setAdapter(RecommendGridAdapterFactory.create(mContext, 1, list.subList(2, 7)));
        } else {
            mFirstLineGridView.setAdapter(RecommendGridAdapterFactory.create(mContext, 2, list.subList(0, 2)));
            mSecondLineGridView.setAdapter(RecommendGridAdapterFactory.create(mContext, 3, list.subList(2, 5)));
            mThirdLineGridView.setAdapter(RecommendGridAdapterFactory.create(mContext, 4, list.subList(5, list.size())));
        }
    }

    public boolean isPrepareState() {
        return mIsPrepareState;
    }

    /**
     * Does nothing if the grid has no layout manager yet or its first item is not laid out.
     */
    public void forceFirstItemFocus() {
        if (mFirstLineGridView.getLayoutManager() != null) {
            View view = mFirstLineGridView.getLayoutManager().findViewByPosition(0);
            if (view != null) { view.requestFocus(); }
        }
    }

    public void initView(ChannelResEntity.Recommend data) {
        String mRecommendStyle = data.getStyle();
        // A missing style falls back to SEVEN.
        if (mRecommendStyle == null) {
            mRecommendStyle = STYLE_SEVEN;
        }
        // Order matters: prepare and initBoardListener both read the grids that setStyle assigns.
        setStyle(mRecommendStyle);
        prepare();
        initBoardListener();
    }

    /**
     * Inflates the style's layout into this view. The third grid is only assigned for ELEVEN, and
     * the edge callbacks rely on its null check to tell the styles apart.
     */
    private void setStyle(String style) {
        mStyle = style;
        if (STYLE_SEVEN.equals(style)) {
            View view = LayoutInflater.from(mContext).inflate(R.LayoutRes.viewgroup_channel_recommend_seven, this);
            mFirstLineGridView = (HorizontalGridView) view.findViewById(R.IdRes.hgv_channel_recommend_seven_1);
            mSecondLineGridView = (HorizontalGridView) view.findViewById(R.IdRes.hgv_channel_recommend_seven_2);
            mFirstLineGridView.setHorizontalMargin(DisplayUtil.dp2px(mContext, 16));    // 设置间距
            mSecondLineGridView.setHorizontalMargin(DisplayUtil.dp2px(mContext, 32));    // 设置间距
            mMoreTv = (TextView) findViewById(R.IdRes.tv_more);
        } else if (STYLE_ELEVEN.equals(style)) {
            View view = LayoutInflater.from(mContext).inflate(R.LayoutRes.viewgroup_channel_recommend_eleven, this);
            mFirstLineGridView = (HorizontalGridView) view.findViewById(R.IdRes.hgv_channel_recommend_eleven_1);
            mSecondLineGridView = (HorizontalGridView) view.findViewById(R.IdRes.hgv_channel_recommend_eleven_2);
            mThirdLineGridView = (HorizontalGridView) view.findViewById(R.IdRes.hgv_channel_recommend_eleven_3);
            mFirstLineGridView.setHorizontalMargin(DisplayUtil.dp2px(mContext, 17));
            mSecondLineGridView.setHorizontalMargin(DisplayUtil.dp2px(mContext, 17));
            mThirdLineGridView.setHorizontalMargin(DisplayUtil.dp2px(mContext, 12));
            mMoreTv = (TextView) findViewById(R.IdRes.tv_more);
        }
    }

    /**
     * Reuses the adapters made by prepare, so the casts require those types:
     * RecommendElementAdapter for the first row and for ELEVEN's second row,
     * RecommendSearchAdapter for SEVEN's second row, and RecommendTailAdapter for ELEVEN's third
     * row. The list is sliced like the placeholders, so SEVEN needs at least 2 items and ELEVEN at
     * least 5. For example, 11 ELEVEN items split into 2, 3 and 6.
     */
    public void notifyData(List<ChannelResEntity.Element> list, SearchResEntity searchEntity) {
        RecommendElementAdapter recommendElementAdapter = (RecommendElementAdapter) mFirstLineGridView.getAdapter();
        recommendElementAdapter.setData(list.subList(0, 2));
        mFirstLineGridView.setAdapter(recommendElementAdapter);
        if (mStyle.equals(STYLE_SEVEN)) {
            RecommendSearchAdapter recommendSearchAdapter = (RecommendSearchAdapter) mSecondLineGridView.getAdapter();
            recommendSearchAdapter.setData(list.subList(2, list.size()));
            recommendSearchAdapter.setSearchEntity(searchEntity);
            mSecondLineGridView.setAdapter(recommendSearchAdapter);
        } else {
            RecommendElementAdapter recommendElementAdapter2 = (RecommendElementAdapter) mSecondLineGridView.getAdapter();
            recommendElementAdapter2.setData(list.subList(2, 5));
            mSecondLineGridView.setAdapter(recommendElementAdapter2);
            RecommendTailAdapter recommendTailAdapter = (RecommendTailAdapter)mThirdLineGridView.getAdapter();
            recommendTailAdapter.setData(list.subList(5,list.size()));
            mThirdLineGridView.setAdapter(recommendTailAdapter);
        }
        mIsPrepareState = false;
    }

    /**
     * Only works after initView has inflated a style layout that assigns the more label.
     */
    public void setMoreTextVisibility(int visibility) {
        mMoreTv.setVisibility(visibility);
    }
}
