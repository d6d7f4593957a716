/*
 * Base for card presenters that size each card so that `columns` cards fill the screen width
 * between dp30 side paddings, using the same proportional spacing as CustomRowPresenter. Width and
 * height are computed on the first read of itemWidth2 or itemHeight2 and then stay fixed. Changing
 * horizontalPadding after that first read therefore has no effect. columns must be positive for
 * the width to be finite.
 */
package app.home.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.leanback.widget.Presenter
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import app.device.DeviceIdentity

abstract class SizedCardPresenter constructor(
    private val columns: Int,
    private val aspectRatio: Float,
) : Presenter() {
    var horizontalPadding: Float
    private var itemSpacing: Float
    private val itemWidthLazy: Lazy<Float>
    private val itemHeightLazy: Lazy<Float>

    init {
        horizontalPadding = BaseApplication.getInstance().resources.getDimension(R.dimen.dp30)
        // cards share the screen width left after padding and spacing
        itemWidthLazy = lazy {
            // The lambda reads the display width if it is still unset. For example, width 1280,
            // padding 30 and spacing 18.67 with 5 columns give (1280 - 60 - 74.67) / 5 = 229.07.
            if (DeviceIdentity.primaryRank == -1) {
                val metrics = DisplayMetrics()
                val wm = BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay.getMetrics(metrics)
                DeviceIdentity.primaryRank = metrics.widthPixels
            }
            ((DeviceIdentity.primaryRank - horizontalPadding * 2) - itemSpacing * (columns - 1)) / columns
        }
        // Height is width divided by aspectRatio, so aspectRatio is width over height; for
        // example, 229.07 / 1.5 = 152.71.
        itemHeightLazy = lazy {
            itemWidthLazy.value / aspectRatio
        }
        if (DeviceIdentity.primaryRank == -1) {
            val metrics = DisplayMetrics()
            val wm = BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            DeviceIdentity.primaryRank = metrics.widthPixels
        }
        // itemSpacing is assigned here, after the lazy blocks are declared but before either can
        // run, because they run only on first read.
        itemSpacing = DeviceIdentity.primaryRank * 0.014583333f
    }

    val itemHeight2: Float
        get() = itemHeightLazy.value

    val itemWidth2: Float
        get() = itemWidthLazy.value

}
