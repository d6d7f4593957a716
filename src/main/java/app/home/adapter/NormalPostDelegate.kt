/*
 * Presents plain home-feed poster cards that show only an image. Each holder is sized once to
 * itemWidth2 by itemHeight2 from the parent presenter. Each bind gives the view its
 * HomeFeedItemBean, a placeholder tinted from the poster's color1, the poster URL and its upward
 * focus target.
 */
package app.home.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.bean.HomeFeedItemBean
import com.m1905.tv.view.NormalPostView
import app.drawable.DiagonalShadeDrawable
import app.ui.ViewIds

internal class NormalPostDelegate : SizedCardPresenter {

    constructor(horizontalPadding: Int, aspectRatio: Float) : super(horizontalPadding, aspectRatio)


    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val moviePost =
            View.inflate(parent?.context, com.m1905.tv.R.layout.layout_normal_post, null)
        moviePost.layoutParams = ViewGroup.LayoutParams(
            itemWidth2.toInt(),
            itemHeight2.toInt()
        )
        return NormalPostHolder(moviePost)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is HomeFeedItemBean) {
            if (viewHolder?.view is NormalPostView) {
                val moviePost = viewHolder.view as NormalPostView
                moviePost.post = item
                val image = moviePost.findViewById<SimpleDraweeView>(ViewIds.post_image)
                val hierarchy = image.hierarchy
                if (hierarchy != null) {
                    var rgb = 0
                    var color = item.posterUrl?.color1
                    // A missing "#" is added before parsing. A null, empty or unparsable colour
                    // leaves rgb at 0 (Color.TRANSPARENT) for the placeholder.
                    if (!color.isNullOrEmpty()) {
                        if (!color.startsWith("#"))
                            color = "#$color"
                        try {
                            rgb = Color.parseColor(color)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    hierarchy.setPlaceholderImage(DiagonalShadeDrawable(rgb))
                }
                val poster = moviePost.findViewById<SimpleDraweeView>(ViewIds.post_image)
                poster.setImageURI(item.posterUrl?.url ?: null)
                // The item's position is used as the view ID reached when focus moves up.
                moviePost.nextFocusUpId = item.position
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    inner class NormalPostHolder(view: View) : ViewHolder(view) {

        init {
            if (view is NormalPostView) {
                // Clicks are handled by NormalPostView itself.
                view.setOnClickListener(view)
            }
        }


    }


}
