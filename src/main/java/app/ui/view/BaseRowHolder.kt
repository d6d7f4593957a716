package app.ui.view

import j.k.p.m_2
import j.k.p.u
import j.k.p.w

class BaseRowHolder(rowView: m_2, adapter: w) :
    u(rowView, adapter) {
    /**
     * Mutable row index; stays 0 until assigned.
     */
    var position: Int = 0
}
