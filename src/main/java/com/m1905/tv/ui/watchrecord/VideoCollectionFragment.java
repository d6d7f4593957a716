/*
 * Shows the user's video collection in a six-column grid, reloading it through a presenter on
 * every resume. onCollectionsLoaded replaces the stored list only when it was empty or changed,
 * but rebuilds the adapter on every call with no detail map. Video details that arrive later
 * through onVideoDetailsLoaded are handed to the current adapter. After each list load, message 1
 * is posted with a 200 ms delay, and the handler focuses the last clicked video (item 0 if it is
 * gone) or, when the requestFocus argument was set, the first item. The handler then reports to
 * the host's WatchRecordCallback.
 */
package com.m1905.tv.ui.watchrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.wscommontv.model.database.VideoCollection;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.pridelix.wscommontv.presenter.collection.VideoCollectionPresenter;
import com.pridelix.wscommontv.presenter.collection.VideoCollectionView;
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
import java.util.HashMap;
import java.util.List;

/**
 * FuncName: VideoCollectionFragment
 * Description: 影片收藏模块的fragment
 */
public class VideoCollectionFragment extends LceBaseFragment implements VideoCollectionView, KeyEventListener {
    private XVerticalRecyclerView recyclerView;
    private VideoCollectionAdapter adapter;
    private VideoCollectionPresenter presenter;
    private List<VideoCollection> collections = new ArrayList<>();
    private boolean focusRequested = false;
    private ViewGroup content;
    private WatchRecordCallback callback;
    /**
     * Video id of the last clicked collection item, 0 when none; nothing in this class resets it,
     * so after one click every later load tries to refocus that video.
     */
    private long selectedVideoId;
    /**
     * onCreateView recreates the handler if onDestroyView has nulled it; the weak reference keeps
     * queued messages from holding the fragment alive.
     */
    private FragmentHandler handler = new FragmentHandler(new WeakReference<VideoCollectionFragment>(this));

    private static class FragmentHandler extends Handler {

        private WeakReference<VideoCollectionFragment> fragmentRef;

        FragmentHandler(WeakReference<VideoCollectionFragment> fragmentRef) {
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
            // onDestroyView removes message 1, the only message sent, before release nulls
            // fragmentRef.
            VideoCollectionFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            // Trace: collections with video ids [3, 8] and selectedVideoId 8 give index 1;
            // selectedVideoId 5 gives 0; no selection and no focus request leaves -1, which is
            // then unused.
            int index = -1;
            if (0 != fragment.selectedVideoId) {
                // falls back to the first item when the selected video is no longer in the list
                index = 0;
                for (int i = 0; i < fragment.collections.size(); i++) {
                    VideoCollection video = fragment.collections.get(i);
                    if (fragment.selectedVideoId == video.getVideo_id()) {
                        index = i;
                        break;
                    }
                }
            } else if (fragment.focusRequested) {
                index = 0;
            }

            boolean requestFocus = fragment.shouldRequestFocus();
            if (requestFocus) {
                // Null when no item view is laid out at that position, and then focus stays where it is.
                View view = fragment.recyclerView.getLayoutManager().findViewByPosition(index);
                if (view != null && !view.isFocused()) {
                    view.requestFocus();
                    // Once an item holds focus, content stops being focusable again.
                    fragment.content.setFocusable(false);
                }
            }

            if (fragment.callback != null) {
                fragment.callback.setContentFocused(requestFocus);
            }
        }
    }

    /**
     * True when the caller asked for focus or a collection item was clicked earlier.
     */
    private boolean shouldRequestFocus() {
        return focusRequested || selectedVideoId > 0;
    }

    /**
     * onCollectionsLoaded always passes a null map; details reach the adapter afterwards through
     * setVideoDetails.
     */
    private void setupAdapter(List<VideoCollection> list, HashMap<Long, SearchResEntity.VideoEntity> videoDetailMap) {
        adapter = new VideoCollectionAdapter(hostActivity, list, videoDetailMap);
        adapter.setHasStableIds(true);

        // Gives focus a holder before item views exist; the handler moves it onto an item later.
        if (shouldRequestFocus()) {
            content.setFocusable(true);
            content.requestFocus();
        }

        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // item项的点击监听
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<VideoCollection>() {
            @Override
            public void onItemClick(View view, VideoCollection item, int position) {
                // Remembered so that the reload on resume refocuses this item.
                selectedVideoId = item.getVideo_id();
                Intent intent = new Intent(hostActivity, VideoDetailActivity.class);
                intent.putExtra("videoId", item.getVideo_id());

                ActivityTransition.startActivity(hostActivity, intent, view);
            }
        });
    }

    @Override
    public void onVideoDetailsLoaded(SearchResEntity model) {
        // Details that arrive before the first list load find no adapter and are dropped.
        if (getActivity() == null || adapter == null) {
            return;
        }

        // The presenter turns the search result into the per-video map that the adapter reads
        // details from.
        adapter.setVideoDetails(presenter.toVideoDetailMap(model));
    }

    /**
     * 收藏列表返回成功
     */
    @Override
    public void onCollectionsLoaded(List<VideoCollection> list) {
        if (getActivity() == null) {
            return;
        }

        // A null list empties the stored collections; an unchanged non-empty list keeps the stored
        // one. Either way the adapter is rebuilt below.
        if (list == null) {
            collections.clear();
        } else {
            if (collections.size() == 0 || presenter.isDataChanged(collections, list)) {
                collections.clear();
                collections.addAll(list);
            }
        }

        // Runs on every load, so details given to the previous adapter do not carry over to the
        // new one.
        setupAdapter(collections, null);
        handler.sendEmptyMessageDelayed(1, 200);

        if (callback != null) {
            // Checks the incoming list, so both null and empty report no content.
            callback.setHasContent(list != null && list.size() > 0);
        }
    }

    @Override
    public void showTips(String tips) {
        super.showTips(tips);
        // While a tip is shown, neither the grid nor content takes focus.
        recyclerView.setFocusable(false);
        content.setFocusable(false);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            View firstChild = recyclerView.getChildAt(0);
            return firstChild != null && firstChild.requestFocus();
        }
        return false;
    }

    @Override
    public void reloadData() {
        presenter.loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement WatchRecordCallback; otherwise the cast fails and
            // is rethrown with the activity named.
            callback = (WatchRecordCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity() + " must implement OnArticleSelectedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_video_collection, container, false);
        content = (ViewGroup) viewGroup.findViewById(R.id.rlyt_collection_root);
        addTipsView(content);

        recyclerView = (XVerticalRecyclerView) viewGroup.findViewById(R.id.gv_video_collection_content);
        recyclerView.setFocusNewLineWhenEndRight(true);
        // Only the right edge returns true; the other edges return false, and BaseGridView decides
        // how these values affect key movement.
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 6));
        recyclerView.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onTop() {
                return false;
            }

            @Override
            public boolean onBottom() {
                return false;
            }

            @Override
            public boolean onLeft() {
                return false;
            }

            @Override
            public boolean onRight() {
                return true;
            }
        });

        presenter = new VideoCollectionPresenter(hostActivity, this);
        if (handler == null) {
            handler = new FragmentHandler(new WeakReference<VideoCollectionFragment>(this));
        }
        if (null != getArguments()) {
            // Read before onResume starts the first load, so that load's focus pass sees it.
            focusRequested = getArguments().getBoolean("requestFocus");
        }

        return viewGroup;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
        if (handler != null) {
            // Dropping the pending focus pass keeps it from running against a destroyed view.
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
            // triggers refocusing of the clicked item.
            presenter.loadData();
        }
    }
}
