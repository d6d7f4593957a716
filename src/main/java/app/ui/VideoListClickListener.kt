/*
 * On click, sends the view's tag to the activity handler as a filter message at once, first
 * removing any queued one such as a delayed focus message.
 */
package app.ui

import android.os.Message
import android.view.View
import com.m1905.tv.VideoListActivity

class VideoListClickListener(private val activity: VideoListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val msg = Message()
        msg.what = activity.filterMessageWhat
        msg.obj = v?.tag
        activity.handler.removeMessages(activity.filterMessageWhat)
        activity.handler.sendMessage(msg)
    }
}
