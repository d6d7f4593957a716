/*
 * When clicked, starts PlayActivity for the header's film and passes the header's filmID under the
 * "FilmID" extra.
 */
package app.detail

import android.content.Intent
import android.view.View
import app.navigation.Router
import com.m1905.tv.bean.FilmBean
import com.m1905.tv.detail.DetailHeader
import com.m1905.tv.play.PlayActivity

class PlayClickListener(private val header: DetailHeader, private val bean: FilmBean) : View.OnClickListener {
    override fun onClick(v: View) {
        with(header) {
            // A film without a playUrl ignores the click entirely.
            if (bean.playUrl == null) return
            val intent = Intent(context, PlayActivity::class.java).apply {
                putExtra("FilmID", filmID)
            }
            Router.findActivity(header.context)?.startActivity(intent)
        }
    }
}
