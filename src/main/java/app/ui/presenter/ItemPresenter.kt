package app.ui.presenter

import j.k.p.l0
import j.k.p.s
import j.k.p.w

class ItemPresenter(parent: w) : s(parent) {

    /**
     * Holds the callback run from e(); while it is null, e() does nothing.
     */
    var listener: l0? = null

    override fun e(viewHolder: s.c?) {
        // The holder is dereferenced only when a listener is set, and then it must be non-null.
        listener?.a(viewHolder!!.itemView)
    }
}
