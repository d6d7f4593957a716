/*
 * Turns app links and screen requests into activity launches, all through the companion object.
 * Each launch first finds the hosting Activity by walking ContextWrapper base contexts, so a null
 * or non-activity context launches nothing. openUrl sends the "mdypd" scheme to in-app screens by
 * path, mostly through the start helpers, and sends other schemes to an ACTION_VIEW intent. User
 * center, VIP and activation need a logged-in AccountManager session and otherwise open the login
 * screen.
 */
package app.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import com.m1905.tv.ActiveCodeActivity
import com.m1905.tv.ActorActivity
import com.m1905.tv.BaseApplication
import com.m1905.tv.HomeActivity
import com.m1905.tv.LoginActivity
import com.m1905.tv.PlayErrorActivity
import com.m1905.tv.SearchActivity
import com.m1905.tv.TopicActivity
import com.m1905.tv.UserCenterActivity
import com.m1905.tv.VideoListActivity
import com.m1905.tv.VipActivity
import com.m1905.tv.WebviewActivity
import com.m1905.tv.account.AccountManager
import com.m1905.tv.detail.DetailActivity
import common.util.parseIntOrDefault

class Router {

  companion object Navigator {
    /**
     * Returns the companion itself, so Router.navigator and Router.Navigator are the same object.
     */
    val navigator: Navigator get() = this

    /**
     * Recurses through baseContext, so a wrapper around an Activity yields that Activity, while a
     * base that is neither gives null.
     */
    fun findActivity(context: Context?): Activity? {
      if (context == null) return null
      if (context is Activity) return context
      if (context is ContextWrapper) return findActivity(context.baseContext)
      return null
    }

    /**
     * Does nothing when no Activity can be found.
     */
    fun startIntent(context: Context?, intent: Intent?) {
      findActivity(context)?.startActivity(intent)
    }

    // "mdypd" links open screens inside the app; any other URL is handed to a browser
    fun openUrl(context: Context?, url: String?) {
      if (url.isNullOrEmpty()) return
      val uri = Uri.parse(url)
      // A string without a scheme gives a null scheme and falls to the else branch; an "mdypd"
      // path not listed below does nothing.
      when (uri.scheme) {
        "mdypd" -> when (uri.path) {
          "/search" -> {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("SearchKeyword", uri.getQueryParameter("keyword"))
            findActivity(context)?.startActivity(intent)
          }
          "/movie_list" -> {
            val intent = Intent(context, VideoListActivity::class.java)
            // The category extra is set only when parseIntOrDefault(0) gives a positive value; a
            // "0" id is dropped and the list opens unfiltered.
            uri.getQueryParameter("complex_cate_id").takeUnless { it.isNullOrEmpty() }?.let {
              if (it.parseIntOrDefault(0) > 0) {
                intent.putExtra("ComplexCateID", it.parseIntOrDefault(0))
              }
            }
            findActivity(context)?.startActivity(intent)
          }
          "/to" -> {
            val intent = Intent(context, WebviewActivity::class.java)
            // The web view still opens when the url parameter is missing or empty.
            uri.getQueryParameter("url").takeUnless { it.isNullOrEmpty() }?.let {
              intent.putExtra("URL", it)
            }
            findActivity(context)?.startActivity(intent)
          }
          "/vip" -> startVip(context)
          "/home" -> {
            // Plain let, not ?.let, so a missing parameter still reaches the block; missing or
            // non-positive ids fall back to channel 1.
            val id = uri.getQueryParameter("tv_channel_id").takeUnless { it.isNullOrEmpty() }.let {
              if (it != null && it.parseIntOrDefault(0) > 0) it.parseIntOrDefault(0)
              else 1
            }
            val activity = findActivity(context)
            val intent = Intent(activity, HomeActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings back an existing HomeActivity in the task, closing
            // the activities above it, instead of stacking a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("ChannelID", id)
            activity?.startActivity(intent)
          }
          "/user" -> startUserCenter(context)
          "/activication" -> {
            val intent = Intent(context, ActiveCodeActivity::class.java)
            if (AccountManager.singleInstance.isLoggedIn) {
              findActivity(context)?.startActivity(intent)
            } else {
              startIntent(context, Intent(context, LoginActivity::class.java))
            }
          }
          "/actor" -> uri.getQueryParameter("actor_id").takeUnless { it.isNullOrEmpty() }?.let {
            if (it.parseIntOrDefault(0) > 0) {
              startActor(context, it.parseIntOrDefault(0))
            }
          }
          "/movie" -> uri.getQueryParameter("film_no").takeUnless { it.isNullOrEmpty() }?.let {
            // When immediately=1 the detail screen is started first and only then is a calling
            // HomeActivity finished.
            startFilmDetail(context, it)
            if (uri.getQueryParameter("immediately") == "1") {
              val activity = findActivity(context)
              if (activity is HomeActivity) {
                activity.finish()
              }
            }
          }
          "/topic" -> uri.getQueryParameter("topic_id").takeUnless { it.isNullOrEmpty() }?.let {
            if (it.parseIntOrDefault(0) > 0) {
              findActivity(context)?.startActivity(Intent(context, TopicActivity::class.java).apply {
                putExtra("TopicID", it.parseIntOrDefault(0))
              })
            }
          }
        }
        else -> {
          // Any other scheme is handed to whatever app views the URI, tagged with this package's
          // name, in a new task.
          val intent = Intent(Intent.ACTION_VIEW, uri)
          intent.putExtra(Browser.EXTRA_APPLICATION_ID, BaseApplication.getInstance().packageName)
          intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
          try {
            findActivity(context)?.startActivity(intent)
          } catch (e: Throwable) {
            e.printStackTrace()
          }
        }
      }
    }

    /**
     * A logged-out user gets the login screen and the passed intent is dropped; startVip follows
     * the same rule.
     */
    fun startUserCenter(context: Context?, intent: Intent = Intent(context, UserCenterActivity::class.java)) {
      if (AccountManager.singleInstance.isLoggedIn) {
        findActivity(context)?.startActivity(intent)
      } else {
        startIntent(context, Intent(context, LoginActivity::class.java))
      }
    }

    fun startVip(context: Context?, intent: Intent = Intent(context, VipActivity::class.java)) {
      if (AccountManager.singleInstance.isLoggedIn) {
        findActivity(context)?.startActivity(intent)
      } else {
        startIntent(context, Intent(context, LoginActivity::class.java))
      }
    }

    /**
     * The map travels as a Serializable extra, and the result comes back to the found activity
     * under request code 10000.
     */
    fun startPlayError(context: Context?, errorHashMap: HashMap<*, *>? = null, intent: Intent = Intent(context, PlayErrorActivity::class.java)) {
      if (errorHashMap != null) {
        intent.putExtra("ErrorHashMap", errorHashMap)
      }
      findActivity(context)?.startActivityForResult(intent, 10000)
    }

    fun startFilmDetail(context: Context?, filmID: String, intent: Intent = Intent(context, DetailActivity::class.java)) {
      intent.putExtra("FilmID", filmID)
      val activity = findActivity(context)
      // An existing detail screen is closed before the new one starts, so detail screens replace
      // each other instead of stacking.
      if (activity is DetailActivity) activity.finish()
      activity?.startActivity(intent)
    }

    fun startActor(context: Context?, id: Int, intent: Intent = Intent(context, ActorActivity::class.java)) {
      intent.putExtra("ActorID", id)
      findActivity(context)?.startActivity(intent)
    }

    fun startSearch(context: Context?, intent: Intent = Intent(context, SearchActivity::class.java)) {
      findActivity(context)?.startActivity(intent)
    }
  }
}
