/*
 * Keeps the user-centre history row in step with the latest watch-history response.
 * activity.watchedFilms holds the last list and marks whether the row exists;
 * UserCenterFavorObserver also reads it to place its own row. A new non-empty list adds the row,
 * or replaces it when one is already shown. An empty list, or a 200 response whose data is not an
 * array, removes the row. Unchanged lists and non-200 responses without an array leave the rows
 * alone, and exceptions are only logged.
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

class UserCenterHistoryObserver(
        private val activity: UserCenterActivity
) : ApiCallback<Any>() {

    override fun onNext(o: Any) {
        val result = o as ApiResult
        try {
            val oldRowsNum = activity.rowsAdapter?.size() ?: 0
            // History goes at index 1, or at 0 when the adapter is empty. With 0 rows the index is
            // 0; with 3 rows it is 1.
            val historyRowIndex = oldRowsNum.coerceAtMost(1)
            when {
                result.data == null || result.data !is JsonArray -> {
                    // Only a 200 reply without an array counts as an emptied history. A failed
                    // reply keeps whatever row is shown.
                    if (result.statusCode != 200 || activity.watchedFilms == null) {
                        return
                    } else {
                        activity.watchedFilms = null
                        activity.rowsAdapter?.removeItems(historyRowIndex, 1)
                    }
                }
                else -> {
                    val films = ApiGson.singleInstance
                            .gson
                            .fromJson(result.data, HistoryFilmListToken().type) as ArrayList<FilmBean>
                    when {
                        films.isEmpty() -> {
                            if (activity.watchedFilms == null) {
                                return
                            } else {
                                activity.watchedFilms = null
                                activity.rowsAdapter?.removeItems(historyRowIndex, 1)
                            }
                        }
                        else -> {
                            // == on lists compares element by element using FilmBean.equals, so an
                            // identical reply causes no rebuild.
                            if (activity.watchedFilms == films) {
                                return
                            } else {
                                // This is read before watchedFilms is overwritten. It decides
                                // between replacing the existing row and inserting a new one.
                                val isAlreadyAskForHistoryFilmList = activity.watchedFilms != null
                                activity.watchedFilms = films
                                val itemAdapter = a(VerticalMoviePostAdapter(6, 0.7368421f)).apply {
                                    addAll(0, films)
                                }
                                // The row header is built from the history title string and the
                                // history drawable.
                                val header = ApiException(
                                        activity.getString(R.string.user_center_history_list_title),
                                        R.drawable.history
                                )
                                when {
                                    (isAlreadyAskForHistoryFilmList) -> {
                                        activity.rowsAdapter?.let { rowsAdapter ->
                                            rowsAdapter.replace(historyRowIndex, u(header, itemAdapter))
                                        }
                                    }
                                    else -> {
                                        activity.rowsAdapter?.add(historyRowIndex, u(header, itemAdapter))
                                    }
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
