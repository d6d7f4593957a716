/*
 * Supplies one lazily built cached thread pool and an RxJava scheduler that wraps that same pool,
 * so work subscribed on the scheduler runs on the pool's threads. The factory names each thread,
 * makes it a daemon, and wraps its task so the thread drops to Android background priority before
 * the task runs.
 */
package app.api

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import kotlin.LazyThreadSafetyMode

class ApiExecuteScheduler private constructor() {

    val executor: Executor
    val scheduler: Scheduler

    private object ApiThreadFactory : ThreadFactory {

        private class PriorityRunnable(private val runnable: Runnable) : Runnable {

            /**
             * Priority is set here, inside the new thread, because setThreadPriority changes the
             * calling thread; if it fails, the error is printed and the task still runs.
             */
            override fun run() {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                runnable.run()
            }
        }

        override fun newThread(runnable: Runnable): Thread {
            val thread = Thread(PriorityRunnable(runnable))

            try {
                thread.isDaemon = true
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            thread.name = "Api_Example_Thread"
            return thread
        }
    }

    init {
        executor = Executors.newCachedThreadPool(ApiThreadFactory)
        scheduler = Schedulers.from(executor)
    }

    companion object {
        val singleInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiExecuteScheduler() }
    }
}
