/*
 * Shows an actor's photo, name, description and a horizontal row of film posters. onCreate reads
 * the actor id from the intent extras and builds the poster adapter with shadow and overlay
 * support. It then puts focus on a hidden view and requests the actor's details.
 * ActorDetailObserver passes the parsed ActorDetailBean to showActorDetail, which fills the views
 * and the adapter. The adapter must exist before that reply arrives, so the request is sent last.
 */
package com.m1905.tv

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import app.ui.ActorDetailObserver
import app.ui.ActorFocusListener
import app.ui.ActorItemDecoration
import app.ui.ViewIds.actor_app_logo
import app.ui.ViewIds.actor_bottom_tips
import app.ui.ViewIds.actor_description
import app.ui.ViewIds.actor_hidden_focus
import app.ui.ViewIds.actor_image
import app.ui.ViewIds.actor_name
import app.ui.ViewIds.actor_post_linear
import app.ui.ViewIds.actor_top_tips
import app.home.adapter.FooterPostDelegate
import app.api.ApiManager
import app.ui.presenter.ItemPresenter
import app.splash.SplashManager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.m1905.tv.bean.ActorBean
import com.m1905.tv.bean.FilmBean
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper
import androidx.leanback.widget.ShadowOverlayHelper

class ActorActivity: BaseActivity() {
    companion object {
        fun showActorDetail(activity: ActorActivity, bean: ActorActivity.ActorDetailBean) {
            with(activity) {
                actor = bean.actor
                // A null or empty film list leaves the adapter untouched. Otherwise the films are
                // inserted at index 0, ahead of anything already in it.
                if(bean.films.orEmpty().isNotEmpty()) {
                    postAdapter?.addAll(0, bean.films)
                }
                // Swapping the two tip bars marks the detail as loaded: the top one hides and the
                // bottom one appears.
                findViewById<LinearLayout>(actor_top_tips).visibility = View.INVISIBLE
                findViewById<LinearLayout>(actor_bottom_tips).visibility = View.VISIBLE
                findViewById<SimpleDraweeView>(actor_image).setImageURI(actor?.avatarUrl)
                findViewById<TextView>(actor_name).text = actor?.name
                findViewById<TextView>(actor_description).text = actor?.desc
            }
        }
    }

    var actorId: Int = 0
    var actor: ActorBean? = null
    private var postAdapter: ArrayObjectAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_actor)

        // Without an "ActorID" extra the id stays 0, and the request below is still sent with id
        // "0".
        actorId = intent.extras?.getInt("ActorID") ?: 0

        postAdapter = ArrayObjectAdapter(FooterPostDelegate(6, 0.7368421f))
        ItemPresenter(postAdapter!!).apply {
            // The helper decides whether items need a wrapper, and the wrapper is attached only in
            // that case. The grid is prepared for shadows before it gets the adapter.
            val helper = ShadowOverlayHelper.Builder().apply {
                needsOverlay(true)
                needsShadow(true)
                keepForegroundDrawable(true)
            }.build(this@ActorActivity)
            listener = helper
            if (helper.needsWrapper()) wrapper = ItemBridgeAdapterShadowOverlayWrapper(helper)
            helper.prepareParentForShadow(findViewById<HorizontalGridView>(actor_post_linear))
            (findViewById<HorizontalGridView>(actor_post_linear)).adapter = this
            (findViewById<HorizontalGridView>(actor_post_linear)).apply {
                // 动态阴影模式下不启用焦点绘制顺序
                isFocusDrawingOrderEnabled = helper.shadowType != 3
            }
        }
        (findViewById<HorizontalGridView>(actor_post_linear)).setItemSpacing(
            BaseApplication.getInstance().resources.getDimension(R.dimen.dp14).toInt())
        (findViewById<HorizontalGridView>(actor_post_linear)).addItemDecoration(ActorItemDecoration(this))
        // The listener is set after requestFocus, so the hidden view taking focus here is not
        // reported to ActorFocusListener.
        findViewById<View>(actor_hidden_focus).requestFocus()
        findViewById<View>(actor_hidden_focus).onFocusChangeListener = ActorFocusListener(this)
        findViewById<SimpleDraweeView>(actor_app_logo).setImageURI(SplashManager.singleInstance.splashUrl)

        ApiManager.singleInstance.get("actor/getDetail", HashMap<String, String>().apply { put("id", actorId.toString()) }, false, ActorDetailBean::class.java)
            .subscribe(ActorDetailObserver(this))
    }

    /**
     * Gson shape of the actor/getDetail reply. Both fields are nullable and stay null when the
     * reply lacks them.
     */
    class ActorDetailBean {
        @Expose
        @SerializedName("actor")
        var actor: ActorBean? = null

        @Expose
        @SerializedName("films")
        var films: List<FilmBean>? = null
    }
}
