package app.splash

import i.a.a.user.UserStub

class PostConfigTask(private val manager: ConfigSubscriber) : Runnable {

  /**
   * Runs on the main looper, after the config has been stored, so onReady sees the new config.
   */
  override fun run() {
    p.a.a.c.c().f(UserStub())
    manager.manager.onReady?.invoke()
  }
}
