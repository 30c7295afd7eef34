/*
 * Checks that TaskExecutor keeps at most one pending run of a task.
 */
package app.task

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskExecutorTest {
    @Test
    fun aTaskScheduledAgainReplacesItsPendingRun() {
        val executor = TaskExecutor()
        var runs = 0
        val task = Runnable { runs++ }
        // Each schedule cancels the previous post, and execute replaces the last one with a
        // zero-delay post, so after 500 ms the task has run once.
        repeat(3) { executor.dispatch(DelayedCommand(executor, task, 200)) }
        executor.execute(task)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(1, runs)

        executor.dispatch(DelayedCommand(executor, task, 200))
        // runNow cancels the pending 200 ms post and runs the task at once, so idling adds no
        // third run.
        executor.dispatch(ExecuteCommand(executor, task))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(2, runs)
    }
}
