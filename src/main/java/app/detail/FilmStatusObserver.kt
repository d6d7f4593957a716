package app.detail

import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.viewmodel.FilmViewModel
import j.l.l_2

class FilmStatusObserver(private val activity: DetailActivity) : l_2 {
    override fun a(t: Any?): Unit = with(activity) {
        // Only a successful load builds rows; every other status is ignored here.
        when (t as FilmViewModel.FilmBeanStatus?) {
            FilmViewModel.FilmBeanStatus.FILM_BEAN_SUCESS -> buildRows()
            else -> {}
        }
    }
}
