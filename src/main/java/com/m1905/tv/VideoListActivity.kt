/*
 * Shows a five-column grid of films filtered either by one complex category, picked from a
 * vertical button list, or by three local filters (category, year, sort), picked in a bottom
 * dialog. onCreate lays out the grid and the buttons and requests the complex category list.
 * populateFilterButtons fills the button list from such a list, picks the starting filter and
 * calls loadMovies. The handler, showFilterDialog and the click listeners all write chosen filters
 * into the activity's fields, which loadMovies reads to build the film/getList query. loadMovies
 * lets only one request run at a time through loading and reloadPending, and each response goes
 * through updateResultViews, which switches between the grid with its count and the no-result tip.
 */
package com.m1905.tv

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.VerticalGridView

import com.google.gson.JsonArray
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.PageBean
import com.m1905.tv.bean.VideoListFilterBean

import app.ui.HomeVerticalItemDecoration
import app.ui.TopicFilmListToken
import app.ui.VideoListClickListener
import app.ui.VideoListDismissListener
import app.ui.VideoListErrorSubscriber
import app.ui.VideoListFocusListener
import app.ui.VideoListLocalFilterClickListener
import app.ui.VideoListPageScrollListener
import app.ui.VideoListSecondFilterClickListener
import app.ui.VideoListThirdFilterClickListener
import app.api.ApiCallback
import app.api.ApiGson
import app.api.ApiManager
import app.home.adapter.TextFilterAdapter
import app.home.adapter.VerticalMoviePostAdapter
import app.home.adapter.VideoFilterAdapter
import app.splash.SplashManager
import app.device.DeviceIdentity

import unnamed.IndexedClickListener
import unnamed.IndexedFocusChangeListener

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter

/**
 * Fields are public vars because the companion functions, and the listener classes that receive
 * this activity, read and write them.
 */
class VideoListActivity : BaseActivity() {
    /**
     * Created on the first non-empty response in onNext and reused after that. Until then it is
     * null, so the clear() in loadMovies does nothing.
     */
    var moviesAdapter: ArrayObjectAdapter? = null

    /**
     * Goes into the query only while complexMode is true. While it is null in complex mode,
     * loadMovies returns at once without a request.
     */
    var complexFilter: VideoListFilterBean? = null
    /**
     * These three are set by showFilterDialog, each to the first entry of its config list if still
     * null. Each adds one query parameter only when complexMode is false, and their non-null names
     * form the title.
     */
    var cateFilter: VideoListFilterBean? = null
    var yearFilter: VideoListFilterBean? = null
    var sortFilter: VideoListFilterBean? = null

    /**
     * Pagination from the last response whose data was a JsonArray. It is not cleared on error or
     * on non-array data.
     */
    var pageBean: PageBean? = null

    /**
     * Read from the "ComplexCateID" extra, default 0. It is compared as a string against filter
     * ids.
     */
    var complexCateId: Int = 0

    /**
     * The handler acts only on messages whose what equals this value.
     */
    var filterMessageWhat = 0
    /**
     * The complex category list passed to populateFilterButtons. The handler rewrites the selected
     * flag of every entry in it.
     */
    var filterList: List<VideoListFilterBean>? = null

