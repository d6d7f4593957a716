/*
 * Shows one TV channel's feed in a leanback VerticalGridView. onViewCreated configures the grid,
 * attaches a FeedScrollListener and requests the channel's feed. FeedLoadSubscriber parses the
 * reply and calls populateRows, which splits each feed's items into rows by template id and
 * installs them through an ItemBridgeAdapter. Views come from a lazy id-to-view cache that is
 * emptied when the view is destroyed. channelId must be set before the view is created, since the
 * request reads it, and it survives recreation through the saved state.
 */
package app.vip.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.VerticalGridView
import app.api.ApiManager
import app.error.MessageException
import app.home.adapter.BaseHeaderPresenter
import app.home.adapter.CustomRowPresenter
import app.home.adapter.MoviePostDelegate
import app.home.adapter.NormalPostDelegate
import app.home.adapter.VerticalMoviePostAdapter
import app.ui.ViewIds
import app.ui.view.BaseRowHolder
import com.m1905.tv.BaseApplication
import com.m1905.tv.HomeActivity
import com.m1905.tv.R
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.HomeFeedBean
import com.m1905.tv.bean.HomeFeedItemBean
import com.m1905.tv.bean.HomeFeedItemsBean

class HomeFeedFragment : BaseHomeFragment() {

    /**
     * Sent as tv_channel_id when the feed is requested. It is restored from the "ChannelID"
     * saved-state key, which overrides any value set before recreation.
     */
    var channelId: Int = 0

