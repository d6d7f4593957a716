/*
 * Rebinds the header with each emitted FilmBean that is not null. A null value is ignored and
 * leaves the header as it was.
 */
package app.detail

import com.m1905.tv.bean.FilmBean
import com.m1905.tv.detail.DetailHeader
import androidx.lifecycle.Observer

class HeaderBeanObserver(private val header: DetailHeader) : Observer<Any?> {
    override fun onChanged(t: Any?): Unit = with(header) {
        val film = t as FilmBean?
        film?.let { DetailHeader.bindFilm(this, it) }
    }
}
