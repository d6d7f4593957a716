/*
 * Shows one main menu from LayoutInfo as a single-column VerticalGridView of MenuAdapter rows,
 * some of which hold a HomeContentView of card rows. The adapter is created lazily in
 * updateContent, and only once the fragment is visible to the user. Later visibility changes reset
 * the card rows or the outer list to their first item. handleKey follows D-pad press sequences to
 * decide when to report a menu click through ReportPath. refreshIfVisible rebinds VIDEO and DRAMA
 * cards, or defers that work while hidden until rebindImages runs; unbindImages and rebindImages
 * toggle bitmap binding, guarded by bitmapsBound.
 */
package com.m1905.tv.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridelix.component.utils.DisplayUtils;
import com.pridelix.component.commonrecylcerview.CustomGridLayoutManager;
import com.pridelix.component.commonrecylcerview.GridLayoutManager;
import com.pridelix.component.commonrecylcerview.VerticalGridView;
import com.pridelix.wscommontv.model.layout.LayoutInfo;
import com.pridelix.wscommontv.model.layout.LayoutMainMenu;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.model.vms.VmsConfig;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.view.ViewUtils;

public class HomeMenuFragment extends Fragment {
    /**
     * Static, so it is shared by every instance. The first refreshVideoItems after a reset does a
     * full notifyDataSetChanged, and onDestroy of any instance sets it back to true.
     */
    private static boolean firstLoad = true;
    /**
     * Mirrors setUserVisibleHint and gates both adapter creation and refreshes.
     */
    private boolean userVisible = false;
    private LayoutInfo layoutInfo;
    private LayoutMainMenu mainMenu;
    private VerticalGridView gridView;
    private Context context;
    private MenuAdapter adapter = null;
    private boolean isGzgd = false;
    /**
     * Set to true in updateContent when the main menu has a non-empty content id; nothing shown
     * here sets it back to false.
     */
    private boolean hasContent = false;
    /**
     * keyFirstPress, selectPending and keyDownPosition together form the key-press state machine
     * in handleKey.
     */
    private boolean keyFirstPress = true;
    private boolean selectPending = true;
    private int keyDownPosition = -1;
    /**
     * Guards unbindImages and rebindImages so neither runs twice in a row; it is set to true when
     * an adapter is installed.
     */
    private boolean bitmapsBound = true;
    /**
     * Records that a refresh was requested while hidden, so rebindImages can run it later.
     */
    private boolean pendingRefresh = false;
    /**
     * Index into layoutInfo.getMainMenus(), read back from the arguments in onCreateView.
     */
    private int position;

    /**
     * The position is stored with putSerializable as a boxed Integer and read back with getInt.
     */
    public static HomeMenuFragment newInstance(LayoutInfo layoutInfo, int position) {
        HomeMenuFragment fragment = new HomeMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("LAYOUT_INFO", layoutInfo);
        bundle.putSerializable("LAYOUT_POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Reports a SCREEN_CLICK for the menu at pos. When focusChanged is true (handleKey passes
     * topTabFocus), path level 0 is set to this main menu's id before the report.
     */
    private void reportMenuClick(int pos, boolean focusChanged) {
        String id = "" + mainMenu.getMenus().get(pos).getId();
        if (focusChanged) {
            ReportPath.setPath(0, mainMenu.getId());
        }
        ReportPath.report(context, "SCREEN_CLICK", 1, id, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == gridView) {
            gridView = new VerticalGridView(getActivity());
            gridView.setClipChildren(false);
            gridView.setClipToPadding(false);
            ((CustomGridLayoutManager) gridView.getLayoutManager()).setSmoothScrollEnabled(false);
            ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true);
            gridView.setNumColumns(1);
            gridView.setPadding(0,
                    DisplayUtils.dpToPx(getActivity(), 25), 0,
                    DisplayUtils.dpToPx(getActivity(), 20));
            gridView.setItemViewCacheSize(10);
            gridView.setFocusScrollStrategy(1);
            gridView.setSkipKeyDownWhenTooFrequent(false, 0);
        }

        layoutInfo = (LayoutInfo) getArguments().getSerializable("LAYOUT_INFO");
        position = getArguments().getInt("LAYOUT_POSITION");
        mainMenu = layoutInfo.getMainMenus().get(position);

        // If the fragment is not yet visible, updateContent skips adapter creation. Its else
        // branch then finds 0 items, since a layout manager with no adapter reports none, so
        // nothing happens.
        updateContent();
        return gridView;
    }

