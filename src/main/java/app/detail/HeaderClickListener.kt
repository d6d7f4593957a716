/*
 * On click, opens the VIP screen through Router, using the header's context as the starting point.
 */
package app.detail

import android.view.View
import app.navigation.Router
import com.m1905.tv.detail.DetailHeader

class HeaderClickListener(private val header: DetailHeader) : View.OnClickListener {
    override fun onClick(v: View) {

        val context = header.context

        Router.startVip(context)
    }
}
