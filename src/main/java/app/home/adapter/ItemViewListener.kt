/*
 * Callbacks that DetailHeaderDelegate invokes with the view on bind and unbind.
 */
package app.home.adapter

import android.view.View

internal interface ItemViewListener {
    fun bindView(v: View?)
    fun unbindView(v: View?)
}
