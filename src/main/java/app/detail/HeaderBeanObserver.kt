package app.detail

import com.m1905.tv.bean.FilmBean
import com.m1905.tv.detail.DetailHeader
import j.l.l_2

class HeaderBeanObserver(private val header: DetailHeader) : l_2 {
    /**
     * A null film is ignored, leaving the previous binding shown.
     */
    override fun a(t: Any?): Unit = with(header) {
        val film = t as FilmBean?
        film?.let { bindFilm(it) }
    }
}
