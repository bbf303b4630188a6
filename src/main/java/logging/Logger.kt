/*
 * Forwards debug, warning and error messages to android.util.Log under the caller's tag; the
 * throwable passed with a warning or an error may be null.
 */
package logging

import android.util.Log

object Logger {
    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String, t: Throwable?) {
        Log.w(tag, msg, t)
    }

    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable?) {
        Log.e(tag, msg, t)
    }
}
