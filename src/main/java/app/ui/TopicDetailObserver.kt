/*
 * Fills the topic screen from a fetched topic. The bean and its first poster URL are stored on the
 * activity, and the poster is shown blurred as the background, or a fixed drawable when there is
 * no poster. The topic's films are then added to the list adapter. A request error shows a
 * network-error toast.
 */
package app.ui

import android.net.Uri
import android.widget.Toast
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.m1905.tv.R
import com.m1905.tv.TopicActivity
import com.m1905.tv.bean.TopicBean
import app.api.ApiCallback

class TopicDetailObserver(
    private val activity: TopicActivity
) : ApiCallback<Any>() {

    override fun onError(e: Throwable) {
        e.printStackTrace()
        Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(o: Any) {
        val topic = (o as TopicBean).apply { activity.topic = this }
        // apply runs even on a null receiver, so backgroundImageUrl is overwritten with null when
        // the topic has no poster.
        val background = topic.topic?.posterUrls?.firstOrNull()?.url.apply { activity.backgroundImageUrl = this }
        if (background == null) {
            activity.findViewById<SimpleDraweeView>(ViewIds.topic_background_image).setBackgroundResource(R.drawable.topic_bg)
        } else {
            try {
                // Fresco's box-blur postprocessor runs 3 iterations with radius 10 over the
                // decoded poster.
                val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(background))
                        .setPostprocessor(IterativeBoxBlurPostProcessor(3, 10))
                        .build()
                // Passing the current controller lets Fresco reuse it when attaching the new
                // request.
                val controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(activity.findViewById<SimpleDraweeView>(ViewIds.topic_background_image).controller)
                        .setImageRequest(request)
                        .build()
                activity.findViewById<SimpleDraweeView>(ViewIds.topic_background_image).controller = controller
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The films are added whether or not the background setup threw, because the catch only
        // logs.
        activity.adapter?.addAll(0, activity.topic?.films)
    }
}