    /**
     * Receives cumulative grid offsets from FeedScrollListener; while it is null, scroll reports
     * are dropped.
     */
    var scrollListener: HomeActivity.ScrollListener? = null

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the same key that onViewCreated reads back.
        outState.putInt("ChannelID", channelId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the fragment framework attaches the returned view to the
        // container.
        val view = View.inflate(context, R.layout.fragment_home, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.also { state -> channelId = state.getInt("ChannelID") }
        (getCachedView(ViewIds.grid_view) as VerticalGridView).setItemSpacing(0)
        (getCachedView(ViewIds.grid_view) as VerticalGridView).addOnScrollListener(FeedScrollListener(this))
        (getCachedView(ViewIds.grid_view) as VerticalGridView).clipChildren = false
        (getCachedView(ViewIds.grid_view) as VerticalGridView).clipToPadding = false
        (getCachedView(ViewIds.grid_view) as VerticalGridView).setGravity(Gravity.LEFT)

        // A new request is made every time the view is created, and its reply reaches populateRows
        // through FeedLoadSubscriber.
        ApiManager.singleInstance.get("matrix/getListByTVChannel",
            hashMapOf("tv_channel_id" to "$channelId"), false, ApiResult::class.java)
        .subscribe(FeedLoadSubscriber(this))
    }

    /**
     * Created on the first lookup, and cleared rather than nulled when the view is destroyed.
     */
    var viewCache: HashMap<Int, View?>? = null
    fun getCachedView(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // getOrPut treats a stored null as absent, so a missed id is searched again on the next
        // call. With no fragment view, the lookup yields null.
        return viewCache!!.getOrPut(id) { view?.findViewById(id) }
    }

    /**
     * The base onDestroyView already clears the cache through clearCachedViews. Either clear stops
     * views of a destroyed hierarchy from being returned after the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    /**
     * Builds every row for the given feeds and replaces the grid's whole adapter; an empty list
     * leaves the grid as it was. Rows use CustomRowPresenter with shadows enabled and
     * BaseHeaderPresenter headers.
     */
    fun populateRows(feeds: ArrayList<HomeFeedBean>) {
        if (feeds.isNotEmpty()) {
            val presenter = CustomRowPresenter()
            presenter.shadowEnabled = true
            presenter.headerPresenter = BaseHeaderPresenter()
            val adapter = ArrayObjectAdapter(presenter)

            feeds.forEach feed@{ feed: HomeFeedBean ->
                var header : MessageException? = null
                // A header needs either a non-empty title or an iconUrl that is non-null with
                // isNull() false, plus at least one shown flag set to 1. Example: title "News", no
                // icon and titleIsShown 1 give a header with title "News" and a null icon url.
                if (
                    !(feed.title.isNullOrEmpty() && (feed.iconUrl?.isNull() != false))
                    && ((feed.titleIsShown == 1) || (feed.iconIsShown == 1))
                ) {
                    header = MessageException(
                        feed.takeIf { it.titleIsShown == 1 }?.let { it.title },
                        feed.takeIf { it.iconIsShown == 1 }?.let { it.iconUrl?.url }
                    )
                }

                // Declared once per feed. Within each feed, only the first item group with a
                // non-empty config list gets the tool-bar position; groups with null or empty
                // configs do not use up the flag.
                var isFirstItems = true
                feed.items?.takeIf { list -> list.isNotEmpty() }
                    ?.forEach { feedItems: HomeFeedItemsBean ->
                        feedItems.recommendConfigs?.takeIf { c -> c.isNotEmpty() }?.let { configs ->
                            if (isFirstItems) {
                                // Every config in that group is marked, not just its first one.
                                configs.forEach { config ->
                                    config.position = R.id.home_tool_bar
                                }
                                isFirstItems = false
                            }
                            // templateId picks the chunk size and presenter. Any other id adds no
                            // rows, though that group still uses up the tool-bar marking. The
                            // header then stays pending for the feed's next group that does emit a
                            // row.
                            when (feedItems.templateId) {
                                1 -> {
                                    // Chunks of 2. Example: 5 configs give subLists [0,2), [2,4)
                                    // and [4,5), which makes three rows, the last holding one
                                    // item.
                                    var i = 0
                                    while (i < configs.size) {
                                        // Math.min clamps the final chunk's end to the list size,
                                        // so a short tail never overruns.
                                        val subConfigs = configs.subList(i, Math.min(configs.size, i + 2))
                                        val rowAdapter = ArrayObjectAdapter(MoviePostDelegate(
                                            zoomSize = 2,
                                            wh = 2.2f,
                                            mixedFeatured = hasFeaturedItem(subConfigs)
                                        ))
                                        rowAdapter.addAll(0, subConfigs)
                                        // Appending at size() keeps rows in feed order, then group
                                        // order, then chunk order.
                                        adapter.add(adapter.size(), ListRow(header, rowAdapter))
                                        header = null
                                        i += 2
                                    }
                                }

                                2 -> {
                                    // Same chunking in groups of 3; 7 configs give rows of 3, 3
                                    // and 1.
                                    var i = 0
                                    while (i < configs.size) {
                                        val subConfigs = configs.subList(i, Math.min(configs.size, i + 3))
                                        val rowAdapter = ArrayObjectAdapter(MoviePostDelegate(
                                            zoomSize = 3,
                                            wh = 5/3f,
                                            mixedFeatured = hasFeaturedItem(subConfigs)
                                        ))
                                        rowAdapter.addAll(0, subConfigs)
                                        adapter.add(adapter.size(), ListRow(header, rowAdapter))
                                        header = null
                                        i += 3
                                    }
                                }

                                3 -> {
                                    // Groups of 4 with a 7/5f ratio; 8 configs give exactly two
                                    // full rows.
                                    var i = 0
                                    while (i < configs.size) {
                                        val subConfigs = configs.subList(i, Math.min(configs.size, i + 4))
                                        val rowAdapter = ArrayObjectAdapter(MoviePostDelegate(
                                            zoomSize = 4,
                                            wh = 7/5f,
                                            mixedFeatured = hasFeaturedItem(subConfigs)
                                        ))
                                        rowAdapter.addAll(0, subConfigs)
                                        adapter.add(adapter.size(), ListRow(header, rowAdapter))
                                        header = null
                                        i += 4
                                    }
                                }

                                // Rows of 4 as BaseRowHolder; spacing is the dp14 dimension in
                                // pixels, truncated to Int.
                                4 -> {
                                    // Same chunking as template 3, but each row is a BaseRowHolder
                                    // with explicit spacing rather than a ListRow.
                                    var i = 0
                                    while (i < configs.size) {
                                        val subConfigs = configs.subList(i, Math.min(configs.size, i + 4))
                                        val rowAdapter = ArrayObjectAdapter(NormalPostDelegate(4, 2f))
                                        rowAdapter.addAll(0, subConfigs)
                                        adapter.add(adapter.size(), BaseRowHolder(
                                            header,
                                            rowAdapter
                                        ).also { rowHolder ->
                                            rowHolder.spacing = BaseApplication.getInstance().resources.getDimension(R.dimen.dp14).toInt()
                                        })
                                        header = null
                                        i += 4
                                    }
                                }

                                5 -> {
                                    // Groups of 6. The adapter's third argument is the dp26
                                    // dimension in pixels, kept as a float, while spacing is
                                    // truncated as in template 4.
                                    var i = 0
                                    while (i < configs.size) {
                                        val subConfigs = configs.subList(i, Math.min(configs.size, i + 6))
                                        val rowAdapter = ArrayObjectAdapter(VerticalMoviePostAdapter(6, 14/19F, BaseApplication.getInstance().resources.getDimension(R.dimen.dp26)))
                                        rowAdapter.addAll(0, subConfigs)
                                        adapter.add(adapter.size(), BaseRowHolder(
                                            header,
                                            rowAdapter
                                        ).also { rowHolder ->
                                            rowHolder.spacing = BaseApplication.getInstance().resources.getDimension(R.dimen.dp14).toInt()
                                        })
                                        header = null
                                        i += 6
                                    }
                                }

                                6 -> {
                                    // Groups of 6 with NormalPostDelegate; 13 configs give rows of
                                    // 6, 6 and 1.
                                    var i = 0
                                    while (i < configs.size) {
                                        val subConfigs = configs.subList(i, Math.min(configs.size, i + 6))
                                        val rowAdapter = ArrayObjectAdapter(NormalPostDelegate(6, 28/15F))
                                        rowAdapter.addAll(0, subConfigs)
                                        adapter.add(adapter.size(), BaseRowHolder(
                                            header,
                                            rowAdapter
                                        ).also { rowHolder ->
                                            rowHolder.spacing = BaseApplication.getInstance().resources.getDimension(R.dimen.dp14).toInt()
                                        })
                                        header = null
                                        i += 6
                                    }
                                }
                            }
                        }
                    }
            }

            // The new bridge replaces any earlier adapter, so calling populateRows again discards
            // the previous rows instead of appending.
            val bridge = ItemBridgeAdapter(adapter)
            (getCachedView(ViewIds.grid_view) as VerticalGridView).adapter = bridge

        }
    }

    /**
     * Scans in order and returns on the first config with bannerTitleIsShown 1; an empty chunk
     * returns false.
     */
    fun hasFeaturedItem(subConfigs: List<HomeFeedItemBean>): Boolean {
        for (config in subConfigs) {
            if (config.bannerTitleIsShown == 1) return true
        }
        return false
    }
}
