/*
 * Opens the film detail screen for the fixed id "12", whichever poster was clicked.
 */
package app.ui.view

import android.view.View
import app.navigation.Router
import com.m1905.tv.view.VerticalMoviePostView

class MoviePostClickListener(val postView: VerticalMoviePostView) : View.OnClickListener {
    override fun onClick(v: View?) {
        Router.startFilmDetail(postView.context, "12")
    }
}
