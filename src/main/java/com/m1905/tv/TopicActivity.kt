package com.m1905.tv

import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import app.api.ApiManager
import app.home.adapter.FooterPostDelegate
import app.ui.TopicDetailObserver
import app.ui.TopicItemDecoration
import app.ui.TopicMovieScrollListener
import app.ui.ViewIds.topic_post_linear
import com.m1905.tv.bean.TopicBean

/**
 * A topic: its first poster, blurred, as the background, a row of its films, and the selected
 * film's name, type, year, score and description.
 */
class TopicActivity : BaseActivity() {
    var topicId: Int = 0
    var topic: TopicBean? = null
    var backgroundImageUrl: String? = null
    var adapter: ArrayObjectAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic)

        // Without the "TopicID" extra the id is 0, and the request below is still sent with "0".
        topicId = intent.extras?.getInt("TopicID") ?: 0

        adapter = ArrayObjectAdapter(FooterPostDelegate(6, 0.7368421f))
        (findViewById<HorizontalGridView>(topic_post_linear)).adapter = ItemBridgeAdapter(adapter)
        (findViewById<HorizontalGridView>(topic_post_linear)).setItemSpacing(
            BaseApplication.getInstance().resources.getDimension(R.dimen.dp14).toInt())
        (findViewById<HorizontalGridView>(topic_post_linear)).addItemDecoration(TopicItemDecoration(this))
        // The selected film's details are shown above the row.
        (findViewById<HorizontalGridView>(topic_post_linear)).setOnChildViewHolderSelectedListener(TopicMovieScrollListener(this))

        // adapter is set up before this request is sent, since TopicDetailObserver fills it.
        ApiManager.singleInstance.get("topic/getDetail", HashMap<String, String>().apply { put("id", topicId.toString()) }, false, TopicBean::class.java)
            .subscribe(TopicDetailObserver(this))
    }
}
