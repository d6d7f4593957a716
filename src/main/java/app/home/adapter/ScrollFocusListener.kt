/*
 * Focus listener for scroll-select buttons that paints the label white while its frame holds focus
 * and restores the state-driven selector colors afterwards.
 */
package app.home.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.m1905.tv.R

class ScrollFocusListener(
    private val adapter: ScrollSelectAdapter,
    private val textView: TextView,
    private val context: Context
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            textView.setTextColor(context.resources.getColor(R.color.white))
        } else {
            // Reverting to the state list lets the selected flag set at bind time show through
            // again.
            textView.setTextColor(context.resources.getColorStateList(R.color.selector_video_list_filter))
        }
    }
}
