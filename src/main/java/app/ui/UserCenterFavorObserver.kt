/*
 * Keeps the user-centre favourites row in step with the latest favourites response.
 * activity.collectedFilms holds the last list and also marks whether the row exists. A new
 * non-empty list adds the row, or replaces it when one is already shown. An empty list, or a 200
 * response whose data is not an array, removes the row. An unchanged list, a non-200 response
 * without an array, and any thrown exception all leave the rows alone; exceptions are only logged.
 */
package app.ui

import com.google.gson.JsonArray
import com.m1905.tv.R
import com.m1905.tv.UserCenterActivity
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.FilmBean
import app.api.ApiCallback
import app.api.ApiGson
import app.error.ApiException
import app.home.adapter.VerticalMoviePostAdapter
import androidx.leanback.widget.ArrayObjectAdapter as a
import androidx.leanback.widget.ListRow as u

class UserCenterFavorObserver(
        private val activity: UserCenterActivity
) : ApiCallback<Any>() {

    override fun onNext(o: Any) {
        val result = o as ApiResult
        try {
            val oldRowsNum = activity.rowsAdapter?.size() ?: 0
            // The favourites row sits at index 2 below the history row, or at index 1 while no
            // history row is shown, and never past the end. For example, 1 existing row gives
            // index 1.
            val favorRowIndex = oldRowsNum.coerceAtMost(if (activity.watchedFilms != null) 2 else 1)
            when {
                result.data == null || result.data !is JsonArray -> {
                    // Only a 200 reply without an array counts as an emptied list. A failed reply
                    // keeps whatever row is shown.
                    if (result.statusCode != 200 || activity.collectedFilms == null) {
                        return
                    } else {
                        activity.collectedFilms = null
                        // Removal at favorRowIndex relies on watchedFilms reflecting whether the
                        // history row is present, since that decides the index.
                        activity.rowsAdapter?.removeItems(favorRowIndex, 1)
                    }
                }
                else -> {
                    val films = ApiGson.singleInstance
                            .gson
                            .fromJson(result.data, FavorFilmListToken().type) as ArrayList<FilmBean>
                    if (films.isEmpty()) {
                        if (activity.collectedFilms == null) {
                            return
                        } else {
                            activity.collectedFilms = null
                            activity.rowsAdapter?.removeItems(favorRowIndex, 1)
                        }
                    } else {
                        // == on lists compares element by element using FilmBean.equals, so an
                        // identical reply causes no rebuild.
                        if (activity.collectedFilms == films) {
                            return
                        } else {
                            // This is read before collectedFilms is overwritten. It decides
                            // between replacing the existing row and inserting a new one.
                            val isAlreadyAskForCollectedFilmList = activity.collectedFilms != null
                            activity.collectedFilms = films
                            val itemAdapter = a(VerticalMoviePostAdapter(6, 0.7368421f)).apply {
                                addAll(0, films)
                            }
                            // The row header is built from the favourites title string and the
                            // heart drawable.
                            val header = ApiException(
                                    activity.getString(R.string.user_center_favor_list_title),
                                    R.drawable.heart
                            )
                            when {
                                (isAlreadyAskForCollectedFilmList) -> {
                                    activity.rowsAdapter?.let { rowsAdapter ->
                                        rowsAdapter.replace(favorRowIndex, u(header, itemAdapter))
                                    }
                                }
                                else -> {
                                    activity.rowsAdapter?.add(favorRowIndex, u(header, itemAdapter))
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any exception, including a failed parse, is only logged. Adapter changes made before
            // the exception stay in place.
            e.printStackTrace()
        }
    }
}
