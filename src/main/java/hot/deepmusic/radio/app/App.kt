/*
 * Starts the application's shared services once per process. Dependency injection comes first,
 * then push notifications, then analytics. Analytics also tracks activities automatically. The
 * Koin modules registered here supply view models, networking and shared preferences to the rest
 * of the app.
 */
package hot.deepmusic.radio.app

import androidx.multidex.MultiDexApplication

import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

import hot.deepmusic.radio.di.viewModelModule
import hot.deepmusic.radio.di.networkModule
import hot.deepmusic.radio.di.sharedPrefModule

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        initKoin()
        initOneSignal()
        initMetrica()
        initLogger()
    }

    private fun initKoin() {
        startKoin {
            androidContext(this@App)
            modules(listOf(viewModelModule, networkModule, sharedPrefModule))
        }
    }

    /**
     * Notifications that arrive while the app is in the foreground still appear as ordinary
     * notifications. The device unsubscribes from push when the user turns notifications off.
     */
    private fun initOneSignal() = OneSignal.startInit(this)
        .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
        .unsubscribeWhenNotificationsAreDisabled(true)
        .init()

    private fun initMetrica() {
        val config = YandexMetricaConfig
            .newConfigBuilder("YOUR_METRICA_API_KEY")
            .build()

        YandexMetrica.activate(
            applicationContext,
            config
        )
        // This runs after activate, so the activity tracking reports through the configured
        // analytics instance.
        YandexMetrica.enableActivityAutoTracking(this)
    }

    private fun initLogger() {}
}
