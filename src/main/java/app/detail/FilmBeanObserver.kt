package app.detail

import com.m1905.tv.bean.FilmBean
import com.m1905.tv.detail.DetailActivity
import j.l.l_2

class FilmBeanObserver(private val activity: DetailActivity) : l_2 {
    /**
     * Null replaces the current film rather than being skipped.
     */
    override fun a(t: Any?) = with(activity) {
        film = t as FilmBean?
    }
}
