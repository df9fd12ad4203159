/*
 * Turns a network failure into a toast for the user. An unresolved host and a refused connection
 * share the check-connection message, and a socket timeout gets the slow-internet message. Any
 * other throwable shows a generic message.
 */
package hot.deepmusic.radio.utils.network

import android.content.Context

import hot.deepmusic.radio.R
import hot.deepmusic.radio.utils.extensions.loge
import hot.deepmusic.radio.utils.extensions.toast

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object Errors {
    fun traceErrors(t: Throwable, context: Context) {
        //UnknownHostException - can't resolve hostname
        //ConnectException - can't connect host
        //SocketTimeoutException - connection or read timed out
        when (t) {
            is UnknownHostException -> context.toast(context.getString(R.string.check_connection))
            is ConnectException -> context.toast(context.getString(R.string.check_connection))
            is SocketTimeoutException -> context.toast(context.getString(R.string.slow_internet))
            else -> {
                // Only unrecognized errors are logged as well. A throwable with no message is
                // logged by its toString, so it still leaves a log entry.
                context.toast(context.getString(R.string.smth_wrong))
                (t.message ?: t.toString()).loge("Error Response")
            }
        }
    }
}
