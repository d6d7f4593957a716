/*
 * Casts each emitted value to FilmViewModel.FilmDetailOptions and stores it on the activity's
 * filmDetailOptions property, null included.
 */
package app.detail

import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.viewmodel.FilmViewModel
import androidx.lifecycle.Observer

class DetailOptionsObserver(private val activity: DetailActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) = with(activity) {
        val options = t as FilmViewModel.FilmDetailOptions?
        filmDetailOptions = options
    }
}
