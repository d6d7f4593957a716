/*
 * Builds and binds the full-width header row of a film detail screen in a Leanback list. Creating
 * a holder does three things: it sizes the header to the cached screen width, hides the ad and
 * gives it its focus listener, and wires the VIP button and the app logo. Binding takes a film ID
 * string and attaches that film's shared FilmViewModel. It then subscribes the header to the
 * model's data and status through the hosting activity's lifecycle. The delegate's adBean is
 * pushed into the header on each bind, and the optional listener hears about every bind and
 * unbind.
 */
package app.home.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.ad.AdBean
import com.m1905.tv.detail.DetailHeader
import com.m1905.tv.viewmodel.FilmViewModel
import com.m1905.tv.viewmodel.FilmViewModelStore
import app.detail.FavorStatusObserver
import app.detail.HeaderBeanObserver
import app.detail.HeaderClickListener
import app.detail.ScaleFocusListener
import app.device.DeviceIdentity
import app.splash.SplashManager
import app.ui.ViewIds

internal class DetailHeaderDelegate : Presenter() {
    /**
     * Receives the row's view on every bind, even when the item or view type did not match, and on
     * every unbind.
     */
    var listener: ItemViewListener? = null
    /**
     * Read only at bind time, so a new value reaches a header only when that header is bound
     * again.
     */
    var adBean: AdBean? = null
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        @SuppressLint("InflateParams")
        val detailHeader = View.inflate(parent?.context, R.layout.layout_detail_header, null)
        // -1 means the width is not known yet. The first holder reads the display width through
        // the window service and caches it in DeviceIdentity, so later holders skip the lookup.
        if (DeviceIdentity.primaryRank == -1) {
            val metrics = DisplayMetrics()
            val windowManager = com.m1905.tv.BaseApplication.getInstance().getSystemService(
                Context.WINDOW_SERVICE
            ) as WindowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            DeviceIdentity.primaryRank = metrics.widthPixels
        }
        // Needed because the view was inflated without a parent. Width is the cached screen width,
        // and height is the dp325 dimension truncated to whole pixels.
        detailHeader.layoutParams = ViewGroup.LayoutParams(
            DeviceIdentity.primaryRank,
            BaseApplication.getInstance().resources.getDimension(com.m1905.tv.R.dimen.dp325).toInt()
        )
        return DetailHeaderHolder(detailHeader)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is String && viewHolder?.view is DetailHeader) {
            val header = viewHolder.view as DetailHeader
            header.filmID = item
            val viewModelStore = FilmViewModelStore.store
            // The key ties the model to the film. For example, item "42" gives "FilmViewModel42",
            // so every header bound to film 42 gets the same instance from the store.
            val key = "FilmViewModel$item"
            // One shared view model per film, created with the film ID when not yet in the store
            val viewModel = ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
                // Builds the model by reflection, so FilmViewModel needs a public constructor
                // taking only the film ID String, or getConstructor throws.
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    modelClass.getConstructor(String::class.java).newInstance(item)
            }).get(key, FilmViewModel::class.java)
            header.filmViewModel = viewModel
            StringBuilder("DetailHeader ... filmViewModel = ")
                .append(header.filmViewModel).toString()
            // Unwrap the view's context to find the hosting activity
            var context: Context? = header.context
            // Application and Service contexts give null. Other wrappers are peeled through
            // baseContext until an Activity appears; if none does, the owner stays null and
            // nothing is observed.
            val lifecycleOwner: LifecycleOwner? = when (context) {
                is Activity -> context as LifecycleOwner
                is Application, is Service -> null
                else -> {
                    var owner: LifecycleOwner? = null
                    while (context is ContextWrapper) {
                        context = context.baseContext
                        if (context is Activity) {
                            owner = context as LifecycleOwner
                            break
                        }
                    }
                    owner
                }
            }
            // The observers are bound to the activity's lifecycle, so LiveData stops delivering to
            // them once that activity is destroyed.
            if (lifecycleOwner != null) {
                header.filmViewModel?.filmBeanLiveData
                    ?.observe(lifecycleOwner, HeaderBeanObserver(header))
                header.filmViewModel?.filmBeanStatus
                    ?.observe(lifecycleOwner, FavorStatusObserver(header))
            }

            (viewHolder.view as DetailHeader).bindAd(adBean)
        }

        listener?.bindView(viewHolder?.view)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        listener?.unbindView(viewHolder?.view)
    }

    inner class DetailHeaderHolder(view: View) : ViewHolder(view) {

        /**
         * Runs once per holder, not per bind. The logo loads whatever splash URL SplashManager
         * holds when the holder is created.
         */
        init {
            if (view is DetailHeader) {
                val header = view
                val ad = header.findViewById<SimpleDraweeView>(ViewIds.detail_header_ad)
                ad.visibility = View.INVISIBLE
                ad.onFocusChangeListener = ScaleFocusListener
                val vip = header.findViewById<LinearLayout>(ViewIds.detail_header_vip_button)
                vip.setOnClickListener(HeaderClickListener(header))
                val app = header.findViewById<SimpleDraweeView>(ViewIds.detail_header_app_logo)
                app.setImageURI(SplashManager.singleInstance.splashUrl)
            }
        }

    }
}
