/*
 * Fills the top of a film's detail page, a RelativeLayout, from a FilmBean and an optional ad.
 * bindFilm writes the title, genre, year, score and description, and adds a VIP tag when isPay is
 * 2. It also picks a cover image and wires the favor and fullscreen buttons. It finds every view
 * by id, so the inflated layout must already hold them. updateFavorState keeps the favor button's
 * state, icon and label in step, and bindAd shows a clickable image ad for one location and type
 * only. DetailActivity.onResume reads and clears focusOnFullscreen to send focus back to the
 * fullscreen button.
 */
package com.m1905.tv.detail

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.ad.AdBean
import com.m1905.tv.bean.FilmBean
import com.m1905.tv.viewmodel.FilmViewModel

import app.navigation.Router
import app.detail.FavorClickListener
import app.detail.PlayClickListener
import app.ui.ViewIds

class DetailHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var filmID: String? = null
    var filmViewModel: FilmViewModel? = null

    /**
     * DetailActivity.onResume reads this; when true it focuses the fullscreen button and sets it
     * back to false.
     */
    var focusOnFullscreen = false

    companion object {

        fun bindFilm(detailHeader: DetailHeader, filmBean: FilmBean) {
            detailHeader.findViewById<TextView>(ViewIds.detail_header_movie_title).text = filmBean.name

            // Type and year each hide their separator along with their text, so no separator is
            // left beside an empty field.
            if (!filmBean.type.isNullOrEmpty()) {
                // Every comma becomes " · ": "Drama,Comedy" shows as "Drama · Comedy"; spaces
                // around commas are kept.
                detailHeader.findViewById<TextView>(ViewIds.detail_header_movie_type).text = filmBean.type?.replace(",", " · ")
                detailHeader.findViewById<TextView>(ViewIds.detail_header_movie_type).visibility = View.VISIBLE
                detailHeader.findViewById<View>(ViewIds.detail_header_movie_type_seprator).visibility = View.VISIBLE
            } else {
                detailHeader.findViewById<TextView>(ViewIds.detail_header_movie_type).visibility = View.GONE
                detailHeader.findViewById<View>(ViewIds.detail_header_movie_type_seprator).visibility = View.GONE
            }

            if (!filmBean.produceYear.isNullOrEmpty()) {
                detailHeader.findViewById<TextView>(ViewIds.detail_header_movie_year).text = filmBean.produceYear
                detailHeader.findViewById<TextView>(ViewIds.detail_header_movie_year).visibility = View.VISIBLE
                detailHeader.findViewById<View>(ViewIds.detail_header_movie_year_seprator).visibility = View.VISIBLE
            } else {
                detailHeader.findViewById<TextView>(ViewIds.detail_header_movie_year).visibility = View.GONE
                detailHeader.findViewById<View>(ViewIds.detail_header_movie_year_seprator).visibility = View.GONE
            }

            // A null or empty score shows blank text; otherwise the score string is followed by
            // the localized score suffix, e.g. "8.5" plus that suffix.
            detailHeader.findViewById<TextView>(ViewIds.detail_header_movie_score).text = if (filmBean.score.isNullOrEmpty()) "" else filmBean.score + detailHeader.resources.getString(R.string.score)
            detailHeader.findViewById<TextView>(ViewIds.detail_header_movie_description).text = filmBean.description

            // vip 标签
            if (filmBean.isPay == 2) {
                // Only this branch clears the flag container, so rebinding such a film does not
                // stack VIP tags; for other isPay values the container is left untouched.
                detailHeader.findViewById<LinearLayout>(ViewIds.detail_header_flag_linear).removeAllViews()

                detailHeader.findViewById<LinearLayout>(ViewIds.detail_header_flag_linear).addView(TextView(detailHeader.context).apply {
                    setTextColor(Color.WHITE)
                    // Each !! here throws if BaseApplication.getInstance() or its resources return
                    // null.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getInstance()?.resources?.getDimension(R.dimen.sp12)!!)
                    setShadowLayer(3.0f, 0.0f, 1f, context.resources.getColor(R.color.black_opacity_50pct))
                    setPadding(BaseApplication.getInstance()?.resources?.getDimension(R.dimen.dp3)!!.toInt(),
                        0,
                        BaseApplication.getInstance()?.resources?.getDimension(R.dimen.dp3)!!.toInt(),
                        0)
                    background = detailHeader.resources.getDrawable(R.drawable.detail_flag_bg_shape)
                    text = "VIP"

                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        rightMargin = BaseApplication.getInstance()?.resources?.getDimension(R.dimen.dp5)!!.toInt()
                    }
                })
            }

            // 封面图
            var url = filmBean.posterUrl825360
            // The first non-null URL wins, in this order: the 825360, 824410, 818460, 729410,
            // 396254, 540250 and 540346 poster fields, then landscapeUrl. Only null moves on to
            // the next.
            if (url == null) {
                url = filmBean.posterUrl824410
            }
            if (url == null) {
                url = filmBean.posterUrl818460
            }
            if (url == null) {
                url = filmBean.posterUrl729410
            }
            if (url == null) {
                url = filmBean.posterUrl396254
            }
            if (url == null) {
                url = filmBean.posterUrl540250
            }
            if (url == null) {
                url = filmBean.posterUrl540346
            }
            if (url == null) {
                url = filmBean.landscapeUrl
            }
            // When no URL is found the image is left as it was, and the tips layout is shown
            // instead.
            if (url != null) {
                detailHeader.findViewById<SimpleDraweeView>(ViewIds.detail_header_image).setImageURI(url)
                detailHeader.findViewById<LinearLayout>(ViewIds.detail_header_image_tips).visibility = View.GONE
            } else {
                detailHeader.findViewById<LinearLayout>(ViewIds.detail_header_image_tips).visibility = View.VISIBLE
            }


            // The favor button starts from playFlag; both click listeners are set on every bind,
            // replacing earlier ones.
            detailHeader.updateFavorState(filmBean.playFlag)
            detailHeader.findViewById<LinearLayout>(ViewIds.detail_header_favor_button).setOnClickListener(FavorClickListener(detailHeader))
            detailHeader.findViewById<LinearLayout>(ViewIds.detail_header_fullscreen_button).setOnClickListener(PlayClickListener(detailHeader, filmBean))
        }
    }

    /**
     * Sets the selected state, icon and label together, so all three always match the passed
     * value.
     */
    fun updateFavorState(selected: Boolean) {
        findViewById<LinearLayout>(ViewIds.detail_header_favor_button).isSelected = selected
        findViewById<ImageView>(ViewIds.detail_header_favor_button_img).setImageResource(if (selected) R.drawable.favor_selected else R.drawable.favor)
        findViewById<TextView>(ViewIds.detail_header_favor_button_text).text = resources.getString(if (selected) R.string.detail_favor_selected else R.string.detail_favor)
    }

    fun bindAd(ads: AdBean?) {
        // Each guard returns without changing the ad view, so it keeps its current visibility;
        // only location 3 with adType 1 gets shown.
        if (ads == null) {
            return
        }

        if (ads.location != 3) {
            return
        }

        if (ads.adType != 1) {
            return
        }

        findViewById<SimpleDraweeView>(ViewIds.detail_header_ad).setImageURI(ads.mediaUrl)
        // Looking up the same id as ImageView works because SimpleDraweeView extends ImageView.
        findViewById<ImageView>(ViewIds.detail_header_ad).visibility = View.VISIBLE

        findViewById<SimpleDraweeView>(ViewIds.detail_header_ad).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // A later bindAd sets a new listener, so a click opens the redirect data of the
                // last ad bound.
                Router.openUrl(context, ads.redirectAttachData)
            }
        })
    }
}
