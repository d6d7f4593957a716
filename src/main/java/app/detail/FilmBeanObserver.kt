/*
 * Stores each emitted value as the activity's current film, cast to FilmBean and possibly null.
 */
package app.detail

import com.m1905.tv.bean.FilmBean
import com.m1905.tv.detail.DetailActivity
import androidx.lifecycle.Observer

class FilmBeanObserver(private val activity: DetailActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) = with(activity) {
        film = t as FilmBean?
    }
}
