/*
 * Pads a vertical list with a dp7 gap above the first item and below the last, judging the last by
 * the size of the list passed in, not by the adapter.
 */
package app.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.m1905.tv.BaseApplication
import com.m1905.tv.R

class HomeVerticalItemDecoration(private val items: List<*>) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.top = BaseApplication.getInstance().resources.getDimension(R.dimen.dp7).toInt()
        } else if (position + 1 == items.size) {
            outRect.bottom = BaseApplication.getInstance().resources.getDimension(R.dimen.dp7).toInt()
        }
    }

}
