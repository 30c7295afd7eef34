/*
 * Provides one process-wide instance whose services are each created lazily on first access.
 */
package app.core

import android.app.Application
import app.cache.CacheConfig
import app.events.EventAnalytic
import app.services.ViewTrackerRegistry
import app.tasks.TaskDispatcher
import app.task.TaskExecutor

/**
 * ServiceLocator holds the lazily created shared services of the SDK.
 */
class ServiceLocator {
    /**
     * Must be set before cache is first read, or reading this lateinit throws.
     */
    lateinit var context: Application

    companion object {
        // Shared instance.
        @Volatile
        private var instance: ServiceLocator? = null

        /**
         * Double-checked locking on the volatile field creates only one instance across threads.
         */
        fun getInstance(): ServiceLocator =
            instance ?: synchronized(this) {
                instance ?: ServiceLocator().also { instance = it }
            }
    }

    val taskExecutor by lazy {
        TaskExecutor()
    }
    val taskDispatcher by lazy {
        TaskDispatcher()
    }
    val cache by lazy {
        CacheConfig(context)
    }
    val eventTracker by lazy {
        EventAnalytic()
    }
    val viewTrackerRegistry by lazy {
        ViewTrackerRegistry(taskExecutor)
    }
}
