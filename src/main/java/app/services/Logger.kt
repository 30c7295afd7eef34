/*
 * A single LogSink shared by the SDK, tagged Logger.
 */
package app.services

import app.logging.LogSink

/**
 * The SDK's shared log sink.
 */
object Logger {
    val sink = LogSink(Logger::class.java)
}
