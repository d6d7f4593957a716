package com.m1905.tv

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import app.api.ApiManager
import app.home.adapter.VerticalMoviePostAdapter
import app.ui.SearchInputListener
import app.ui.SearchResultCallback
import app.ui.SearchScrollListener
import app.ui.ViewIds.search_input_panel
import app.ui.ViewIds.search_movies
import app.ui.ViewIds.search_movies_count
import app.ui.ViewIds.search_text
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.PageBean
import com.m1905.tv.view.InputPanel

/**
 * Search by keyword: the keyword is typed on the InputPanel, and every change searches
 * film/searchByKeywords again. Results fill a five-column grid, and SearchScrollListener asks for
 * the next pages.
 */
class SearchActivity : BaseActivity() {
    companion object {
        /**
         * Replaces the keyword with the given one, null for none, and searches again.
         */
        @JvmStatic
        fun clearKeyword(activity: SearchActivity, keyword: String?) {
            activity.setKeyword(keyword)
        }
    }

    /**
     * The typed keyword, null for none. It is changed only through setKeyword, which also searches.
     */
    private var typedKeyword: String? = null
    /**
     * Counts the searches started by setKeyword, so a reply can be matched to the latest one.
     */
    private var searchGeneration = 0
    val keyword: String?
        get() = typedKeyword
    var resultAdapter: ArrayObjectAdapter? = null
    var pageInfo: PageBean? = null
    var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        findViewById<InputPanel>(search_input_panel).setOnInputListener(SearchInputListener(this))

        // Five columns, as SearchScrollListener counts rows of five. The posters share the width
        // left of the input panel.
        val presenter = VerticalMoviePostAdapter(5, 0.7368421f)
        presenter.horizontalPadding = BaseApplication.getInstance().resources.getDimension(R.dimen.dp164)
        resultAdapter = ArrayObjectAdapter(presenter)
        findViewById<VerticalGridView>(search_movies).setNumColumns(5)
        findViewById<VerticalGridView>(search_movies).clipChildren = false
        findViewById<VerticalGridView>(search_movies).clipToPadding = false
        findViewById<VerticalGridView>(search_movies).setGravity(Gravity.CENTER_HORIZONTAL)
        findViewById<VerticalGridView>(search_movies).adapter = ItemBridgeAdapter(resultAdapter)
        findViewById<VerticalGridView>(search_movies).setOnChildSelectedListener(SearchScrollListener(this))

        // A "mdypd://.../search?keyword=" link starts the search at once.
        setKeyword(intent.getStringExtra("SearchKeyword"))
    }

    /**
     * Shows the keyword and searches it from the first page. A null or empty keyword only clears
     * the results.
     */
    fun setKeyword(keyword: String?) {
        typedKeyword = keyword
        val generation = ++searchGeneration
        findViewById<TextView>(search_text).text = keyword
        resultAdapter?.clear()
        pageInfo = null
        findViewById<TextView>(search_movies_count).text = null
        if (keyword.isNullOrEmpty()) {
            loading = false
            return
        }
        loading = true
        val params = HashMap<String, String>()
        params["keywords"] = keyword
        ApiManager.singleInstance.get("film/searchByKeywords", params, false, ApiResult::class.java)
                // A reply to a search that has been replaced since is dropped, so it does not mix
                // into the new results.
                .filter { generation == searchGeneration }
                .doOnNext {
                    findViewById<TextView>(search_movies_count).text =
                            getString(R.string.video_list_movies_result_count, "${it.pagination?.itemTotal ?: 0}")
                }
                .subscribe(SearchResultCallback(this))
    }
}
