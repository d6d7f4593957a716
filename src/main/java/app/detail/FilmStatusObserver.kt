package app.detail

import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.viewmodel.FilmViewModel
import androidx.lifecycle.Observer

class FilmStatusObserver(private val activity: DetailActivity) : Observer<Any?> {
    override fun onChanged(t: Any?): Unit = with(activity) {
        // Only a successful load builds rows; every other status is ignored here.
        when (t as FilmViewModel.FilmBeanStatus?) {
            FilmViewModel.FilmBeanStatus.FILM_BEAN_SUCESS -> DetailActivity.buildRows(this)
            else -> {}
        }
    }
}
