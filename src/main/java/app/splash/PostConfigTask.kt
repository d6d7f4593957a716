/*
 * Posts a UserStub event, then invokes the splash manager's onReady if set.
 */
package app.splash

import i.a.a.user.UserStub
import org.greenrobot.eventbus.EventBus

class PostConfigTask(private val manager: ConfigSubscriber) : Runnable {

  override fun run() {
    EventBus.getDefault().post(UserStub())
    manager.manager.onReady?.invoke()
  }
}