    // Selects the complex category carried by the message and reloads the movie list
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == filterMessageWhat) {
                if (msg.obj is VideoListFilterBean) {
                    // Picking the filter that is already current in complex mode does nothing, so
                    // no duplicate request is sent.
                    if (complexMode && msg.obj == complexFilter) {
                        return
                    }
                    if (!filterList.isNullOrEmpty()) {
                        for (bean in filterList!!) {
                            // Matches by equals against the message object, so exactly the
                            // matching bean ends up selected. If msg.obj is not in the list, no
                            // bean is selected.
                            bean.selected = bean == msg.obj
                        }
                        // Redraws the button list so the new selected flags show.
                        val ssBaseAdapter = findViewById<VerticalGridView>(R.id.video_list_filter_button_linear).adapter
                        ssBaseAdapter?.notifyDataSetChanged()
                        complexFilter = msg.obj as VideoListFilterBean
                        // Once in complex mode, loadMovies ignores the category, year and sort
                        // filters.
                        complexMode = true
                        loadMovies()
                    }
                }
            }
        }
    }

    /**
     * True while a film/getList request is in flight. reloadPending records any loadMovies call
     * made during that time. Both callbacks clear pending together with loading.
     */
    var loading = false
    var pending = false
    var reloadPending = false

    /**
     * Starts true, so the first query uses only complex_cate_id.
     */
    var complexMode = true
    var delayMillis = 1500L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)

        // Five columns, the same count passed to VerticalMoviePostAdapter when the grid's
        // presenter is built in onNext.
        findViewById<VerticalGridView>(R.id.video_list_movies).setNumColumns(5)
        findViewById<VerticalGridView>(R.id.video_list_movies).setItemSpacing(0)
        // Turning clipping off lets poster views draw beyond their own bounds and beyond the
        // grid's padding.
        findViewById<VerticalGridView>(R.id.video_list_movies).clipChildren = false
        findViewById<VerticalGridView>(R.id.video_list_movies).clipToPadding = false
        findViewById<VerticalGridView>(R.id.video_list_movies).setGravity(Gravity.CENTER_HORIZONTAL)
        findViewById<VerticalGridView>(R.id.video_list_movies).setOnChildSelectedListener(VideoListPageScrollListener(this))

        // The grid starts hidden, with the no-result tip shown, until a response arrives.
        updateResultViews(false, 0)

        // The three buttons share IndexedClickListener and are told apart only by index: 0 for
        // vip, 1 for search, 2 for filter. Their focus listeners use 0 for search and 1 for
        // filter.
        findViewById<LinearLayout>(R.id.video_list_vip_button).setOnClickListener(IndexedClickListener(0, this))
        findViewById<LinearLayout>(R.id.video_list_search_button).onFocusChangeListener = IndexedFocusChangeListener(0, this)
        findViewById<LinearLayout>(R.id.video_list_search_button).setOnClickListener(IndexedClickListener(1, this))
        findViewById<LinearLayout>(R.id.video_list_filter_button).onFocusChangeListener = IndexedFocusChangeListener(1, this)
        findViewById<LinearLayout>(R.id.video_list_filter_button).setOnClickListener(IndexedClickListener(2, this))

        // Requests the complex category list. Its result goes to VideoListErrorSubscriber, which
        // holds this activity.
        ApiManager.singleInstance.get("complexCategory/getList", null, false, ApiResult::class.java).subscribe(VideoListErrorSubscriber(this))

        val intent = intent
        val extras = intent.extras
        // populateFilterButtons compares filter ids against this value to choose the starting
        // selection.
        complexCateId = extras?.getInt("ComplexCateID", 0) ?: 0
    }

    /**
     * Returns without a request while complex mode has no category selected. While a request is
     * still in flight it marks reloadPending, and that request's response runs loadMovies again.
     * loading is cleared in both onError and onNext, so the first call after any
     * response goes through.
     */
    fun loadMovies() {
        if (complexMode && complexFilter == null) {
            return
        }
        if (loading) {
            reloadPending = true
            return
        }
        loading = true
        // Clears old posters before the new request, so the page later inserted at index 0 is the
        // whole list.
        moviesAdapter?.clear()

        // Example: in complex mode with complexFilter id "12", this gives {complex_cate_id=12}. In
        // local mode with cate id "3", no year and sort id "hot", it gives {cate_id=3,
        // sort_by=hot}. A null id leaves its key out.
        val params = HashMap<String, String>()
        if (complexMode) {
            complexFilter?.id?.let {
                params["complex_cate_id"] = it
            }
        }
        if (!complexMode) {
            cateFilter?.id?.let {
                params["cate_id"] = it
            }
        }
        if (!complexMode) {
            yearFilter?.id?.let {
                params["produce_year"] = it
            }
        }
        if (!complexMode) {
            sortFilter?.id?.let {
                params["sort_by"] = it
            }
        }
        ApiManager.singleInstance.get("film/getList", params, false, ApiResult::class.java)
                .subscribe(object : ApiCallback<ApiResult>() {
                    override fun onError(throwable: Throwable) {
                        throwable.printStackTrace()
                        Toast.makeText(this@VideoListActivity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
                        // A failed request shows the no-result tip and hides the grid, the same as
                        // an empty result.
                        showMovieResult(this@VideoListActivity, true, 0)
                        loading = false
                        pending = false
                        // Runs any reload that was asked for while the failed request was in
                        // flight, now that loading is false.
                        if (reloadPending) {
                            reloadPending = false
                            loadMovies()
                        }
                    }

                    override fun onNext(result: ApiResult) {
                        val res = result
                        val data = res.data
                        // Only JsonArray data is treated as a film list. Null or any other data
                        // shows the empty tip and leaves pageBean unchanged.
                        if (data != null && data is JsonArray) {
                            // Parsed into a list using the type from TopicFilmListToken.
                            val movies = ApiGson.singleInstance.gson.fromJson<ArrayList<Any>>(res.data, TopicFilmListToken().type)
                            if (movies.isEmpty()) {
                                showMovieResult(this@VideoListActivity, true, 0)
                            } else {
                                // The shown count prefers the pagination total over the page size.
                                // Example: itemTotal 240 with 20 films shows 240; with no
                                // pagination it shows 20.
                                showMovieResult(this@VideoListActivity, true, res.pagination?.itemTotal ?: movies.size)
                                // The presenter and the bridge adapter are built once and kept for
                                // all later loads.
                                if (moviesAdapter == null) {
                                    val presenter = VerticalMoviePostAdapter(5, 0.7368421f)
                                    presenter.horizontalPadding = BaseApplication.getInstance().resources.getDimension(R.dimen.dp108)
                                    val adapter = ArrayObjectAdapter(presenter)
                                    moviesAdapter = adapter
                                    findViewById<VerticalGridView>(R.id.video_list_movies).adapter = ItemBridgeAdapter(adapter)
                                }
                                // The list was cleared when the request started, so the grid now
                                // holds exactly this page.
                                moviesAdapter?.addAll(0, movies)
                                var name: String? = null
                                if (complexMode) {
                                    name = complexFilter?.name
                                }
                                // Builds the title from the non-null local filter names. Example:
                                // cate "Action", year null, sort "Latest" gives "Action | Latest".
                                // The index counter puts the separator only before the second and
                                // later names, so a single name has none.
                                if (!complexMode) {
                                    val names = arrayOfNulls<String>(3)
                                    names[0] = cateFilter?.name
                                    names[1] = yearFilter?.name
                                    names[2] = sortFilter?.name
                                    val validNames = ArrayList<String>()
                                    for (i in names.indices) {
                                        if (names[i] != null) {
                                            validNames.add(names[i]!!)
                                        }
                                    }
                                    name = ""
                                    val builder = java.lang.StringBuilder(name)
                                    var index = 0
                                    for (sName in validNames) {
                                        if (++index > 1) {
                                            builder.append(" | ")
                                        }
                                        builder.append(sName)
                                    }
                                    builder.append(name)
                                    name = builder.toString()
                                }
                                // The title changes only on a non-empty result. An empty result
                                // keeps the previous title.
                                findViewById<TextView>(R.id.video_list_movies_title).text = name
                            }
                            // Stored for every array response, including an empty one.
                            pageBean = res.pagination
                        } else {
                            showMovieResult(this@VideoListActivity, true, 0)
                        }
                        // loading is cleared only after the UI has been updated, and then any
                        // reload asked for during the request starts.
                        loading = false
                        pending = false
                        if (reloadPending) {
                            reloadPending = false
                            loadMovies()
                        }
                    }
                })
    }

    companion object {
        @JvmStatic
        fun populateFilterButtons(activity: VideoListActivity, data: List<VideoListFilterBean>?) {
            // On null or empty data the list is hidden and filterList and complexFilter stay
            // unset, so in complex mode loadMovies sends nothing.
            if (data.isNullOrEmpty()) {
                activity.findViewById<VerticalGridView>(R.id.video_list_filter_button_linear).visibility = View.GONE
                return
            }
            activity.filterList = data

            // The first entry is the default. The loop replaces it with the entry whose id equals
            // complexCateId as a string: 7 matches "7". If several match, the last one wins.
            activity.complexFilter = data[0]
            var selectedPosition = 0
            for (filter in data) {
                if (filter.id == activity.complexCateId.toString()) {
                    activity.complexFilter = filter
                    selectedPosition = data.indexOf(filter)
                }
            }
            // Marks only the chosen entry. Flags already set on other entries are left as they
            // are.
            activity.complexFilter?.selected = true

            activity.findViewById<VerticalGridView>(R.id.video_list_filter_button_linear).setGravity(Gravity.CENTER_HORIZONTAL)
            // The decoration is given the whole filter list.
            activity.findViewById<VerticalGridView>(R.id.video_list_filter_button_linear).addItemDecoration(HomeVerticalItemDecoration(data))
            activity.findViewById<VerticalGridView>(R.id.video_list_filter_button_linear).setItemSpacing(BaseApplication.getInstance().resources.getDimension(R.dimen.dp10).toInt())
            val presenter = TextFilterAdapter()
            val adapter = ArrayObjectAdapter(presenter)
            activity.findViewById<VerticalGridView>(R.id.video_list_filter_button_linear).adapter = ItemBridgeAdapter(adapter)
            activity.findViewById<VerticalGridView>(R.id.video_list_filter_button_linear).selectedPosition = selectedPosition
            adapter.addAll(0, data)

            // Focus and click listeners are set on the presenter after the adapter is attached,
            // and each receives this activity.
            presenter.focusListener = VideoListFocusListener(activity)
            presenter.clickListener = VideoListClickListener(activity)

            // Focuses the button list, then loads films for the chosen filter.
            activity.findViewById<VerticalGridView>(R.id.video_list_filter_button_linear).requestFocus()
            activity.loadMovies()
        }

        @JvmStatic
        fun showFilterDialog(activity: VideoListActivity) {
            val dialog = Dialog(activity, R.style.BottomInDialogStyle)
            val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_video_filter, null)
            // Each of the three sections reads its list from the splash config and is hidden when
            // that list is null or empty.
            val cateList = SplashManager.singleInstance.config?.cates
            if (!cateList.isNullOrEmpty()) {
                var index = 0
                // On the first open the filter defaults to the first entry and is marked selected.
                // Later opens restore the current filter's position by indexOf, so a filter not
                // found in the list gives -1.
                if (activity.cateFilter == null) {
                    activity.cateFilter = cateList[0]
                    activity.cateFilter?.selected = true
                } else {
                    index = cateList.indexOf(activity.cateFilter)
                }
                val ssHGV = view.findViewById<HorizontalGridView>(R.id.video_filter_cate_linear)
                ssHGV.setGravity(Gravity.CENTER_VERTICAL)
                ssHGV.setItemSpacing(BaseApplication.getInstance().resources.getDimension(R.dimen.dp15).toInt())
                val presenter = VideoFilterAdapter()
                // Category clicks go to VideoListLocalFilterClickListener, which is given the
                // activity, the list and this row.
                presenter.itemClickListener = VideoListLocalFilterClickListener(activity, cateList, ssHGV)
                val ssBaseAdapter = ArrayObjectAdapter(presenter)
                ssHGV.adapter = ItemBridgeAdapter(ssBaseAdapter)
                ssHGV.selectedPosition = index
                ssBaseAdapter.addAll(0, cateList)
            } else {
                view.findViewById<LinearLayout>(R.id.video_filter_cate_container).visibility = View.GONE
            }

            // Year row, built the same way as the category row, with
            // VideoListSecondFilterClickListener.
            val yearList = SplashManager.singleInstance.config?.years
            if (!yearList.isNullOrEmpty()) {
                var index = 0
                if (activity.yearFilter == null) {
                    activity.yearFilter = yearList[0]
                    activity.yearFilter?.selected = true
                } else {
                    index = yearList.indexOf(activity.yearFilter)
                }
                val ssHGV = view.findViewById<HorizontalGridView>(R.id.video_filter_year_linear)
                ssHGV.setGravity(Gravity.CENTER_VERTICAL)
                ssHGV.setItemSpacing(BaseApplication.getInstance().resources.getDimension(R.dimen.dp15).toInt())
                val presenter = VideoFilterAdapter()
                presenter.itemClickListener = VideoListSecondFilterClickListener(activity, yearList, ssHGV)
                val ssBaseAdapter = ArrayObjectAdapter(presenter)
                ssHGV.adapter = ItemBridgeAdapter(ssBaseAdapter)
                ssHGV.selectedPosition = index
                ssBaseAdapter.addAll(0, yearList)
            } else {
                view.findViewById<LinearLayout>(R.id.video_filter_year_container).visibility = View.GONE
            }

            // Sort row, built the same way, with VideoListThirdFilterClickListener.
            val sortList = SplashManager.singleInstance.config?.sorts
            if (!sortList.isNullOrEmpty()) {
                var index = 0
                if (activity.sortFilter == null) {
                    activity.sortFilter = sortList[0]
                    activity.sortFilter?.selected = true
                } else {
                    index = sortList.indexOf(activity.sortFilter)
                }
                val ssHGV = view.findViewById<HorizontalGridView>(R.id.video_filter_sort_linear)
                ssHGV.setGravity(Gravity.CENTER_VERTICAL)
                ssHGV.setItemSpacing(BaseApplication.getInstance().resources.getDimension(R.dimen.dp15).toInt())
                val presenter = VideoFilterAdapter()
                presenter.itemClickListener = VideoListThirdFilterClickListener(activity, sortList, ssHGV)
                val ssBaseAdapter = ArrayObjectAdapter(presenter)
                ssHGV.adapter = ItemBridgeAdapter(ssBaseAdapter)
                ssHGV.selectedPosition = index
                ssBaseAdapter.addAll(0, sortList)
            } else {
                view.findViewById<LinearLayout>(R.id.video_filter_sort_container).visibility = View.GONE
            }

            dialog.setContentView(view)
            val window = dialog.window
            // A ColorDrawable of 0 is transparent, so only the inflated layout shows, docked at
            // the bottom.
            window?.setBackgroundDrawable(ColorDrawable(0))
            window?.setGravity(Gravity.BOTTOM)
            val params = window?.attributes
            if (params != null) {
                // Screen width is measured once and cached
                if (DeviceIdentity.primaryRank == -1) {
                    val dm = DisplayMetrics()
                    (BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
                    DeviceIdentity.primaryRank = dm.widthPixels
                }
                // The dialog is made as wide as the measured display.
                params.width = DeviceIdentity.primaryRank
            }
            window?.attributes = params
            dialog.show()
            // Touches outside do not close the dialog. When it does close,
            // VideoListDismissListener is called with this activity.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnDismissListener(VideoListDismissListener(activity))
        }

        @JvmStatic
        fun showMovieResult(activity: VideoListActivity, showResult: Boolean, count: Int) {
            activity.updateResultViews(showResult, count)
        }
    }

    /**
     * There are two states. With showResult true and count > 0, the count and grid show and the
     * tip is hidden. In every other case, including showResult false, the count and grid are
     * hidden and the no-result tip shows. INVISIBLE keeps the hidden views' layout space, so
     * nothing shifts when switching.
     */
    fun updateResultViews(showResult: Boolean, count: Int) {
        if (showResult) {
            if (count > 0) {
                findViewById<TextView>(R.id.video_list_movies_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.video_list_movies_count).text = getString(R.string.video_list_movies_result_count, "$count")
                findViewById<VerticalGridView>(R.id.video_list_movies).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.video_list_movies_tips_image).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.video_list_movies_tips_text).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.video_list_movies_count).visibility = View.INVISIBLE
                findViewById<VerticalGridView>(R.id.video_list_movies).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.video_list_movies_tips_image).visibility = View.VISIBLE
                findViewById<TextView>(R.id.video_list_movies_tips_text).visibility = View.VISIBLE
                findViewById<TextView>(R.id.video_list_movies_tips_text).text = getString(R.string.video_list_movies_no_result)
            }
        } else {
            findViewById<TextView>(R.id.video_list_movies_count).visibility = View.INVISIBLE
            findViewById<VerticalGridView>(R.id.video_list_movies).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.video_list_movies_tips_image).visibility = View.VISIBLE
            findViewById<TextView>(R.id.video_list_movies_tips_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.video_list_movies_tips_text).text = getString(R.string.video_list_movies_no_result)
        }
    }
}
