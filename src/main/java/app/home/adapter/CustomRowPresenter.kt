/*
 * Configures Leanback list rows with no shadow, no rounded child corners, item spacing
 * proportional to screen width, and side and bottom padding for BaseRowHolder rows. The screen
 * width is cached in DeviceIdentity.primaryRank. That field uses -1 to mean unset and is filled on
 * the first row created.
 */
package app.home.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import app.device.DeviceIdentity
import app.ui.view.BaseRowHolder

class CustomRowPresenter @JvmOverloads constructor(focusZoomFactor: Int = 0) :
    ListRowPresenter(focusZoomFactor) {
    init {
        shadowEnabled = false
        enableChildRoundedCorners(false)
    }

    override fun createRowViewHolder(viewGroup: ViewGroup?): RowPresenter.ViewHolder? {
        val viewHolder = super.createRowViewHolder(viewGroup)
        val nursery: HorizontalGridView = (viewHolder as ListRowPresenter.ViewHolder).gridView
        // The default display width is read only once; later rows reuse the cached value.
        if (DeviceIdentity.primaryRank == -1) {
            val metrics = DisplayMetrics()
            val wm = BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            DeviceIdentity.primaryRank = metrics.widthPixels
        }
        // Spacing is 0.014583333 of the screen width, truncated. For example, 1280 px gives 18.67,
        // which becomes 18 px.
        nursery.setItemSpacing((DeviceIdentity.primaryRank * 0.014583333f).toInt())
        return viewHolder
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, row: Any?) {
        // Padding is set before super binds the row. Left and right padding are dp30, and the
        // bottom padding comes from the row's spacing.
        if (row is BaseRowHolder) {
            (holder as ListRowPresenter.ViewHolder).gridView.setPadding(
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp30).toInt(),
                0,
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp30).toInt(),
                row.spacing
            )
        }
        super.onBindRowViewHolder(holder, row)
    }
}
