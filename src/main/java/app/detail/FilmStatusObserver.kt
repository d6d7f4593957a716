package app.detail

import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.viewmodel.FilmViewModel
import androidx.lifecycle.Observer
import android.widget.Toast
import com.m1905.tv.R

class FilmStatusObserver(private val activity: DetailActivity) : Observer<Any?> {
    override fun onChanged(t: Any?): Unit = with(activity) {
        // Only a successful load builds rows and a failed one says so; other statuses are ignored.
        when (t as FilmViewModel.FilmBeanStatus?) {
            FilmViewModel.FilmBeanStatus.FILM_BEAN_SUCESS -> DetailActivity.buildRows(this)
            FilmViewModel.FilmBeanStatus.FILM_BEAN_FAILED ->
                Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }
}
