/*
 * Reads a whole stream as UTF-8 text, and closes a closeable that may be null, logging any
 * IOException instead of throwing it.
 */
package reporting

import android.util.Log
import java.io.Closeable
import java.io.IOException
import java.io.InputStream

object IoUtils {
    @JvmStatic
    fun streamToString(stream: InputStream): String = stream.readBytes().toString(Charsets.UTF_8)

    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
