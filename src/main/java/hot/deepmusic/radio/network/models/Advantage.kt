/*
 * A page of the stream paste's advantages; title and body may each be null.
 */
package hot.deepmusic.radio.network.models

data class Advantage(val title: String?, val body: String?)
