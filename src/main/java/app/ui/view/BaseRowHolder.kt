package app.ui.view

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

class BaseRowHolder(rowView: HeaderItem?, adapter: ObjectAdapter) :
    ListRow(rowView, adapter) {
    /**
     * Bottom padding of the row in pixels (CustomRowPresenter); stays 0 until assigned.
     */
    var spacing: Int = 0
}
