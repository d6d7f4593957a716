/*
 * Shows one film's detail page as a vertical grid of leanback rows. onCreate reads the film id
 * from the "FilmID" extra, gets a FilmViewModel kept per film id in a shared store, attaches
 * observers to its four live data streams, then starts the detail fetch. buildRows reads the film
 * and filmDetailOptions fields, so they must be set before it runs. It tints the background from
 * the film's color, appends a header row, an actor row and six-item rows of related and repeated
 * films to rowsAdapter, and binds that adapter to the grid. onResume refocuses the fullscreen
 * button when the header asks and refreshes the play url.
 */
package com.m1905.tv.detail

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.m1905.tv.BaseActivity
import com.m1905.tv.R
import com.m1905.tv.bean.ActorBean
import com.m1905.tv.bean.FilmBean
import com.m1905.tv.viewmodel.FilmViewModel
import com.m1905.tv.viewmodel.FilmViewModelStore

import app.home.adapter.ActorPresenter
import app.home.adapter.BaseHeaderPresenter
import app.home.adapter.CustomRowPresenter
import app.home.adapter.DetailHeaderDelegate
import app.home.adapter.VerticalMoviePostAdapter
import app.ui.ViewIds
import app.error.ApiException
import app.detail.HeaderAttachListener
import app.detail.DetailOptionsObserver
import app.detail.FilmStatusObserver
import app.detail.FilmBeanObserver
import app.detail.AdObserver
import app.ui.view.BaseRowHolder
import app.drawable.VerticalGradientDrawable

import java.util.ArrayList

class DetailActivity : BaseActivity() {

    /**
     * Top-level row list; it is created in onCreate, and buildRows only appends to it and never
     * clears it, so each call adds another full set of rows.
     */
    var rowsAdapter: ArrayObjectAdapter? = null
    internal var detailPresenterSelector: DetailHeaderDelegate? = null
    /**
     * Null until assigned; onResume checks it before reading focusOnFullscreen.
     */
    var header: DetailHeader? = null

    var filmId: String? = null
    var film: FilmBean? = null
    var filmDetailOptions: FilmViewModel.FilmDetailOptions? = null

    var filmViewModel: FilmViewModel? = null

    val filmPresenterSelector = CustomRowPresenter()
    var focusPending = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        val extras = intent.extras
        // Null when the bundle or the extra is missing; that null then goes into the key as
        // "FilmViewModelnull" and into the model's constructor.
        filmId = extras?.getString("FilmID")

        // 详情页
        filmPresenterSelector.headerPresenter = BaseHeaderPresenter()
        rowsAdapter = ArrayObjectAdapter(filmPresenterSelector)

        // 初始化VM
        // Reuse this film's view model from the shared store, or create and store a new one
        val store: ViewModelStore = FilmViewModelStore.store
        // For a filmId of "42" the key is "FilmViewModel42", so each film gets its own slot in the
        // shared store.
        val key = "FilmViewModel$filmId"
        // ViewModelProvider.get creates a new model both on a miss and on an entry of the wrong
        // type; the entry it replaces under this key is cleared before being dropped.
        val viewModel = ViewModelProvider(store, object : ViewModelProvider.Factory {
            // Reflection requires FilmViewModel to have a public constructor taking one String;
            // without it getConstructor throws NoSuchMethodException and onCreate fails.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                modelClass.getConstructor(String::class.java).newInstance(filmId)
        }).get(key, FilmViewModel::class.java)
        filmViewModel = viewModel

        // Each observer is bound to this activity's lifecycle, so it only receives values while
        // the activity is started and is removed on destroy.
        filmViewModel?.filmDetailOptionsLiveData?.observe(this, DetailOptionsObserver(this))
        filmViewModel?.filmBeanStatus?.observe(this, FilmStatusObserver(this))
        filmViewModel?.filmBeanLiveData?.observe(this, FilmBeanObserver(this))
        filmViewModel?.adBeanLiveData?.observe(this, AdObserver(this))
        filmViewModel?.fetchFilmDetail()
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before the focus request, so the fullscreen button is refocused once
        // each time the flag is set.
        if (header != null && header?.focusOnFullscreen!!) {
            header?.focusOnFullscreen = false
            header?.findViewById<LinearLayout>(ViewIds.detail_header_fullscreen_button)?.requestFocus()
        }

