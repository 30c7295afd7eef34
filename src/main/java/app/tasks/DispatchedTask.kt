/*
 * A unit of suspendable work that TaskDispatcher.dispatch starts on the IO dispatcher.
 */
package app.tasks

/**
 * Work that [TaskDispatcher.dispatch] runs in the background.
 */
interface DispatchedTask {
    suspend fun send()
}
