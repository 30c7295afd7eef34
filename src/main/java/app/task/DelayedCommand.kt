/*
 * Schedules its task through TaskExecutor.schedule, which first removes any pending post of the
 * same Runnable.
 */
package app.task

/**
 * Runs [task] on the main thread after [delayMs] milliseconds, in place of its pending run.
 */
class DelayedCommand(
    private val executor: TaskExecutor,
    private val task: Runnable,
    private val delayMs: Long,
) : Command {
    override fun run() = executor.schedule(task, delayMs)
}
