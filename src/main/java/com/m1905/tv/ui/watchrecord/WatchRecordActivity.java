/*
 * Hosts three switchable pages (recent watches, single orders, favorites), a recommendation banner
 * and a clear-records button, and routes TV remote focus between the tab strip, the banner and the
 * current page. The "page_type" extra picks the first page and tab, and showFragment swaps the
 * page fragment in the container. RecentWatchBannerPresenter fills the banner through
 * onBannerLoaded. Fragments report back through WatchRecordCallback: setHasRecords, focusList and
 * setBannerFocused update the shared hasRecords, bannerFocused and button state that
 * interceptKeyEvent reads. On DPAD_DOWN, interceptKeyEvent casts the current fragment to
 * KeyEventListener, so a page reached that way must implement it.
 */
package com.m1905.tv.ui.watchrecord;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.component.image.ImageLoadHelper;
import com.pridelix.wscommontv.model.account.ChargeHelper;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.layout.AssemblyContentResEntity;
import com.pridelix.wscommontv.model.layout.DramaContentResEntity;
import com.pridelix.wscommontv.model.layout.RecentWatchesRecommendEntity;
import com.pridelix.wscommontv.model.layout.StarContentResEntity;
import com.pridelix.wscommontv.model.layout.TopicContentResEntity;
import com.pridelix.wscommontv.model.layout.VideoContentResEntity;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.model.series.DramaSeriesCache;
import com.pridelix.wscommontv.presenter.watchrecord.RecentWatchBannerPresenter;
import com.pridelix.wscommontv.presenter.watchrecord.RecentWatchBannerView;
import com.pridelix.wscommontv.ui.BaseActivity;
import com.pridelix.wscommontv.ui.anim.AnimFinishCallback;
import com.pridelix.wscommontv.ui.common.ActivityStack;
import com.pridelix.wscommontv.ui.common.ItemDividerDecoration;
import com.pridelix.wscommontv.ui.common.SelectorListeners;
import com.pridelix.wscommontv.ui.view.FocusedBackgroundDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.m1905.tv.R;
import com.m1905.tv.ui.account.AccountActivity;
import com.m1905.tv.ui.account.ActivateCodeActivity;
import com.m1905.tv.ui.account.PackageActivity;
import com.m1905.tv.ui.common.ActivityTransition;
import com.m1905.tv.ui.common.FeatureFlags;
import com.m1905.tv.ui.home.NewHomeActivity;
import com.m1905.tv.ui.search.SearchActivity;
import com.m1905.tv.ui.star.StarActivity;
import com.m1905.tv.ui.topic.TopicActivity;
import com.m1905.tv.ui.video.VideoDetailActivity;
import com.m1905.tv.ui.view.TimeAndWifiInfoView;

import java.util.ArrayList;

public class WatchRecordActivity extends BaseActivity implements RecentWatchBannerView, WatchRecordContracts.WatchRecordCallback
{
    private HorizontalGridView tabGrid;
    private FrameLayout       container;
    private ViewGroup bannerLayout;
    private SimpleDraweeView  bannerImage;
    private RecentWatchBannerPresenter presenter;

    private TimeAndWifiInfoView timeWifiView;

