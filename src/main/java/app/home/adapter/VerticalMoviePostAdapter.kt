/*
 * Presents poster cards in a VerticalMoviePostView for three item types: PromoConfig, FilmBean and
 * HomeFeedItemBean. onCreateViewHolder inflates the card, sizes it from the SizedCardPresenter
 * item size plus bottomMargin, and PostHolder caches the child views on the card and shifts the
 * poster and subtitle by that margin. onBindViewHolder then fills image, titles, tips and play
 * state through the cached fields, so it depends on PostHolder having run. The FilmBean and
 * HomeFeedItemBean branches also store the item on the view and derive a placeholder color from
 * the image's color1 value.
 */
package app.home.adapter

import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.bean.FilmBean
import com.m1905.tv.bean.HomeFeedItemBean
import com.m1905.tv.view.VerticalMoviePostView
import app.config.PromoConfig
import app.drawable.DiagonalShadeDrawable
import app.ui.view.MoviePostClickListener

/**
 * bottomMargin, the dp40 dimension unless given, is the space reserved under the poster; it is
 * added to the card height and passed to every holder.
 */
open class VerticalMoviePostAdapter(
    width: Int, height: Float,
    private val bottomMargin: Float = BaseApplication.getInstance().resources.getDimension(R.dimen.dp40),
) : SizedCardPresenter(width, height) {

    inner class PostHolder(
        itemView: View?,
        private val bottomMargin: Float,
    ) : ViewHolder(itemView) {

        init {
            if (itemView is VerticalMoviePostView) {

                val rootView: VerticalMoviePostView = itemView
                // Caches child views on the card so bind code reaches them without further
                // lookups.
                rootView.image = rootView.findViewById(R.id.post_image)
                rootView.subtitle = rootView.findViewById(R.id.post_title_s)
                rootView.footer = rootView.findViewById(R.id.post_footer)
                rootView.title = rootView.findViewById(R.id.post_title)
                rootView.tips = rootView.findViewById(R.id.post_tips)
                rootView.play = rootView.findViewById(R.id.post_play)

                //调整海报位置（高度）
                val layoutParams = rootView.findViewById<SimpleDraweeView>(R.id.post_image)
                    .layoutParams as RelativeLayout.LayoutParams
                // Lifts the poster by the reserved margin, leaving that strip at the bottom of the
                // card free.
                layoutParams.bottomMargin = bottomMargin.toInt()
                rootView.findViewById<SimpleDraweeView>(R.id.post_image).layoutParams =
                    layoutParams
                //调整标题位置
                val footerLayoutParams = rootView.findViewById<TextView>(R.id.post_title_s)
                    .layoutParams as RelativeLayout.LayoutParams
                // Subtitle sits dp26 lower than the poster's edge; e.g. if dp40 resolves to 40 px
                // and dp26 to 26 px, its bottom margin is 14 px.
                footerLayoutParams.bottomMargin =
                    (bottomMargin - BaseApplication.getInstance().resources.getDimension(R.dimen.dp26)).toInt()
                rootView.findViewById<TextView>(R.id.post_title_s).layoutParams =
                    footerLayoutParams

                // The card handles its own clicks until a PromoConfig bind replaces the listener
                // with MoviePostClickListener; the other bind branches do not reset it.
                rootView.setOnClickListener(rootView)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, o: Any?) {
        // Each supported type has its own branch; an item matching none leaves the card as it was.
        if (o is PromoConfig && viewHolder?.view is VerticalMoviePostView) {
            val view: VerticalMoviePostView = viewHolder.view as VerticalMoviePostView
            val config: PromoConfig = o
            // The placeholder is a DiagonalShadeDrawable in the promo's color, shown until the
            // image at config.url loads.
            view.image?.hierarchy?.let {
                (it as GenericDraweeHierarchy)
                    .setPlaceholderImage(DiagonalShadeDrawable(config.color))
            }
            view.image?.setImageURI(config.url)
            view.subtitle?.text = config.title
            view.title?.text = config.title
            view.tips?.text = config.description
            view.tips?.visibility =
                if (config.description.isNullOrEmpty()) View.GONE else View.VISIBLE

            view.playEnabled = config.enabled

            view.setOnClickListener(MoviePostClickListener(view))
        }

        if (o is FilmBean && viewHolder?.view is VerticalMoviePostView) {
            val view: VerticalMoviePostView = viewHolder.view as VerticalMoviePostView
            val data: FilmBean = o
            // The film is kept on the view so its own handlers can reach the bound data.
            view.film = data
            view.image?.hierarchy?.let { hierarchy ->
                val color1 = data.thumbUrl?.color1
                // color1 gets a leading # if absent: "FF0000" becomes "#FF0000" and parses to red;
                // a value parseColor rejects is logged and falls back to 0.
                val parsedColor = if (!color1.isNullOrEmpty()) {
                    val colorString = if (!color1.startsWith("#")) "#" + color1 else color1
                    try {
                        Color.parseColor(colorString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // 0 is a fully transparent color int, and it is also used when color1 is
                        // null or empty.
                        0
                    }
                } else 0
                (hierarchy as GenericDraweeHierarchy).setPlaceholderImage(DiagonalShadeDrawable(parsedColor))
            }

            view.image?.setImageURI(data.thumbUrl?.url)
            view.subtitle?.text = data.name
            view.title?.text = data.name
            view.tips?.text = data.description
            view.tips?.visibility =
                if (data.description.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Films always show the play state, unlike promos and feed items.
            view.playEnabled = true
        }

        if (o is HomeFeedItemBean && viewHolder?.view is VerticalMoviePostView) {
            val view: VerticalMoviePostView = viewHolder.view as VerticalMoviePostView
            val data: HomeFeedItemBean = o
            // Feed items are stored on the view; the placeholder color uses posterUrl.color1 with
            // the same parsing as the FilmBean branch.
            view.feedItem = data
            view.image?.hierarchy?.let { hierarchy ->
                val color1 = data.posterUrl?.color1
                val parsedColor = if (!color1.isNullOrEmpty()) {
                    val colorString = if (!color1.startsWith("#")) "#" + color1 else color1
                    try {
                        Color.parseColor(colorString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                } else 0
                (hierarchy as GenericDraweeHierarchy).setPlaceholderImage(DiagonalShadeDrawable(parsedColor))
            }

            view.image?.setImageURI(data.posterUrl?.url)
            view.subtitle?.text = data.title
            view.title?.text = data.title
            view.tips?.text = data.desc
            view.tips?.visibility = if (data.desc.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Play is enabled only when redirectAttachData parses to a URI whose path is exactly
            // /movie; a path of /movie/1, or a null value, disables it.
            view.playEnabled = data.redirectAttachData
                ?.let { Uri.parse(it).path } == "/movie"
            // The item's position value becomes nextFocusUpId, so D-pad up from this card targets
            // the view whose id equals it.
            view.nextFocusUpId = data.position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {

        val view: View =
            View.inflate(parent?.context, R.layout.layout_vertical_movie_post, null)
        // e.g. an item height of 300 px with a 40 px margin gives a 340 px tall card; width is the
        // item width unchanged.
        view.layoutParams = ViewGroup.LayoutParams(
            (itemWidth2 as Float).toInt(),
            ((itemHeight2 as Float) + bottomMargin).toInt()
        )
        return PostHolder(view, bottomMargin)
    }
}
