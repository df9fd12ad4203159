package hot.deepmusic.radio.utils.preferences

import android.content.SharedPreferences

object PreferenceHelper {

    /** Writes the value under the key with the editor method of its type. */
    operator fun SharedPreferences.set(key: String, value: Any?) {
        val editor = edit()
        // "is String?" also matches null, so a null value is written through putString instead of
        // throwing.
        when (value) {
            is String? -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
        // apply writes to disk in the background. A read made right after already sees the new
        // value.
        editor.apply()
    }
}
