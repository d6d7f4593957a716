/*
 * Turns InputPanel key presses into edits of the search activity's keyword. Digits and letters are
 * appended, delete removes the last character, and clear delegates to SearchActivity.clearKeyword.
 * Every change goes through setKeyword, and a null keyword is treated as empty when appending.
 */
package app.ui

import com.m1905.tv.SearchActivity
import com.m1905.tv.view.InputPanel

class SearchInputListener internal constructor(private val activity: SearchActivity) : InputPanel.OnInputListener {
    override fun onNumberInput(number: Int) {
        val text = number.toString()
        if (activity.keyword == null) {
            activity.setKeyword(text)
        } else {
            activity.setKeyword(activity.keyword + text)
        }
    }

    override fun onTextInput(letter: String?) {
        if (activity.keyword == null) {
            activity.setKeyword(letter)
        } else {
            activity.setKeyword(activity.keyword + letter)
        }
    }

    override fun onClear() {
        SearchActivity.clearKeyword(activity, null)
    }

    override fun onDelete() {
        if (activity.keyword != null && activity.keyword!!.length > 0) {
            // Deleting the only character sets the keyword to null rather than to an empty string,
            // which returns it to its initial state.
            if (activity.keyword!!.length == 1) {
                activity.setKeyword(null)
            } else {
                val text = activity.keyword!!.substring(0, activity.keyword!!.length - 1)
                activity.setKeyword(text)
            }
        }
    }
}
