/*
 * Debounces focus: every focus change cancels the queued filter message, and gaining focus queues
 * a new one with the view's tag after the activity's delay, so only the last focused item fires.
 */
package app.ui

import android.os.Message
import android.view.View
import com.m1905.tv.VideoListActivity

class VideoListFocusListener(private val activity: VideoListActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        activity.handler.removeMessages(activity.filterMessageWhat)
        if (hasFocus) {
            val msg = Message()
            msg.what = activity.filterMessageWhat
            msg.obj = v?.tag
            activity.handler.sendMessageDelayed(msg, activity.delayMillis)
        }
    }
}