        // Called on every resume, including the first one right after onCreate.
        filmViewModel?.updatePlayUrl()
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        fun buildRows(detailActivity: DetailActivity) {
            val root = detailActivity.findViewById<FrameLayout>(ViewIds.detail_root)

            // color1 may lack a leading "#": "1A2B3C" is parsed as "#1A2B3C". A null, empty or
            // unparsable value keeps the default color, and the exception is only printed.
            val colorHex = detailActivity.film?.thumbUrl?.color1
            var gradientBackgroundColor = 0xFFF466BA.toInt()

            if (!colorHex.isNullOrEmpty()) {
                var colorHex = colorHex
                if (!colorHex.startsWith("#")) {
                    colorHex = "#$colorHex"
                }
                try {
                    gradientBackgroundColor = Color.parseColor(colorHex)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            root.background = VerticalGradientDrawable(gradientBackgroundColor.toLong())

            // A fresh delegate is made on each call and given a HeaderAttachListener that holds
            // this activity.
            detailActivity.detailPresenterSelector = DetailHeaderDelegate()
            detailActivity.detailPresenterSelector?.listener =
                HeaderAttachListener(detailActivity)
            val detailsRow = ArrayObjectAdapter(detailActivity.detailPresenterSelector)
            // The header row's only item is the film id, which the delegate renders.
            detailsRow.add(detailActivity.filmId)
            detailActivity.rowsAdapter?.run {
                add(size(), ListRow(detailsRow))
            }

            // 添加主演、、
            val actors = ArrayList<ActorBean>()
            // Directors are added before stars, so the actor row keeps that order; no duplicates
            // are removed.
            if (!detailActivity.filmDetailOptions?.directs.isNullOrEmpty()) {
                detailActivity.filmDetailOptions?.directs?.let { actors.addAll(it) }
            }
            if (!detailActivity.filmDetailOptions?.stars.isNullOrEmpty()) {
                detailActivity.filmDetailOptions?.stars?.let { actors.addAll(it) }
            }

            if (actors.isNotEmpty()) {
                val actorsRow = ArrayObjectAdapter(ActorPresenter())
                actorsRow.addAll(0, actors)
                val header = ApiException(detailActivity.resources.getString(R.string.detail_actors_title), null)
                detailActivity.rowsAdapter?.run {
                    add(size(), BaseRowHolder(header,actorsRow).apply {
                        // Sets the gap between actor items from the dp20 dimension.
                        spacing = detailActivity.resources.getDimension(R.dimen.dp20).toInt()
                    })
                }
            }

            // 添加相关视频
            if (!detailActivity.filmDetailOptions?.relativedFilms.isNullOrEmpty()) {
                // With 14 related films i takes 0, 6 and 12, giving rows of 6, 6 and 2. Math.min
                // keeps the last subList inside the list, and only the first row gets the title
                // header.
                val size = detailActivity.filmDetailOptions?.relativedFilms?.size ?: 1
                val header = ApiException(detailActivity.getString(R.string.detail_related_title), null)
                for (i in 0..size - 1 step 6) {
                    val relativedAdapter = ArrayObjectAdapter(VerticalMoviePostAdapter(6, 0.7368421f))
                    relativedAdapter.addAll(0, detailActivity.filmDetailOptions?.relativedFilms?.subList(i, Math.min(size, i + 6)))
                    detailActivity.rowsAdapter?.run {
                        add(size(), ListRow(if(i==0) header else null, relativedAdapter))
                    }

                }
            }

            // 同名影片
            if (!detailActivity.filmDetailOptions?.repeatedFilms.isNullOrEmpty()) {
                // Split into rows of six the same way as the related films, with the title on the
                // first row only.
                val size = detailActivity.filmDetailOptions?.repeatedFilms?.size ?: 1
                val header = ApiException(detailActivity.getString(R.string.detail_repeated_title), null)
                for (i in 0..size - 1 step 6) {
                    val relativedAdapter = ArrayObjectAdapter(VerticalMoviePostAdapter(6, 0.7368421f))
                    relativedAdapter.addAll(0, detailActivity.filmDetailOptions?.repeatedFilms?.subList(i, Math.min(size, i + 6)))
                    detailActivity.rowsAdapter?.run {
                        add(size(), ListRow(if(i==0) header else null, relativedAdapter))
                    }
                }
            }

            val verticalGridView: VerticalGridView = detailActivity.findViewById<VerticalGridView>(ViewIds.grid_view)
            verticalGridView.setItemSpacing(0)
            // Turning off clipping lets row children draw past the grid's bounds and padding.
            detailActivity.findViewById<VerticalGridView>(ViewIds.grid_view).clipChildren = false
            detailActivity.findViewById<VerticalGridView>(ViewIds.grid_view).clipToPadding = false
            detailActivity.findViewById<VerticalGridView>(ViewIds.grid_view).setGravity(Gravity.LEFT)

            // The grid is bound only after every row is in rowsAdapter; ItemBridgeAdapter creates
            // each row's view through the adapter's presenter.
            val adapter: ItemBridgeAdapter = ItemBridgeAdapter(detailActivity.rowsAdapter)
            detailActivity.findViewById<VerticalGridView>(ViewIds.grid_view).adapter = adapter
        }
    }
}
