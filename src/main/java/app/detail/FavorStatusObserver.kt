package app.detail

import android.widget.Toast
import com.m1905.tv.R
import com.m1905.tv.detail.DetailHeader
import com.m1905.tv.viewmodel.FilmViewModel
import j.l.l_2

class FavorStatusObserver(private val header: DetailHeader) : l_2 {
    override fun a(t: Any?) = with(header) {
        // Only the four favor results show a short toast; any other status is ignored, so
        // non-favor statuses can share this stream.
        when (t as FilmViewModel.FilmBeanStatus?) {
            FilmViewModel.FilmBeanStatus.ADD_FAVOR_SUCCESS ->
                Toast.makeText(context, R.string.favor_add_success, Toast.LENGTH_SHORT).show()

            FilmViewModel.FilmBeanStatus.ADD_FAVOR_FAILED ->
                Toast.makeText(context, R.string.favor_add_failed, Toast.LENGTH_SHORT).show()

            FilmViewModel.FilmBeanStatus.CANCEL_FAVOR_SUCCESS ->
                Toast.makeText(context, R.string.favor_cancel_success, Toast.LENGTH_SHORT).show()

            FilmViewModel.FilmBeanStatus.CANCEL_FAVOR_FAILED ->
                Toast.makeText(context, R.string.favor_cancel_failed, Toast.LENGTH_SHORT).show()

            else -> {}
        }
    }
}
