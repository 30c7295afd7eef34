/*
 * Schedules Runnables on a Handler bound to the main looper; schedule and runNow both cancel
 * earlier posts of the same Runnable first.
 */
package app.task

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread. A task is pending at most once: scheduling it again replaces its
 * pending run.
 */
class TaskExecutor {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Posts [task] to the main thread.
     */
    fun execute(task: Runnable) = schedule(task, 0)

    /**
     * Carries out [command]: an [ExecuteCommand] runs its task now, a [DelayedCommand] schedules it.
     */
    fun dispatch(command: Command) = command.run()

    internal fun schedule(task: Runnable, delayMs: Long) {
        // removeCallbacks matches the same Runnable object, so a run is replaced only when callers
        // reuse one instance.
        handler.removeCallbacks(task)
        handler.postDelayed(task, delayMs)
    }

    internal fun runNow(task: Runnable) {
        handler.removeCallbacks(task)
        // Runs on the calling thread, which is not necessarily the main thread.
        task.run()
    }
}
