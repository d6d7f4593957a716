/*
 * Pads the horizontal row with a dp30 gap before the first item and after the last, judging the
 * last by the activity's toolBarItems count, and leaves no space between items.
 */
package app.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.m1905.tv.HomeActivity
import com.m1905.tv.R

class HomeItemDecoration(private val activity: HomeActivity) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.left = activity.resources.getDimension(R.dimen.dp30).toInt()
        } else if (position + 1 == activity.toolBarItems?.size) {
            outRect.right = activity.resources.getDimension(R.dimen.dp30).toInt()
        }
    }

}
