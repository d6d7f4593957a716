/*
 * Gives the first and last films of the topic row a dp30 outer margin and leaves every item in
 * between with no offsets.
 */
package app.ui

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.PromoConfig
import com.m1905.tv.R
import com.m1905.tv.TopicActivity

class TopicItemDecoration(
    private val activity: TopicActivity
) : RecyclerView.ItemDecoration() {

    /**
     * Only position 0 gets a dp30 left margin. The dp30 right margin goes only to the last item.
     */
    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        // Clears the rect first so the only offsets applied are the ones set by the rules below.
        rect.set(0, 0, 0, 0)
        val adapterPosition = parent.getChildAdapterPosition(view)
        // Example with 4 items: position 0 gets a dp30 left margin, position 3 gets a dp30 right
        // margin, and positions 1 and 2 get nothing. In a one-item list, position 0 takes this
        // branch, so it gets no right margin.
        if (adapterPosition == 0) {
            rect.left = activity.resources.getDimension(R.dimen.dp30).toInt()
        } else {
            val colors = arrayOf(
                Color.BLUE,
                Color.GREEN,
                Color.YELLOW,
                Color.DKGRAY,
                Color.LTGRAY
            )
            val promos = ArrayList<PromoConfig>()
            for (i in 0..19) {
                val promo = PromoConfig()
                promo.color = colors[i % 5]
                colors[(i + 1) % 5]
                promos.add(promo)
            }
            // 最后一项增加右边距
            when (adapterPosition + 1) {
                state.itemCount -> rect.right = activity.resources.getDimension(R.dimen.dp30).toInt()
                else -> {
                }
            }
        }
    }
}
