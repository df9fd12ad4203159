/*
 * Wraps SharedPreferences to keep a single subscription flag under the IS_SUBSCRIBED key. The flag
 * reads false when the key is absent.
 */
package hot.deepmusic.radio.utils.preferences

import android.content.SharedPreferences

import com.google.gson.Gson

import hot.deepmusic.radio.utils.preferences.PreferenceHelper.set

class SharedManager(private val preferences: SharedPreferences, private val gson: Gson){

    companion object {
        const val IS_SUBSCRIBED = "IS_SUBSCRIBED"
    }

    //remove settings from shared prefs
    fun deleteAll() {
        preferences.edit().clear().apply()
    }

    /**
     * False until setSubscribed(true) runs, and false again after deleteAll, since the key is then
     * absent.
     */
    val isSubscribed : Boolean
        get() = preferences.getBoolean(IS_SUBSCRIBED, false)

    fun setSubscribed(isSubscribe: Boolean) {
        preferences[IS_SUBSCRIBED] = isSubscribe
    }
}
