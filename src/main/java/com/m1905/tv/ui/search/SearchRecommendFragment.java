/*
 * Shows a grid of recommended videos above a grid of search history with a clear-history button,
 * and routes D-pad focus among them by hand. The presenter is built in onCreateView once every
 * view is bound. Its callbacks onRecommendLoaded and onHistoryLoaded fill the adapters and toggle
 * which views are visible. Every key handler then reads those visibility flags and the recommend
 * item count to pick a focus target. The handlers treat positions 0–3 as the first row and choose
 * the bottom cell from the parity of the count, so they must change together. lastFocusPosition
 * carries state from a DOWN press to a later UP press.
 */
package com.m1905.tv.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.commonrecylcerview.SearchRecommendGridLayoutManager;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.database.SearchHistory;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.pridelix.wscommontv.presenter.search.SearchRecommendPresenter;
import com.pridelix.wscommontv.presenter.search.SearchRecommendView;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;
import com.m1905.tv.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索推荐fragemnt **
 *
 */
public class SearchRecommendFragment extends SearchBaseFragment implements SearchRecommendView {

    /**
     * Recommended videos. Its visibility (VISIBLE or GONE) is the signal that every key handler
     * and onHistoryLoaded use to tell whether recommendations exist.
     */
    private XVerticalRecyclerView recommendList;
    private XVerticalRecyclerView historyList;
    /**
     * Holds the history grid and the clear button. It is GONE when there is no history, and the
     * recommend handlers read that to decide whether DOWN may leave the grid.
     */
    private RelativeLayout historyLayout;
    private Button clearHistoryButton;
    private TextView resultText;
    /**
     * Shown only when both recommendations and history are empty. It is hidden again each time the
     * fragment is unhidden, before reloading.
     */
    private ImageView emptyImage;

    private SearchRecommendPresenter presenter;
    private SearchVideoAdapter recommendAdapter;
    private SearchHistoryAdapter historyAdapter;
    private Context context;
    /**
     * First-row position (0–3) that was last left with DOWN, so that UP from position 4 or 5 can
     * return to it.
     */
    private int lastFocusPosition = 0;

    public SearchRecommendFragment() {
    }

    /**
     * Both grids are made non-focusable themselves so focus goes to their items. They use stable
     * ids and no item animations. Recommendations use the custom four-span manager, and history
     * uses a two-column GridLayoutManager.
     */
    private void setupRecyclerViews() {

        recommendList.setFocusable(false);
        recommendList.setLayoutManager(new SearchRecommendGridLayoutManager(
                getActivity(), 4));
        // Adapters start with empty lists; the presenter callbacks replace the data later through
        // setData.
        recommendAdapter = new SearchVideoAdapter(context, new ArrayList<>());
        recommendAdapter.setHasStableIds(true);
        recommendList.setAdapter(recommendAdapter);
        recommendList.setItemAnimator(null);
        recommendList.setFocusNewLineWhenEndRight(true);

        historyList.setFocusable(false);
        historyList.setLayoutManager(new GridLayoutManager(
                getActivity(), 2));
        historyAdapter = new SearchHistoryAdapter(context, new ArrayList<>());
        historyAdapter.setHasStableIds(true);
        historyList.setAdapter(historyAdapter);
        historyList.setItemAnimator(null);
        historyList.setFocusNewLineWhenEndRight(true);
    }

