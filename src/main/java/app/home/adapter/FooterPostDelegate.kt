/*
 * Footer-row variant of the vertical movie poster presenter: it reuses the parent's holder and
 * only enlarges the card. The root becomes itemWidth2 wide and itemHeight2 plus dp70 tall, and the
 * image, short title and footer each gain dp30 of bottom margin.
 */
package app.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.m1905.tv.BaseApplication
import com.m1905.tv.R

internal class FooterPostDelegate : VerticalMoviePostAdapter {

    constructor(horizontalPadding: Int, aspectRatio: Float) : super(
        horizontalPadding,
        aspectRatio
    )

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val holder = super.onCreateViewHolder(parent)
        val moviePost = holder.view
        moviePost.layoutParams = ViewGroup.LayoutParams(
            itemWidth2.toInt(),
            (itemHeight2 + BaseApplication.getInstance().resources.getDimension(R.dimen.dp70)).toInt()
        )
        // Margins are added to whatever the parent layout set, and only once per holder, because
        // this runs at creation and not on bind. Each view's parent must use RelativeLayout params
        // or the cast throws; a missing view is skipped.
        moviePost.findViewById<View>(R.id.post_image)?.let {
            val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin += BaseApplication.getInstance().resources.getDimension(R.dimen.dp30).toInt()
            it.layoutParams = layoutParams
        }
        moviePost.findViewById<View>(R.id.post_title_s)?.let {
            val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin += BaseApplication.getInstance().resources.getDimension(R.dimen.dp30).toInt()
            it.layoutParams = layoutParams
        }
        moviePost.findViewById<View>(R.id.post_footer)?.let {
            val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin += BaseApplication.getInstance().resources.getDimension(R.dimen.dp30).toInt()
            it.layoutParams = layoutParams
        }

        return holder
    }

}
