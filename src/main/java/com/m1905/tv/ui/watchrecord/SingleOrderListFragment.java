/*
 * Shows single-order videos in a six-column TV grid, loading them through a presenter on every
 * resume and then restoring focus. Results come back through the SingleOrderView methods. A
 * non-empty load rebuilds the adapter only when the stored list was empty or the presenter reports
 * a change, and then posts message 1 with a 200 ms delay. The handler picks the item to focus from
 * the last clicked video or the requestFocus argument, then reports focus and content state to the
 * host activity's WatchRecordCallback. The handler holds the fragment weakly and is released in
 * onDestroyView.
 */
package com.m1905.tv.ui.watchrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.pridelix.wscommontv.presenter.singleorder.SingleOrderPresenter;
import com.pridelix.wscommontv.presenter.singleorder.SingleOrderView;
import com.pridelix.wscommontv.ui.LceBaseFragment;
import com.pridelix.wscommontv.ui.adapter.BaseRecyclerAdapter;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;
import com.m1905.tv.R;
import com.m1905.tv.ui.transition.ActivityTransition;
import com.m1905.tv.ui.video.VideoDetailActivity;
import com.m1905.tv.ui.watchrecord.listener.KeyEventListener;
import com.m1905.tv.ui.watchrecord.listener.WatchRecordCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SingleOrderListFragment extends LceBaseFragment implements SingleOrderView, KeyEventListener {

    private ViewGroup content;
    private XVerticalRecyclerView videoList;
    private SingleOrderAdapter adapter;
    private List<SearchResEntity.VideoEntity> videos = new ArrayList<>();
    private SingleOrderPresenter presenter;
    /**
     * Set from the "requestFocus" fragment argument in onCreateView; with no selected video it
     * makes the handler focus item 0.
     */
    private boolean focusRequested = false;
    /**
     * Id of the last clicked video, 0 when none; a nonzero value makes each later load move focus
     * back to that item, and showError resets it.
     */
    private long selectedVideoId;
    private WatchRecordCallback callback;
    /**
     * onCreateView creates a new handler if onDestroyView has nulled this one, so a recreated view
     * still gets one.
     */
    private FragmentHandler handler = new FragmentHandler(new WeakReference<>(this));


    /**
     * Runs the delayed focus pass; the weak reference keeps a queued message from holding the
     * fragment alive.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<SingleOrderListFragment> fragmentRef;

        FragmentHandler(WeakReference<SingleOrderListFragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
        }

        public void release() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroyView removes message 1, the only message ever sent, before release nulls
            // fragmentRef, so no queued pass reaches this line afterwards.
            SingleOrderListFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            // Trace: selectedVideoId 42 with list ids [7, 42, 9] gives index 1; 42 absent gives 0;
            // no selection and no focus request leaves -1, but then shouldRequestFocus is false
            // and the index is unused.
            int index = -1;
            if (0 != fragment.selectedVideoId) {
                // falls back to the first item when the selected video is no longer in the list
                index = 0;
                for (int i = 0; i < fragment.videos.size(); i++) {
                    SearchResEntity.VideoEntity entity = fragment.videos.get(i);
                    if (fragment.selectedVideoId == entity.getId()) {
                        index = i;
                        break;
                    }
                }
            } else if (fragment.focusRequested) {
                index = 0;
            }

            boolean requestFocus = fragment.shouldRequestFocus();
            if (requestFocus) {
                // findViewByPosition returns null when no item view is laid out at that position,
                // and then focus is left where it is.
                View view = fragment.videoList.getLayoutManager().findViewByPosition(index);
                if (view != null && !view.isFocused()) {
                    view.requestFocus();
                    // content was made focusable in setupAdapter to hold focus until an item
                    // exists; once an item has taken focus, content gives that role up.
                    fragment.content.setFocusable(false);
                }
            }

            if (fragment.callback != null) {
                // Reports whether this list meant to take focus, even when no item view was found
                // to focus.
                fragment.callback.setContentFocused(requestFocus);
            }
        }
    }

    /**
     * The tips view goes into content, and the list stays invisible until setupAdapter shows it.
     */
    private void initViews(View root) {
        content = (ViewGroup) root.findViewById(R.id.content);
        addTipsView(content);

        videoList = (XVerticalRecyclerView) root.findViewById(R.id.xrv_video_list);
        videoList.setVisibility(View.INVISIBLE);
        videoList.setFocusNewLineWhenEndRight(true);
        // Returns true at the bottom, left and right edges and false at the top; BaseGridView
        // decides what these values do to key movement.
        videoList.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onTop() {
                return false;
            }

            @Override
            public boolean onBottom() {
                return true;
            }

            @Override
            public boolean onLeft() {
                return true;
            }

            @Override
            public boolean onRight() {
                return true;
            }
        });
        videoList.setLayoutManager(new GridLayoutManager(getActivity(), 6));
    }

    private boolean shouldRequestFocus() {
        // True when the caller asked for focus or a video was clicked earlier.
        return focusRequested || selectedVideoId > 0;
    }

    private void setupAdapter(List<SearchResEntity.VideoEntity> list) {
        adapter = new SingleOrderAdapter(hostActivity, list);
        adapter.setHasStableIds(true);

        // Gives focus somewhere to rest before the new adapter's item views exist; the handler
        // moves it onto an item later.
        if (shouldRequestFocus()) {
            content.setFocusable(true);
            content.requestFocus();
        }

        videoList.setVisibility(View.VISIBLE);
        videoList.setItemAnimator(null);
        videoList.setAdapter(adapter);
        // item项的点击监听
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SearchResEntity.VideoEntity>() {
            @Override
            public void onItemClick(View view, SearchResEntity.VideoEntity item, int position) {
                // Remembered so that the reload on resume, after the detail screen closes,
                // refocuses this item.
                selectedVideoId = item.getId();
                Intent intent = new Intent(hostActivity, VideoDetailActivity.class);
                intent.putExtra("videoId", item.getId());
                ActivityTransition.startActivity(hostActivity, intent, view);
            }
        });
    }

    @Override
    public void showError(int errorCode, Exception exception) {
        // Clearing the selection stops a later focus pass from aiming at a list that is about to
        // be cleared; the retry button takes focus instead.
        selectedVideoId = 0;
        tipsView.setRetryButtonText("重试");
        tipsView.setRetryButtonRequestFocus(true);
        super.showError(errorCode, exception);
        if (adapter != null) {
            adapter.clear();
        }
        videoList.setVisibility(View.INVISIBLE);
        if (callback != null) {
            callback.setHasContent(false);
            callback.setLoadFailed(true);
        }
    }

    @Override
    public void onSingleOrdersLoaded(List<SearchResEntity.VideoEntity> videos) {
        // Results that arrive after the fragment has lost its activity are ignored.
        if (getActivity() == null) {
            return;
        }

        if (null == videos || videos.size() == 0) {
            tipsView.setNoDataText(R.string.watch_record_no_single_order_info);
            this.videos.clear();
            showErrorTips();
            videoList.setVisibility(View.INVISIBLE);
        } else {
            // An unchanged list keeps the current adapter, so returning from the detail screen
            // with the same data only reruns the focus pass posted below.
            if (this.videos.size() == 0 || presenter.isDataChanged(this.videos, videos)) {
                this.videos.clear();
                this.videos.addAll(videos);
                setupAdapter(this.videos);
            }
            // The delay lets the grid lay out item views before findViewByPosition looks for the
            // target.
            handler.sendEmptyMessageDelayed(1, 200);

            if (callback != null) {
                callback.setHasContent(this.videos != null && this.videos.size() > 0);
            }
        }
    }

    @Override
    public void showNoSingleOrder(boolean hasMoreData) {
        if (adapter != null) {
            adapter.clear();
        }
        videoList.setVisibility(View.INVISIBLE);
        tipsView.showNoData(getResources().getString(R.string.watch_record_no_single_order_info));

        if (callback != null) {
            callback.setHasContent(false);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Moves focus to the first laid-out child and returns whether that worked; it returns
        // false when nothing is shown.
        if (videoList != null && videoList.getChildCount() > 0) {
            View firstChild = videoList.getChildAt(0);
            return firstChild != null && firstChild.requestFocus();
        }
        return false;
    }

    @Override
    public void reloadData() {
        presenter.reload();
        // callback is assigned in onAttach; the failed flag is cleared as soon as the reload
        // starts.
        callback.setLoadFailed(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement WatchRecordCallback; if it does not, the cast fails
            // and is rethrown with the activity named.
            callback = (WatchRecordCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_record, container, false);
        if (handler == null) {
            handler = new FragmentHandler(new WeakReference<>(this));
        }
        initViews(view);
        presenter = new SingleOrderPresenter(getActivity(), this);

        if (getArguments() != null) {
            // Read before onResume starts the first load, so that load's focus pass already sees
            // the flag.
            focusRequested = getArguments().getBoolean("requestFocus");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
        if (handler != null) {
            // Dropping the pending focus pass before release keeps it from touching views that are
            // being destroyed.
            handler.removeMessages(1);
            handler.release();
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Every resume reloads, including the return from the detail activity, and that reload
            // triggers focus restore on the clicked video.
            presenter.loadData();
        }
    }
}
