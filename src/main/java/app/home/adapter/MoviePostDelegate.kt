/*
 * Presents home-feed poster cards that can carry a title, a description, a banner title and a play
 * button. Each holder is created at a fixed size. Each bind fills in the poster, texts and
 * placeholder colour from a HomeFeedItemBean, then derives visibilities, margins and the play flag
 * from which fields are present. Every value is reset on each bind, so a recycled card keeps
 * nothing from its previous item, and the card handles its own clicks.
 */
package app.home.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.BaseApplication
import com.m1905.tv.bean.HomeFeedItemBean
import com.m1905.tv.view.MoviePostView
import app.drawable.DiagonalShadeDrawable
import app.ui.ViewIds

internal class MoviePostDelegate : SizedCardPresenter {

    /**
     * When true, the card gets dp40 of extra height below itemHeight2; otherwise it gets dp14.
     * These match the image bottom margins that bind sets for banner-titled and plain items.
     */
    val large: Boolean

    constructor(zoomSize: Int, wh: Float, mixedFeatured: Boolean) : super(
        zoomSize, wh
    ) {
        this.large = mixedFeatured
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val moviePost =
            View.inflate(parent?.context, com.m1905.tv.R.layout.layout_movie_post, null)
        val dp = BaseApplication.getInstance().resources.getDimension(if (large) com.m1905.tv.R.dimen.dp40 else com.m1905.tv.R.dimen.dp14)
        moviePost.layoutParams = ViewGroup.LayoutParams(
            itemWidth2.toInt(),
            (itemHeight2 + dp).toInt()
        )

        return MoviePostHolder(moviePost)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is HomeFeedItemBean) {
            if (viewHolder?.view is MoviePostView) {
                val moviePost = viewHolder.view as MoviePostView
                moviePost.post = item
                val image = moviePost.findViewById<SimpleDraweeView>(ViewIds.post_image)
                val hierarchy = image.hierarchy
                if (hierarchy != null) {
                    // The colour comes from color1, with "#" added when missing: "1A2B3C" becomes
                    // "#1A2B3C". A null, empty or unparsable value leaves rgb at 0
                    // (Color.TRANSPARENT).
                    var rgb = 0
                    var color = item.posterUrl?.color1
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


                val title = moviePost.findViewById<TextView>(ViewIds.post_title)
                title.text = item.title
                val titleS = moviePost.findViewById<TextView>(ViewIds.post_title_s)
                titleS.text = item.title
                val tips = moviePost.findViewById<TextView>(ViewIds.post_tips)
                tips.text = item.desc
                // The main title hides when empty and the description hides when empty. The short
                // title shows only when bannerTitleIsShown is exactly 1, whatever its text.
                moviePost.findViewById<TextView>(ViewIds.post_title).visibility =
                    if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
                moviePost.findViewById<TextView>(ViewIds.post_tips).visibility =
                    if (item.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
                moviePost.findViewById<TextView>(ViewIds.post_title_s).visibility =
                    if (item.bannerTitleIsShown == 1) View.VISIBLE else View.GONE
                // The footer stays on if either text exists and turns off only when both are
                // empty.
                moviePost.isFooterEnabled = !item.title.isNullOrEmpty() || !item.desc.isNullOrEmpty()

                val redirect = item.redirectAttachData
                var isMovie = false
                if (redirect != null) {
                    val uri = Uri.parse(redirect)
                    isMovie = "/movie" == uri.path
                }
                moviePost.isPlayEnabled = isMovie


                // Same view as image above; its parent must use FrameLayout params. The bottom
                // margin is dp40 when the banner title shows and dp14 otherwise.
                val image1 = moviePost.findViewById<SimpleDraweeView>(ViewIds.post_image)
                val layoutParams1 = image1.layoutParams as FrameLayout.LayoutParams
                layoutParams1.bottomMargin = BaseApplication.getInstance().resources.getDimension(
                    if (item.bannerTitleIsShown == 1) com.m1905.tv.R.dimen.dp40 else com.m1905.tv.R.dimen.dp14
                )
                    .toInt()
                image.layoutParams = layoutParams1

                val title1 = moviePost.findViewById<TextView>(ViewIds.post_title)
                val layoutParams2 = title1.layoutParams as LinearLayout.LayoutParams
                // This reads isPlayEnabled, so it must be set above first. The right
                // margin is dp85 with play enabled, else dp15.
                layoutParams2.rightMargin = BaseApplication.getInstance().resources.getDimension(
                    if (moviePost.isPlayEnabled) com.m1905.tv.R.dimen.dp85 else com.m1905.tv.R.dimen.dp15
                )
                    .toInt()
                title1.layoutParams = layoutParams2
                val play = moviePost.findViewById<ImageView>(ViewIds.post_play)
                val layoutParams = play.layoutParams as FrameLayout.LayoutParams
                // The play button keeps a zero bottom margin only when both title and description
                // are present. If either is missing, a negative dp20 margin pushes it down.
                if (!item.title.isNullOrEmpty()) {
                    if (!item.desc.isNullOrEmpty()) {
                        layoutParams.bottomMargin = 0
                    } else {
                        layoutParams.bottomMargin = -BaseApplication.getInstance().resources.getDimension(com.m1905.tv.R.dimen.dp20)
                            .toInt()
                    }
                } else {
                    layoutParams.bottomMargin = -BaseApplication.getInstance().resources.getDimension(com.m1905.tv.R.dimen.dp20)
                        .toInt()
                }
                play.layoutParams = layoutParams
                // The item's position is used as the view ID that focus moves to when navigating
                // up from this card.
                moviePost.nextFocusUpId = item.position

            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    inner class MoviePostHolder(view: View) : ViewHolder(view) {

        init {
            if (view is MoviePostView) {
                // The view is its own click listener, so click handling lives in MoviePostView.
                view.setOnClickListener(view)
            }
        }

    }

}
