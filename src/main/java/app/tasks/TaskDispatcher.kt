/*
 * A coroutine scope on Dispatchers.IO whose SupervisorJob keeps one failing child from cancelling
 * the rest, and whose handler only logs uncaught errors. The kotlinx launch is imported as
 * launchIn because a call to launch inside this class would resolve to the member and call itself.
 */
package app.tasks

import app.logging.LogSink
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch as launchIn

/**
 * Runs the SDK's background work. A task that fails is logged and does not stop the others.
 */
class TaskDispatcher : CoroutineScope {
    private val logger = LogSink(TaskDispatcher::class.java)

    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e -> logger.e("task failed. $e") }

    /**
     * Starts [block] in the background.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launchIn(block = block)

    /**
     * Starts [task]'s send() in the background.
     */
    fun dispatch(task: DispatchedTask) = launch { task.send() }
}