    /**
     * Only the first call made while visible builds the adapter. The app id is matched
     * case-insensitively against the two GZGD ids, and the bottom padding grows to 30dp when
     * neither isGzgd nor hasContent holds.
     */
    private void updateContent() {
        if (adapter == null && userVisible) {
            String appId = VmsConfig.getAppId(getActivity());
            if ("GZGD".equalsIgnoreCase(appId) || "IPGZGD".equalsIgnoreCase(appId)) {
                isGzgd = true;
            } else {
                isGzgd = false;
            }
            if (mainMenu.getContentId() != null && !TextUtils.isEmpty(mainMenu.getContentId().getId())) {
                hasContent = true;
            }
            adapter = new MenuAdapter(layoutInfo, mainMenu, isGzgd, hasContent);
            gridView.setAdapter(adapter);
            bitmapsBound = true;
            pendingRefresh = false;
            if (!isGzgd && !hasContent) {
                gridView.setPadding(gridView.getPaddingLeft(),
                        gridView.getPaddingTop(),
                        gridView.getPaddingRight(),
                        DisplayUtils.dpToPx(context, 30));
            }
        } else if (null != gridView) {
            RecyclerView.LayoutManager layoutManager = gridView.getLayoutManager();
            int childCount = layoutManager.getItemCount();
            for (int ind = 0; ind < childCount; ind++) {
                if (null == layoutManager.findViewByPosition(ind)) {
                    adapter.notifyItemChanged(ind);
                    continue;
                }
                View homeContentView = layoutManager.findViewByPosition(ind).findViewById(AppResources.IdRes.flyt_home_content);
                if (null != homeContentView) {
                    HomeContentView content = (HomeContentView) homeContentView;
                    for (int i = 0; i < content.getChildCount(); i++) {
                        View child = content.getChildAt(i);
                        if (child instanceof RecyclerView) {
                            RecyclerView rv = (RecyclerView) child;
                            for (int j = 0; j < rv.getChildCount(); j++) {
                                if (rv.getAdapter() instanceof CarouselAdapter) {
                                    continue;
                                }
                                GridLayoutManager gridLayoutManager = (GridLayoutManager) rv.getLayoutManager();
                                gridLayoutManager.setSelection(rv, 0, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The first call since firstLoad was reset does a full rebind and returns. After that,
     * positions not yet laid out are marked changed, and within each laid-out HomeContentView only
     * the attached VIDEO and DRAMA cards are rebound.
     */
    private void refreshVideoItems() {
        if (null == gridView || null == adapter) {
            return;
        }
        if (firstLoad) {
            firstLoad = false;
            adapter.notifyDataSetChanged();
            return;
        }

        RecyclerView.LayoutManager layoutManager = gridView.getLayoutManager();
        int childCount = layoutManager.getItemCount();
        int contentFirst = -1;
        int contentFirstNoneAd = -1;
        for (int ind = 0; ind < childCount; ind++) {
            if (null == layoutManager.findViewByPosition(ind)) {
                // 尚未布局的item直接刷新
                adapter.notifyItemChanged(ind);
                continue;
            }
            View homeContentView = layoutManager.findViewByPosition(ind).findViewById(AppResources.IdRes.flyt_home_content);
            if (null != homeContentView) {
                contentFirst = (contentFirst == -1) ? ind : contentFirst;
                HomeContentView content = (HomeContentView) homeContentView;
                for (int i = 0; i < content.getChildCount(); i++) {
                    View child = content.getChildAt(i);
                    if (child instanceof RecyclerView) {
                        RecyclerView rv = (RecyclerView) child;
                        for (int j = 0; j < rv.getChildCount(); j++) {
                            // The cast holds for carousel rows too, because CarouselAdapter is
                            // assigned to a CardAdapter variable in HomeContentView.
                            CardAdapter cardAdapter = (CardAdapter) rv.getAdapter();
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) rv.getLayoutManager();
                            int position = gridLayoutManager.getPosition(rv.getChildAt(j));

                            if (cardAdapter.getItemType(position).equals("VIDEO")
                                    || cardAdapter.getItemType(position).equals("DRAMA")) {
                                cardAdapter.notifyItemChanged(position);
                                if (rv.getAdapter() instanceof CarouselAdapter) {
                                    CarouselAdapter carouselAdapter = (CarouselAdapter) rv.getAdapter();
                                    // A carousel also refreshes (size - 1) / 2 neighbours beyond
                                    // its attached edge cards; e.g. 5 elements give sideCount 2,
                                    // so the first attached card adds position-1 and position-2,
                                    // and the last adds position+1 and position+2.
                                    int sideCount = (carouselAdapter.getElements().size() - 1) / 2;
                                    for (int k = 1; k <= sideCount; k++) {
                                        // 刷新左侧不可见元素
                                        if (j == 0) {
                                            cardAdapter.notifyItemChanged(position - k);
                                        }
                                        // 刷新右侧不可见元素
                                        if (j == rv.getChildCount() - 1) {
                                            cardAdapter.notifyItemChanged(position + k);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (contentFirst != -1 && contentFirstNoneAd == -1) {
                contentFirstNoneAd = ind;
            }
        }
    }

    /**
     * Finds the first attached row holding a HomeContentView and focuses a card in its first card
     * row. For a carousel that is the current selection; otherwise it is position 0. Any failure,
     * such as that card not being laid out, is caught and printed.
     */
    public void focusFirstItem() {
        try {
            if (null != gridView) {
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    View homeContentView = gridView.getChildAt(i).findViewById(AppResources.IdRes.flyt_home_content);
                    if (null != homeContentView) {
                        HomeContentView content = (HomeContentView) homeContentView;
                        RecyclerView rView = (RecyclerView) content.getChildAt(0);
                        if (rView.getAdapter() instanceof CarouselAdapter) {
                            GridLayoutManager layoutManager = (GridLayoutManager) rView.getLayoutManager();
                            int selectedPosition = layoutManager.getSelection();
                            rView.getLayoutManager().findViewByPosition(selectedPosition)
                                    .requestFocus();
                        } else {
                            rView.getLayoutManager().findViewByPosition(0).requestFocus();
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and resets the press state when the grid lacks focus or the event came from a
     * TextView; otherwise it consumes the key. Center or Enter on the first press reports the
     * focused row, and any handled key then clears keyFirstPress. Trace: on row 2, DOWN's
     * ACTION_DOWN records 2; focus moves to row 3, so ACTION_UP sees 3 ≠ 2 and marks a select as
     * pending. A RIGHT release then reports row 3 and clears the pending select, so a second RIGHT
     * release reports nothing.
     */
    public boolean handleKey(KeyEvent event, View view, boolean topTabFocus) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        if (null != gridView) {
            if (null == gridView.getFocusedChild() || !gridView.hasFocus() || view instanceof TextView) {
                // 重置状态
                keyFirstPress = true;
                selectPending = true;
                keyDownPosition = -1;
                return false;
            }

            if (keyFirstPress && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                selectPending = false;
                reportMenuClick(gridView.findContainingViewHolder(gridView.getFocusedChild()).getLayoutPosition(), topTabFocus);
            }
            keyFirstPress = false;

            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (action == KeyEvent.ACTION_DOWN) {
                    keyDownPosition = gridView.findContainingViewHolder(gridView.getFocusedChild()).getLayoutPosition();
                } else if (action == KeyEvent.ACTION_UP) {
                    if (gridView.findContainingViewHolder(gridView.getFocusedChild()).getLayoutPosition() != keyDownPosition) {
                        selectPending = true;
                        keyFirstPress = true;
                    } else {
                        keyFirstPress = selectPending;
                    }
                }
            }

            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    && (action == KeyEvent.ACTION_UP)) {
                int selectedPosition = gridView.findContainingViewHolder(gridView.getFocusedChild()).getLayoutPosition();
                if (selectPending) {
                    selectPending = false;
                    reportMenuClick(selectedPosition, topTabFocus);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * While hidden, the refresh is only remembered; rebindImages or a later call performs it.
     * Exceptions are caught and printed.
     */
    public void refreshIfVisible() {
        try {
            if (userVisible) {
                refreshVideoItems();
            } else {
                pendingRefresh = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Resetting the shared flag makes the next refresh in any instance a full rebind.
        firstLoad = true;
        super.onDestroy();
    }

    /**
     * 当Fragment可见或者不可见的时候会调用
     *
     * @param isVisibleToUser 是Fragment是否可见的标志
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Does nothing before onCreateView has built the grid; in that case onCreateView handles
        // the visible case through userVisible. Becoming visible builds the adapter or resets the
        // card rows, while becoming hidden scrolls the outer list back to position 0.
        if (null != gridView) {
            if (userVisible) {
                updateContent();
            } else {
                if (null != gridView) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) gridView.getLayoutManager();
                    gridLayoutManager.setSelection(gridView, 0, 0);
                }
            }
        }
    }

    public void unbindImages() {
        if (gridView != null && bitmapsBound == true) {
            bitmapsBound = false;
            ViewUtils.unbindBitmaps(gridView);
        }
    }

    /**
     * After rebinding, a refresh deferred while hidden is retried; refreshIfVisible defers it
     * again if the fragment is still not visible.
     */
    public void rebindImages() {
        if (gridView != null && bitmapsBound == false) {
            bitmapsBound = true;
            ViewUtils.rebindBitmaps(gridView);

            if (pendingRefresh == true) {
                pendingRefresh = false;
                refreshIfVisible();
            }
        }
    }
}