    private Button  clearButton;
    private TextView singleOrderTip;
    /**
     * Last value reported by the current fragment through setHasRecords; it decides whether
     * DPAD_DOWN is handed to the page and where focusList sends focus.
     */
    private boolean hasRecords;
    /**
     * Set by the fragment through setBannerFocused and cleared on every tab change that rebuilds
     * the page.
     */
    private boolean bannerFocused;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_record);
        startActivityWithTransition(getIntent(), null);
        // dispatchKeyEvent re-evaluates this flag on every key, turning it off while the tab strip
        // holds focus.
        setFocusNavigationEnabled(true);
        initViews();

        presenter = new RecentWatchBannerPresenter();
        // The view is attached before loadBanner so the presenter can deliver onBannerLoaded to
        // this activity.
        presenter.attachView(this);
        presenter.loadBanner();
        Analytics.logEvent(this, "watch_record_entry");
    }


    /**
     * Fragment now in flyt_container; its fragment tag is the page_type string passed to
     * showFragment, which both showFragment and setHasRecords compare against.
     */
    private Fragment currentFragment;

    private void initViews()
    {
        timeWifiView = (TimeAndWifiInfoView) findViewById(R.id.time_wifi_view);

        container = (FrameLayout) findViewById(R.id.flyt_container);
        tabGrid = (HorizontalGridView) findViewById(R.id.xhrv_title_tab);
        bannerImage = (SimpleDraweeView) findViewById(R.id.sdv_recent_watches_banner);
        bannerLayout = (ViewGroup) findViewById(R.id.llyt_banner);

        clearButton = (Button) findViewById(R.id.btn_watch_record_clear);
        singleOrderTip = (TextView) findViewById(R.id.tv_single_order_tip);
        initTabs();
        initBanner();
        initClearButton();

        // With no extra the records page is shown; any value other than the two known tags ends in
        // the collection fragment inside showFragment.
        String type = getIntent().getStringExtra("page_type");
        if (type == null)
        {
            type = "page_watch_record";
        }
        showFragment(type, true);
    }

    /**
     * Replaces the page with a new fragment for the tag, or does nothing if the activity is
     * finishing or the same tag is already shown. For example "page_favorite" (or any unknown tag)
     * gets VideoCollectionFragment. needRequestFocus reaches the fragment as the "requestFocus"
     * argument: true for the first page built in initViews, false for tab switches.
     * commitAllowingStateLoss lets a switch after onSaveInstanceState go through instead of
     * throwing.
     */
    private void showFragment(String tag, boolean needRequestFocus)
    {
        if (isFinishing()) return;
        if (currentFragment != null && currentFragment.getTag().equals(tag))
        {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if ("page_watch_record".equals(tag))
        {
            currentFragment = new WatchRecordFragment();
        } else if ("page_single_order".equals(tag))
        {
            currentFragment = new SingleOrderListFragment();
        } else
        {
            currentFragment = new VideoCollectionFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("requestFocus", needRequestFocus);
        currentFragment.setArguments(bundle);
        ft.replace(R.id.flyt_container, currentFragment, tag);
        ft.commitAllowingStateLoss();
    }

    private void initTabs()
    {
        // Index of the tab selected at start; only "page_favorite" selects index 2, so these
        // entries must keep their order for that index to match the favorites tab.
        int i = 0;
        if ("page_favorite".equals(getIntent().getStringExtra("page_type")))
        {
            i = 2;
        }
        ArrayList<TabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("最近观看", "page_watch_record"));
        tabEntities.add(new TabEntity("我的点播", "page_single_order"));
        tabEntities.add(new TabEntity("我的收藏", "page_favorite"));
        final TabAdapter tabAdapter = new TabAdapter(tabEntities, i);
        tabGrid.setAdapter(tabAdapter);
        tabAdapter.setOnSelectedListener(new SelectorListeners.OnSelectedListener<TabEntity>()
        {
            @Override
            public void onSelected(View view, RecyclerView.ViewHolder holder, TabEntity item, int position, boolean isSelected)
            {
                // The tab view's selected flag is set by hand (onLeft, interceptKeyEvent,
                // focusList, setBannerFocused) just before focus leaves the strip. When focus
                // comes back to that tab, the flag is still set, so the page is not rebuilt. The
                // flag is cleared afterwards either way.
                if (isSelected)
                {
                    if (!holder.itemView.isSelected())
                    {
                        bannerFocused = false;
                        showFragment(item.getTag(), false);
                        if (!"page_watch_record".equals(item.getTag()))
                        {
                            // Hidden on every other page; only setHasRecords from the records page
                            // shows it again.
                            clearButton.setVisibility(View.INVISIBLE);
                        }
                        if (!"page_single_order".equals(item.getTag()))
                        {
                            // The tip is shown only by setHasRecords while the single-order page
                            // reports records.
                            singleOrderTip.setVisibility(View.GONE);
                        }
                    }
                    holder.itemView.setSelected(false);
                }
            }
        });

        tabGrid.setOnBoardListener(new BaseGridView.OnBoardListener()
        {
            @Override
            public boolean onLeft()
            {
                // Left from the tab strip reaches the clear button only while it is visible. The
                // current tab is marked selected so returning to it skips the rebuild. The button
                // is made focusable just for this move, because it is kept non-focusable otherwise
                // (see setHasRecords and its focus listener).
                if (clearButton.getVisibility() == View.VISIBLE)
                {
                    View selectedView = tabGrid.getFocusedChild();
                    if (selectedView != null)
                    {
                        selectedView.setSelected(true);
                    }
                    clearButton.setFocusable(true);
                    return clearButton.requestFocus();
                }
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
                // The clear button's focusability is dropped before focus moves down, so it is not
                // a candidate when the downward move leaves the tabs.
                if (clearButton.getVisibility() == View.VISIBLE)
                {
                    if (clearButton.isFocusable())
                    {
                        clearButton.setFocusable(false);
                    }
                }
                return false;
            }
        });

        // Applied after the adapter is set so the start index from the intent is reflected in the
        // strip.
        tabGrid.setSelectedPosition(i);
        ItemDividerDecoration mEdgeDecoration = new ItemDividerDecoration(this, 0);
        mEdgeDecoration.setDrawable(getResources().getDrawable(R.drawable.white_vertical_divider));
        tabGrid.addItemDecoration(mEdgeDecoration);
    }

    private void initBanner()
    {
        // A focused banner grows to 104% over 300 ms with the focused background; losing focus
        // reverses both.
        bannerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    bannerLayout.animate().scaleX(1.04f).scaleY(1.04f).setDuration(300).start();
                    FocusedBackgroundDrawable backgroundView = new FocusedBackgroundDrawable(WatchRecordActivity.this, R.drawable.bg_home_custom_focused);
                    bannerLayout.setBackground(backgroundView);
                } else
                {
                    bannerLayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                    bannerLayout.setBackgroundResource(R.drawable.bg_common_transparent_rect);
                }
            }
        });
        // Starts with the transparent background, since the focus listener only runs on a focus
        // change.
        bannerLayout.setBackgroundResource(R.drawable.bg_common_transparent_rect);
    }

    private void initClearButton()
    {
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button acts only while the records page is shown; on other pages a click
                // does nothing.
                if (currentFragment != null && currentFragment instanceof WatchRecordFragment)
                {
                    ((WatchRecordFragment)currentFragment).clearRecords();
                }
            }
        });

        // Together with onLeft, this keeps the button focusable only while it holds focus, so
        // ordinary navigation never lands on it.
        clearButton.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    clearButton.setFocusable(false);
                }
            }
        });
    }


    @Override
    public void onBannerLoaded(final RecentWatchesRecommendEntity.RecentWatchesRecommendItem entity)
    {
        // With no banner, the space it would take is split between the container's top and bottom
        // padding. The sum is topMargin + height + bottomMargin + paddingTop + paddingBottom; e.g.
        // 20 + 200 + 20 + 10 + 10 = 260 gives 130 px above and 130 px below. The height layout
        // param is added as a pixel count, so the layout must give the banner a fixed height.
        if (entity == null)
        {
            bannerLayout.setVisibility(View.GONE);
            int top = ((RelativeLayout.LayoutParams) bannerLayout.getLayoutParams()).topMargin;
            int bottom = top + bannerLayout.getLayoutParams().height
                             + ((RelativeLayout.LayoutParams) bannerLayout.getLayoutParams()).bottomMargin
                             + bannerLayout.getPaddingTop()
                             + bannerLayout.getPaddingBottom();
            container.setPadding(0, bottom / 2, 0, bottom / 2);
            return;
        }
        bannerLayout.setVisibility(View.VISIBLE);
        container.setPadding(0, 0, 0, 0);
        bannerLayout.setOnClickListener(bannerClickListener);
        // A "PICTURE" banner is display-only: not focusable or clickable, so remote focus skips
        // it. These flags are also what interceptKeyEvent and focusList read to decide whether the
        // banner is a focus target.
        if (entity.getType().equals("PICTURE"))
        {
            bannerLayout.setFocusable(false);
            bannerLayout.setClickable(false);
        } else
        {
            bannerLayout.setFocusable(true);
            bannerLayout.setClickable(true);
        }
        ImageLoadHelper.loadImage(bannerImage, entity.getImageUrl());
        // The entity is kept on the view so bannerClickListener can read it back from the clicked
        // view.
        bannerLayout.setTag(entity);
    }

    /**
     * Opens the screen matching the banner's type. Each launched intent carries
     * "finish_need_restore_path". A type or assembly code not listed here launches nothing, but
     * the click is still reported and logged below.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            final RecentWatchesRecommendEntity.RecentWatchesRecommendItem itemData = (RecentWatchesRecommendEntity.RecentWatchesRecommendItem) v.getTag();
            switch (itemData.getType())
            {
                case "VIDEO": // 视频
                    VideoContentResEntity videoEntity =
                        (VideoContentResEntity) itemData.getContent();
                    Intent intent = new Intent(WatchRecordActivity.this, VideoDetailActivity.class);
                    intent.putExtra("videoId", videoEntity.getVideoId());
                    intent.putExtra("finish_need_restore_path", true);
                    ActivityTransition.startActivityWithTransition(WatchRecordActivity.this, intent, v);
                    break;
                case "DRAMA": // 电视剧
                    DramaContentResEntity dramaEntity =
                        (DramaContentResEntity) itemData.getContent();
                    Intent dramaIntent = new Intent(WatchRecordActivity.this, VideoDetailActivity.class);
                    dramaIntent.putExtra("videoId", dramaEntity.getVideoId());
                    dramaIntent.putExtra("finish_need_restore_path", true);
                    // The drama id is stored in DramaSeriesCache before the detail screen starts,
                    // and the intent carries only the video id.
                    DramaSeriesCache.setCurrentDramaId(dramaEntity.getDramaId());
                    ActivityTransition.startActivityWithTransition(WatchRecordActivity.this, dramaIntent, v);
                    break;
                case "STAR":
                    StarContentResEntity starEntity = (StarContentResEntity) itemData.getContent();
                    Intent starIntent = new Intent(WatchRecordActivity.this, StarActivity.class);
                    // Concatenation with "" passes the id as a String extra rather than a number.
                    starIntent.putExtra("starId", starEntity.getStarId() + "");
                    starIntent.putExtra("finish_need_restore_path", true);
                    ActivityTransition.startActivityWithTransition(WatchRecordActivity.this, starIntent, v);
                    break;
                case "TOPIC":
                    TopicContentResEntity topicEntity = (TopicContentResEntity) itemData.getContent();
                    Intent topicIntent = new Intent(WatchRecordActivity.this, TopicActivity.class);
                    topicIntent.putExtra("topicId", topicEntity.getTopicId() + "");
                    topicIntent.putExtra("finish_need_restore_path", true);
                    ActivityTransition.startActivityWithTransition(WatchRecordActivity.this, topicIntent, v);
                    break;
                case "ASSEMBLY": // 聚合页
                    AssemblyContentResEntity assemblyEntity =
                        (AssemblyContentResEntity) itemData.getContent();
                    // Filled in per code below; an unmatched code leaves this intent unused.
                    Intent assemblyIntent = new Intent();
                    assemblyIntent.putExtra("finish_need_restore_path", true);
                    switch (assemblyEntity.getCode())
                    {
                        case "MINE":
                            assemblyIntent.setClass(WatchRecordActivity.this, AccountActivity.class);
                            ActivityTransition.startActivityWithTransition(WatchRecordActivity.this, assemblyIntent, v);
                            break;
                        case "SEARCH":
                            assemblyIntent.setClass(WatchRecordActivity.this, SearchActivity.class);
                            ActivityTransition.startActivityWithTransition(WatchRecordActivity.this, assemblyIntent, v);
                            break;
                        case "ORDER_PACKAGE":
                            assemblyIntent.setClass(WatchRecordActivity.this, PackageActivity.class);
                            // The package id is converted to a String, and the charge id is
                            // derived by ChargeHelper from the same entity.
                            assemblyIntent.putExtra("packageId",
                                String.valueOf(assemblyEntity.getOrderPackageId()));
                            assemblyIntent.putExtra("chargeId", ChargeHelper.getChargeId(WatchRecordActivity.this, assemblyEntity));
                            ActivityTransition.startActivityWithTransition(WatchRecordActivity.this, assemblyIntent, v);
                            break;
                        case "ACTIVATECODE_EXCHANGE":
                            assemblyIntent.setClass(WatchRecordActivity.this, ActivateCodeActivity.class);
                            ActivityTransition.startActivityWithTransition(WatchRecordActivity.this, assemblyIntent, v);
                            break;
                        case "RECENT_WATCH":
                            // Opens a new instance of this activity without "page_type", so it
                            // starts on the records page.
                            assemblyIntent.setClass(WatchRecordActivity.this, WatchRecordActivity.class);
                            ActivityTransition.startActivityWithTransition(WatchRecordActivity.this, assemblyIntent, v);
                            break;
                    }
                    break;
            }
            // The report path is reset before the click is reported, for every banner click
            // including unmatched types.
            ReportPath.reset();
            ReportPath.report(WatchRecordActivity.this, "SCREEN_CLICK", 0,
                "RECENT_WATCH_BANNER", null);
            Analytics.logEvent(WatchRecordActivity.this, "watch_record_recommend_banner");
        }
    };

    @Override
    public boolean interceptKeyEvent(KeyEvent event)
    {
        // Handles only DPAD_DOWN presses while focus is outside the page container and a page
        // exists. When the page or banner can take focus, the current tab is marked selected so
        // returning to it skips the rebuild. The key goes to the page only if the banner cannot
        // take focus or already has it; otherwise normal navigation moves focus onto the banner
        // first.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && !container.hasFocus() && currentFragment != null)
        {
            if (hasRecords || bannerLayout.isClickable() || bannerFocused)
            {
                View selectedView = tabGrid.getLayoutManager().findViewByPosition(tabGrid.getSelectedPosition());
                if (selectedView != null)
                {
                    selectedView.setSelected(true);
                }
                if (!bannerLayout.isFocusable() || getCurrentFocus() == bannerLayout)
                {
                    // Requires the current fragment to implement KeyEventListener; its result is
                    // returned as is, e.g. false when the records grid is empty.
                    return ((WatchRecordContracts.KeyEventListener) currentFragment).handleKeyEvent(event);
                }
            }
        }
        return super.interceptKeyEvent(event);
    }

    /**
     * Fragments call this after each load or clear. On the records page it shows the clear button
     * but keeps it non-focusable, so it is reachable only by pressing left from the tabs. On the
     * single-order page it toggles the tip. currentFragment is set in onCreate before any fragment
     * exists, so it is non-null here.
     */
    @Override
    public void setHasRecords(boolean hasRecords)
    {
        this.hasRecords = hasRecords;
        if ("page_watch_record".equals(currentFragment.getTag()))
        {
            if (hasRecords)
            {
                clearButton.setVisibility(View.VISIBLE);
                clearButton.setFocusable(false);
            } else
            {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
        if ("page_single_order".equals(currentFragment.getTag()))
        {
            if (hasRecords)
            {
                singleOrderTip.setVisibility(View.VISIBLE);
            } else
            {
                singleOrderTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * focus false does nothing. With records, the current tab is only marked selected and focus is
     * left where the page put it. With no records, focus goes to a focusable banner, or else back
     * to the tab strip.
     */
    @Override
    public void focusList(boolean focus)
    {
        if (focus)
        {
            if (hasRecords || bannerLayout.isFocusable())
            {
                View selectedView = tabGrid.getLayoutManager().findViewByPosition(tabGrid.getSelectedPosition());
                if (selectedView != null)
                {
                    selectedView.setSelected(true);
                }
            }
            if (!hasRecords)
            {
                // 没有记录进来，焦点移动到banner 如果有banner 或者 过去tab
                if (bannerLayout.isFocusable())
                {
                    bannerLayout.requestFocus();
                } else
                {
                    tabGrid.requestFocus();
                }
            }
        }
    }

    /**
     * Runs before every key is dispatched, so BaseActivity's focus navigation is off exactly while
     * the tab strip holds focus and on everywhere else.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event)
    {
        if (tabGrid != null && tabGrid.hasFocus())
        {
            setFocusNavigationEnabled(false);
        } else
        {
            setFocusNavigationEnabled(true);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * When the page reports the banner as focused, focus returns to the current tab. The tab is
     * marked selected first so onSelected does not rebuild the page.
     */
    @Override
    public void setBannerFocused(boolean focused)
    {
        bannerFocused = focused;
        if (bannerFocused)
        {
            View selectedView = tabGrid.getLayoutManager().findViewByPosition(tabGrid.getSelectedPosition());
            if (selectedView != null)
            {
                selectedView.setSelected(true);
                selectedView.requestFocus();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // If this was the only activity on ActivityStack, going back opens the home screen instead
        // of leaving the app, with a scale-down exit animation when FeatureFlags.enabled is set.
        if (ActivityStack.getInstance().isLastActivity(this))
        {
            startActivity(new Intent(this, NewHomeActivity.class));
            if (FeatureFlags.enabled)
            {
                overridePendingTransition(R.anim.anim_nothing, R.anim.anim_scale_down_center);
            }
        }
    }

    /**
     * The real finish is deferred until the exit transition reports completion through its
     * callback.
     */
    @Override
    public void finish()
    {
        startTransition(new AnimFinishCallback()
        {
            @Override
            public void onFinish()
            {
                WatchRecordActivity.super.finish();
            }
        });
    }

    @Override
    protected void onStart()
    {
        // Started on every onStart but cancelled only in onDestroy.
        timeWifiView.startTimerAndRegisterListener();
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        timeWifiView.cancelTimerAndUnregisterListener();
    }

}
