package app.detail

import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.viewmodel.FilmViewModel
import j.l.l_2

class DetailOptionsObserver(private val activity: DetailActivity) : l_2 {
    /**
     * Null is stored too, clearing any earlier options.
     */
    override fun a(t: Any?) = with(activity) {
        val options = t as FilmViewModel.FilmDetailOptions?
        filmDetailOptions = options
    }
}
