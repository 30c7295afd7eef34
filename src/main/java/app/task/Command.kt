/*
 * A fun interface, so a lambda can be passed where a Command is wanted.
 */
package app.task

/**
 * A way of running a task, carried out by [TaskExecutor.dispatch].
 */
fun interface Command {
    fun run()
}