    private void setupListeners() {
        // 监听搜索推荐列表的方向键
        recommendList.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {
                // Adapter position of the focused item. Every rule below compares it against fixed
                // positions or against the recommend item count.
                int focusedPosition = recommendList
                        .getChildAdapterPosition(recommendList.getFocusedChild());

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Position 3 is treated as the end of the first row, and RIGHT there is
                    // swallowed so focus stays put.
                    if (focusedPosition == 3 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                    // 当前焦点处在搜索推荐的最后一行，按下键后，焦点切换到清楚历史按钮上
                    if (historyLayout.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        boolean isEvenNumber = (recommendAdapter.getItemCount() % 2 == 0) ? true : false;

                        // With five or fewer items, DOWN from position 2 or 3 goes straight to the
                        // clear button. For example, with 5 items, focus on 3 plus DOWN lands on
                        // the button.
                        if (recommendAdapter.getItemCount() <= 5
                                && (focusedPosition == 2 || focusedPosition == 3)) {
                            clearHistoryButton.requestFocus();
                            return true;
                        }
                        // With an odd count, the cell at count-2 leads down to the button. For
                        // example, with 7 items, DOWN from position 5 goes there.
                        if (!isEvenNumber && focusedPosition == recommendAdapter.getItemCount() - 2) {
                            clearHistoryButton.requestFocus();
                            return true;
                        }
                    }
                    // Remembers which first-row cell was left going down. This runs only when the
                    // DOWN was not already redirected to the clear button above.
                    if (focusedPosition < 4 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lastFocusPosition = focusedPosition;
                    }

                    // UP from position 4 or 5 returns to the remembered first-row cell, and the
                    // key is consumed even when no such child is attached. getChildAt indexes
                    // attached views, so it matches the adapter position only while position 0 is
                    // the first attached child.
                    if ((focusedPosition == 4 || focusedPosition == 5) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        View child = recommendList.getLayoutManager().getChildAt(lastFocusPosition);
                        if (child != null) {
                            child.requestFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // 监听搜索推荐列表的上下左右键
        recommendList.setOnBoardListener(new BaseGridView.OnBoardListener() {

            @Override
            public boolean onTop() {
                return false;
            }

            @Override
            public boolean onRight() {
                return true;// 屏蔽右边移动
            }

            @Override
            public boolean onLeft() {
                return false;
            }

            @Override
            public boolean onBottom() {
                // Leaving the bottom reaches history only from one designated cell. With no
                // visible history, the move is consumed and focus stays in the grid.
                if (historyLayout.getVisibility() == View.VISIBLE) {
                    int focusedPosition = recommendList
                            .getChildAdapterPosition(recommendList.getFocusedChild());
                    boolean isEvenNumber = (recommendAdapter.getItemCount() % 2 == 0) ? true
                            : false;

                    View holder;
                    // With four or fewer items, DOWN from position 0 or 1 goes to the first
                    // history entry.
                    if (recommendAdapter.getItemCount() <= 4) {

                        if (focusedPosition == 0 || focusedPosition == 1) {// 一行的移动到第一个历史词上
                            holder = historyList.getLayoutManager().getChildAt(0);
                            if (holder != null) {
                                holder.requestFocus();
                                return true;
                            }
                        }
                    } else {
                        // Above four items, the exit cell depends on parity. With 6 items (even)
                        // it is position 4, and with 7 items (odd) it is position 6.
                        if (isEvenNumber) {// 偶数个
                            if (focusedPosition == recommendAdapter
                                    .getItemCount() - 2) {
                                holder = historyList.getLayoutManager().getChildAt(0);
                                if (holder != null) {
                                    holder.requestFocus();
                                    return true;
                                }
                            }
                        } else {// 奇数个
                            if (focusedPosition == recommendAdapter
                                    .getItemCount() - 1) {
                                holder = historyList.getLayoutManager().getChildAt(0);
                                if (holder != null) {
                                    holder.requestFocus();
                                    return true;
                                }
                            }
                        }
                    }
                    // Any other cell, or a missing first history child, returns false so the list
                    // handles the move itself.
                    return false;
                }
                return true;
            }
        });
        // 监听搜索历史列表的上下左右键
        historyList.setOnBoardListener(new BaseGridView.OnBoardListener() {

            @Override
            public boolean onTop() {
                int focusedPosition;
                View holder;
                focusedPosition = historyList
                        .getChildAdapterPosition(historyList.getFocusedChild());
                // UP from the first history entry re-enters recommendations at the same cells that
                // onBottom leaves from. That is position 0 for up to four items, otherwise count-2
                // when even and count-1 when odd.
                if (focusedPosition == 0 && recommendList.getVisibility() == View.VISIBLE) {
                    if (recommendAdapter.getItemCount() <= 4) {// 一行推荐
                        holder = recommendList.getLayoutManager().getChildAt(0);
                        if (holder != null) {
                            holder.requestFocus();
                        }
                    } else {
                        boolean isEvenNumber = (recommendAdapter.getItemCount() % 2 == 0) ? true : false;
                        if (isEvenNumber) {// 偶数个
                            holder = recommendList.getLayoutManager().getChildAt(recommendAdapter.getItemCount() - 2);
                            if (holder != null) {
                                holder.requestFocus();
                            }
                        } else {
                            holder = recommendList.getLayoutManager().getChildAt(recommendAdapter.getItemCount() - 1);
                            if (holder != null) {
                                holder.requestFocus();
                            }
                        }
                    }
                } else {// 其他行或者无推荐，向上移动到清除记录上
                    // From any other history entry, or with no recommendations, UP goes to the
                    // clear button. onTop always consumes the move.
                    clearHistoryButton.requestFocus();
                }
                return true;
            }

            @Override
            public boolean onRight() {
                return true;// 屏蔽右边移动
            }

            @Override
            public boolean onLeft() {
                return false;
            }

            @Override
            public boolean onBottom() {
                // DOWN past the history grid is always blocked.
                return true;
            }
        });

        //监听清除历史记录按钮方向键，用于没有推荐内容时候跳到键盘
        clearHistoryButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With no recommendations, LEFT from the button hands focus to the activity's
                    // keyboard. The cast assumes the host is SearchActivity.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && recommendList.getVisibility() == View.GONE) {
                        ((SearchActivity) context).focusKeyBoard();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // UP is swallowed when no recommendations are shown above.
                        if (recommendList.getVisibility() == View.GONE) {
                            return true;
                        }
                        // Targets the last item when there are four or fewer items, count-1 when
                        // the count is even, and count-2 when it is odd. For example, 7 items
                        // gives position 5, the same cell whose DOWN reaches the button.
                        if (recommendAdapter.getItemCount() <= 4) {// 一行推荐
                            View holder = recommendList.getLayoutManager().getChildAt(recommendAdapter.getItemCount() - 1);
                            if (holder != null) {
                                holder.requestFocus();
                            }
                        } else {
                            boolean isEvenNumber = (recommendAdapter.getItemCount() % 2 == 0) ? true : false;
                            View holder;
                            if (isEvenNumber) {// 偶数个
                                holder = recommendList.getLayoutManager().getChildAt(recommendAdapter.getItemCount() - 1);
                                if (holder != null) {
                                    holder.requestFocus();
                                }
                            } else {
                                holder = recommendList.getLayoutManager().getChildAt(recommendAdapter.getItemCount() - 2);
                                if (holder != null) {
                                    holder.requestFocus();
                                }
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the presenter, and an analytics event is logged against
                // the host activity.
                presenter.clearHistory();
                Analytics.onEvent(hostActivity, "search_history_clear");
            }
        });

    }

    @Override
    public void showError(int errorType, Exception exception) {
        super.showError(errorType, exception);
    }

    @Override
    public void onRecommendLoaded(SearchResEntity searchResEntity) {
        // A null entity, a null list or an empty list all clear the grid and hide it along with
        // its heading. This GONE state is what the key handlers and onHistoryLoaded read as no
        // recommendations.
        if (searchResEntity == null || searchResEntity.getVideos() == null || searchResEntity.getVideos().size() == 0) {
            recommendAdapter.setData(new ArrayList<>());
            recommendList.setVisibility(View.GONE);
            resultText.setVisibility(View.GONE);
            return;
        }
        recommendAdapter.setData(searchResEntity.getVideos());
        recommendList.setVisibility(View.VISIBLE);
        // The heading text is set from resources each time data arrives.
        resultText.setText(context.getResources().getString(AppResources.StringRes.search_recommend));
        resultText.setVisibility(View.VISIBLE);
    }

    @Override
    public void search(String keyword) {

    }

    @Override
    public void onHistoryLoaded(List<SearchHistory> records) {
        // With no history, the whole history block is hidden. The empty image appears only if
        // recommendations were already hidden when this runs, so the result depends on the
        // recommend callback arriving first.
        if (records == null || records.size() == 0) {
            historyAdapter.setData(new ArrayList<>());
            historyLayout.setVisibility(View.GONE);
            if (recommendList.getVisibility() == View.GONE) {
                emptyImage.setVisibility(View.VISIBLE);
            }
            return;
        }
        historyLayout.setVisibility(View.VISIBLE);
        historyAdapter.setData(records);
        // Any history hides the empty image, whatever the state of the recommendations.
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    public void retry() {
        // Retry puts focus on the tips view supplied by the base class.
        tipsView.requestFocus();
    }

    @Override
    public void reloadData() {
    }

    @Override
    public boolean isEmpty() {
        // Empty only when both adapters hold no items.
        return recommendAdapter.getItemCount() == 0
                && historyAdapter.getItemCount() == 0;
    }

    @Override
    public void reload() {
        // Focus goes to the first attached recommend item, otherwise to the first history item.
        // Nothing happens if neither list is visible or has children.
        View holder = null;
        if (recommendList.getVisibility() == View.VISIBLE) {
            holder = recommendList.getLayoutManager().getChildAt(0);
        } else if (historyList.getVisibility() == View.VISIBLE) {
            holder = historyList.getLayoutManager().getChildAt(0);
        }
        if (holder != null) {
            holder.requestFocus();
        }
    }

    @Override
    public void reset() {
        // Reset only releases the presenter; views and adapter data are kept.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is cached here and used later for the adapters, the presenter and the casts
        // to SearchActivity.
        context = getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views must be bound and addTipsView called before setupRecyclerViews and setupListeners,
        // which dereference these fields. The presenter is created after them, so its callbacks
        // never find null adapters.
        ViewGroup view = (ViewGroup) inflater.inflate(AppResources.LayoutRes.fragment_search_recommend,
                container, false);

        recommendList = (XVerticalRecyclerView) view.findViewById(AppResources.IdRes.xrv_search_recommed_list);
        historyList = (XVerticalRecyclerView) view.findViewById(AppResources.IdRes.xrv_search_history_list);
        historyLayout = (RelativeLayout) view.findViewById(AppResources.IdRes.rlyt_search_history);
        clearHistoryButton = (Button) view.findViewById(AppResources.IdRes.btn_search_history_clear);
        emptyImage = (ImageView) view.findViewById(AppResources.IdRes.iv_search_no_recommend);
        resultText = (TextView) view.findViewById(AppResources.IdRes.tv_search_result);
        addTipsView(view);
        setupRecyclerViews();
        setupListeners();
        presenter = new SearchRecommendPresenter(context, this);
        ((SearchActivity) context).setKeyBoardDataSize(1);
        if (presenter != null) {
            // The first load passes true, while onHiddenChanged reloads with false.
            presenter.loadData(true);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy releases the presenter, as reset does.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, the empty image is hidden first, so it only reappears if the
        // fresh history load again finds nothing.
        if (!hidden && presenter != null) {
            emptyImage.setVisibility(View.GONE);
            presenter.loadData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
