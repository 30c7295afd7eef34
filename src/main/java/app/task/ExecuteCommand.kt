/*
 * Cancels any pending post of its task and runs the task at once, on the calling thread.
 */
package app.task

/**
 * Runs [task] now, in place of its pending run.
 */
class ExecuteCommand(private val executor: TaskExecutor, private val task: Runnable) : Command {
    override fun run() = executor.runNow(task)
}
