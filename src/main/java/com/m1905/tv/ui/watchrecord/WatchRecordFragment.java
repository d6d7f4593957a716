/*
 * Lists the user's play records in a six-column grid and lets the user clear them. Each onResume
 * asks PlayRecordPresenter for the records, and onPlayRecordsLoaded builds a new adapter or
 * empties the list. It then reports the result through the host's WatchRecordCallback and posts a
 * delayed message to RecordHandler, which moves focus into the grid when needed. Clearing blurs
 * the screen, shows ClearRecordDialog and, on confirm, empties both the store and the list before
 * handing focus back to the activity. handleKeyEvent lets the host push a DPAD_DOWN press into the
 * first grid cell.
 */
package com.m1905.tv.ui.watchrecord;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pridelix.component.blurry.BlurryUtils;
import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.database.PlayRecord;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.pridelix.wscommontv.presenter.watchrecord.PlayRecordPresenter;
import com.pridelix.wscommontv.presenter.watchrecord.PlayRecordView;
import com.pridelix.wscommontv.ui.LceBaseFragment;
import com.pridelix.wscommontv.ui.common.SelectorListeners;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;
import com.m1905.tv.R;
import com.m1905.tv.ui.common.ActivityTransition;
import com.m1905.tv.ui.video.VideoDetailActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class WatchRecordFragment extends LceBaseFragment implements PlayRecordView, WatchRecordContracts.KeyEventListener
{
    private XVerticalRecyclerView recyclerView;
    /**
     * Replaced with a fresh handler in onCreateView and released and nulled in onDestroyView, so
     * load callbacks must arrive while the view exists.
     */
    private RecordHandler        handler = new RecordHandler(new WeakReference<>(this));

    private WatchRecordContracts.WatchRecordCallback callback;
    private WatchRecordAdapter                       adapter;
    /**
     * Comes from the "requestFocus" argument: true when the activity opens on this page, false
     * after a tab switch.
     */
    private boolean requestFocusOnShow = false;                         // 来自tab切换不需要获取焦点
    /**
     * Guards clearRecords against stacking dialogs while the asynchronous blur runs; the dismiss
     * listener resets it.
     */
    private boolean dialogShowing      = false;
    /**
     * Set when a record is clicked and not reset in this class, so any later load (e.g. on
     * returning from the detail screen) requests focus again.
     */
    private long    selectedVideoId;                                    // 是否指定视频ID获取焦点

    private PlayRecordPresenter presenter;

    private ViewGroup        container;
    private ClearRecordDialog    clearDialog;


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The host must implement WatchRecordCallback; any other activity makes attach fail
            // with a ClassCastException.
            callback = (WatchRecordContracts.WatchRecordCallback) getActivity();
        } catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_watch_record, container, false);
        handler = new RecordHandler(new WeakReference<>(this));
        presenter = new PlayRecordPresenter(getActivity());
        presenter.attachView(this);
        this.container = (ViewGroup) root.findViewById(R.id.content);
        initLceLayout((RelativeLayout) root.findViewById(R.id.content));
        // tipsView is prepared by initLceLayout on the line above, so this call must follow it.
        tipsView.setNoDataText(R.string.watch_record_no_data_info);
        initRecyclerView(root);
        if (getArguments() != null)
        {
            requestFocusOnShow = getArguments().getBoolean("requestFocus");
        }
        return root;
    }

    private void initRecyclerView(View container)
    {
        this.recyclerView = (XVerticalRecyclerView) container.findViewById(R.id.xrv_video_list);
        recyclerView.setFocusNewLineWhenEndRight(true);
        recyclerView.setOnBoardListener(new BaseGridView.OnBoardListener()
        {
            @Override
            public boolean onLeft()
            {
                return true;
            }

            @Override
            public boolean onRight()
            {
                return true;
            }

            @Override
            public boolean onTop()
            {
                return false;
            }

            @Override
            public boolean onBottom()
            {
                return false;
            }
        });
        // Six columns per row; handleKeyEvent and RecordHandler both target the first cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
    }

    /**
     * Records are reloaded in onResume rather than here.
     */
    @Override
    public void reloadData()
    {
    }

    /**
     * Pending focus messages are removed and the handler released, so a delayed message cannot
     * reach views that are being destroyed.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (presenter != null)
        {
            presenter.detachView();
        }
        if (handler != null)
        {
            handler.removeMessages(1);
            handler.release();
            handler = null;
        }
    }

    /**
     * Called by the activity's clear button; while a dialog is pending or shown, further calls are
     * ignored.
     */
    public void clearRecords()
    {
        if (!dialogShowing)
        {
            showBlurDialog();
            Analytics.logEvent(hostActivity, "watch_record_clear");
        }
    }

    private void showBlurDialog()
    {
        // The flag is set before the blur starts because the blur reports back asynchronously.
        dialogShowing = true;
        BlurryUtils.blur(getActivity(), "WatchRecordFragment", new BlurryUtils.Callback()
        {
            @Override
            public void onBlurFail()
            {
                // 模糊失败直接显示弹窗
                showClearDialog();
            }

            @Override
            public void onBlurReady(Bitmap bitmap)
            {
                showClearDialog();
            }
        });
    }

    private void showClearDialog()
    {
        clearDialog = new ClearRecordDialog(getActivity(), new ClearRecordDialog.Listener()
        {
            @Override
            public void onCancel()
            {
                clearDialog.dismiss();
            }

            // Order matters: the host is told there are no records (hiding the clear button)
            // before the list is emptied and made non-focusable. The final focusList(true) then
            // sees hasRecords false and moves focus to the banner or the tabs.
            @Override
            public void onConfirm()
            {
                presenter.clearRecords(getActivity());
                if (callback != null)
                {
                    callback.setHasRecords(false);
                }
                adapter.clear();
                showEmptyView();
                clearDialog.dismiss();
                recyclerView.setFocusable(false);
                if (callback != null)
                {
                    callback.focusList(true);
                }
            }
        });
        // Covers cancel, confirm and any other dismissal, so the guard flag is always reset.
        clearDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                dialogShowing = false;
            }
        });
        clearDialog.show();
    }

    /**
     * Builds a new adapter per load with stable ids and no item animation. The video map is passed
     * as null and filled later through onVideosLoaded. When focus is wanted, the container takes
     * focus temporarily until RecordHandler moves it to the first cell.
     */
    private void setupAdapter(final List<PlayRecord> data,
                              final HashMap<Long, SearchResEntity.VideoEntity> videoEntityMap)
    {
        this.adapter = new WatchRecordAdapter(getActivity(), data, videoEntityMap);
        adapter.setHasStableIds(true);
        if (shouldRequestFocus())
        {
            container.setFocusable(true);
            container.requestFocus();
        }
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SelectorListeners.OnItemClickListener<PlayRecord>()
        {
            @Override
            public void onItemClick(View view, PlayRecord item, int position)
            {
                selectedVideoId = item.getVideo_id();
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("videoId", item.getVideo_id());
                ActivityTransition.startActivityWithTransition(getActivity(), intent, view);
            }
        });
    }


    private boolean shouldRequestFocus()
    {
        // True for a first page opened with focus, or once any record has been clicked (video ids
        // above zero).
        return requestFocusOnShow || selectedVideoId > 0;
    }

    @Override
    public void onResume()
    {
        // Runs on every resume, so the list refreshes after returning from the detail screen.
        super.onResume();
        if (presenter != null)
        {
            presenter.loadRecords();
        }
    }


    @Override
    public void onPlayRecordsLoaded(List<PlayRecord> data)
    {
        // Skips results that arrive after the fragment has left its activity.
        if (getActivity() != null)
        {
            if (data != null && data.size() != 0)
            {
                recyclerView.setFocusable(true);
                setupAdapter(data, null);
            } else
            {
                // For an empty result, the container holds focus if requested, the old entries are
                // cleared, and the grid becomes non-focusable.
                if (shouldRequestFocus())
                {
                    container.setFocusable(true);
                    container.requestFocus();
                }
                if (adapter != null)
                {
                    adapter.clear();
                }
                recyclerView.setFocusable(false);
            }
            if (callback != null)
            {
                boolean hasRecord = false;
                if (data != null && data.size() > 0)
                {
                    hasRecord = true;
                }
                callback.setHasRecords(hasRecord);
            }
            // handleMessage looks up the cell at position 0, which exists only after the grid has
            // laid out, so the focus step is posted 200 ms later instead of run here.
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * Called by the activity on DPAD_DOWN; focuses the first visible child and returns false when
     * the grid has no children.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event)
    {
        if (recyclerView != null && recyclerView.getChildCount() > 0)
        {
            final View firstChild = recyclerView.getChildAt(0);
            if (firstChild != null)
            {
                return firstChild.requestFocus();
            }
        }
        return false;
    }

    /**
     * Ignored until an adapter exists, since there are no entries to update.
     */
    @Override
    public void onVideosLoaded(List<SearchResEntity.VideoEntity> videos)
    {
        if (getActivity() != null && adapter != null)
        {
            adapter.updateVideos(videos);
        }
    }

    /**
     * Runs the deferred focus step for any message it receives. The fragment is read from the
     * reference once, at construction.
     */
    private static class RecordHandler extends Handler
    {
        private WatchRecordFragment              fragment;
        private WeakReference<WatchRecordFragment> fragmentRef;

        public RecordHandler(WeakReference<WatchRecordFragment> fragment)
        {
            this.fragmentRef = fragment;
            this.fragment = fragment.get();
        }

        public void release()
        {
            if (fragmentRef != null)
            {
                fragmentRef.clear();
                fragmentRef = null;
                fragment = null;
            }
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (fragment != null)
            {
                // When focus is wanted, the first cell gets focus and the container gives up the
                // temporary focusability set during loading. The host is then told through
                // focusList, which with records marks the current tab selected.
                boolean requestFocus = fragment.shouldRequestFocus();
                if (requestFocus)
                {
                    View rootView = fragment.recyclerView.getLayoutManager().findViewByPosition(0);
                    if (rootView != null && !rootView.isFocused())
                    {
                        rootView.requestFocus();
                    }
                    fragment.container.setFocusable(false);
                    if (fragment.callback != null)
                    {
                        fragment.callback.focusList(requestFocus);
                    }
                }
            }
        }
    }
}
