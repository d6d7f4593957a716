package app.ui.presenter

import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.ShadowOverlayHelper

class ItemPresenter(parent: ObjectAdapter) : ItemBridgeAdapter(parent) {

    /**
     * Holds the helper run from onCreate(); while it is null, onCreate() does nothing.
     */
    var listener: ShadowOverlayHelper? = null

    override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder?) {
        // The holder is dereferenced only when a listener is set, and then it must be non-null.
        listener?.onViewCreated(viewHolder!!.itemView)
    }
}
