package com.m1905.tv

import android.os.Bundle
import android.view.Gravity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.VerticalGridView
import app.api.ApiManager
import app.home.adapter.BaseHeaderPresenter
import app.home.adapter.CustomRowPresenter
import app.home.adapter.UserCenterHeaderAdapter
import app.ui.UserCenterFavorObserver
import app.ui.UserCenterHistoryObserver
import app.ui.ViewIds
import com.m1905.tv.account.AccountManager
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.FilmBean

/**
 * 会员中心: the header row (UserCenterHeader), then the watch-history row and the favourites row,
 * which the observers insert, replace or remove as the server lists change.
 */
class UserCenterActivity : BaseActivity() {

    var rowsAdapter: ArrayObjectAdapter? = null

    /**
     * The lists behind the shown rows; null while the row is not shown.
     */
    var collectedFilms: ArrayList<FilmBean>? = null
    var watchedFilms: ArrayList<FilmBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_center)

        val presenter = CustomRowPresenter()
        presenter.headerPresenter = BaseHeaderPresenter()
        rowsAdapter = ArrayObjectAdapter(presenter)

        // Row 0: the user's header, bound from the stored user info.
        val headerRow = ArrayObjectAdapter(UserCenterHeaderAdapter())
        AccountManager.singleInstance.userInfo?.let { headerRow.add(it) }
        rowsAdapter?.add(ListRow(headerRow))

        val gridView = findViewById<VerticalGridView>(ViewIds.grid_view)
        gridView.setItemSpacing(0)
        gridView.clipChildren = false
        gridView.clipToPadding = false
        gridView.setGravity(Gravity.LEFT)
        gridView.adapter = ItemBridgeAdapter(rowsAdapter)
    }

    override fun onResume() {
        super.onResume()

        // The lists are asked again on every resume, so a film watched or favoured meanwhile
        // shows up; an unchanged list leaves its row alone.
        val params = HashMap<String, String>()
        params["page"] = "1"
        ApiManager.singleInstance.get("user/watchedLog/getList", params, true, ApiResult::class.java)
            .subscribe(UserCenterHistoryObserver(this))
        ApiManager.singleInstance.get("user/collectedFilm/getList", params, true, ApiResult::class.java)
            .subscribe(UserCenterFavorObserver(this))
    }
}
