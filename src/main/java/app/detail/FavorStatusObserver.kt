/*
 * Shows a short toast for each of the four favour add and cancel outcomes that FilmViewModel
 * reports. Any other status shows nothing.
 */
package app.detail

import android.widget.Toast
import com.m1905.tv.R
import com.m1905.tv.detail.DetailHeader
import com.m1905.tv.viewmodel.FilmViewModel
import androidx.lifecycle.Observer

class FavorStatusObserver(private val header: DetailHeader) : Observer<Any?> {
    override fun onChanged(t: Any?) = with(header) {
        // The cast accepts null. Null falls through to the empty else branch, together with
        // statuses such as the film-load ones, and nothing is shown for any of them.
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
