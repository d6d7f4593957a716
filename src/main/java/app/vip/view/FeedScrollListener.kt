/*
 * Sums the feed grid's scroll deltas and reports the running totals to the fragment's
 * scrollListener.
 */
package app.vip.view

import androidx.recyclerview.widget.RecyclerView

class FeedScrollListener(val fragment: HomeFeedFragment) : RecyclerView.OnScrollListener() {

    var totalDx = 0

    var totalDy = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Totals start at 0 when the listener is attached and are never reset. Example: dy 30 then
        // -10 reports totalDy 20.
        totalDx += dx
        totalDy += dy
        fragment.scrollListener?.onScroll(totalDx, totalDy)
    }
}
