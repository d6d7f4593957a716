/*
 * Opens the play-error screen with the current film id and error type taken from PlayerTracker.
 */
package app.ui.view

import android.view.View
import app.navigation.Router
import app.player.PlayerTracker
import com.m1905.tv.view.ScrollSelectView

class SwitchQualityErrorClickListener(val selectView: ScrollSelectView) : View.OnClickListener {
    override fun onClick(view: View?) {
        Router.startPlayError(selectView.context, HashMap<String, String?>().apply {
            val playerTracker = PlayerTracker.getInstance()!!
            put("FilmID", playerTracker.filmId)
            // An error type of 0 is sent as null, while for example 3 is sent as "3".
            put("ErrorType", playerTracker.errorType.takeIf { it != 0 }?.toString())
        })
    }
}
