/*
 * Each sink fixes its tag once from the owner's simple name, so LogSink(EventAnalytic::class.java)
 * logs under EventAnalytic.
 */
package app.logging

import android.util.Log

/**
 * Writes log lines to android.util.Log, tagged with the name of the class that logs.
 */
class LogSink(owner: Class<*>) {
    private val tag = owner.simpleName

    fun log(msg: String) {
        Log.d(tag, msg)
    }

    fun e(msg: String) {
        Log.e(tag, msg)
    }
}
